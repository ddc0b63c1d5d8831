/*
 * Stand-in for the COM runtime's side of sun.beans.ole.OleDispatchInterface: its natives
 * read the argument list and fill the result of the current call, which the host class
 * sun.beans.ole.OleHost holds, by calling back into its static methods.
 */
#include <jni.h>

static jclass host(JNIEnv *env)
{
	return (*env)->FindClass(env, "sun/beans/ole/OleHost");
}

/* OleHost.parm(handle, number, type): the argument changed to the class named type. */
static jobject parm(JNIEnv *env, jint h, jint n, const char *type)
{
	jclass c = host(env);
	jmethodID m = (*env)->GetStaticMethodID(env, c, "parm", "(IILjava/lang/String;)Ljava/lang/Object;");
	return (*env)->CallStaticObjectMethod(env, c, m, h, n, (*env)->NewStringUTF(env, type));
}

#define PARM(name, type) JNIEXPORT jobject JNICALL \
	Java_sun_beans_ole_OleDispatchInterface_##name(JNIEnv *env, jobject self, jint h, jint n) \
	{ return parm(env, h, n, type); }

PARM(getDispArg, "java.lang.Object")
PARM(getStringObjectParm, "java.lang.String")
PARM(getIntegerObjectParm, "java.lang.Integer")
PARM(getDoubleObjectParm, "java.lang.Double")
PARM(getFloatObjectParm, "java.lang.Float")
PARM(getCharacterObjectParm, "java.lang.Character")
PARM(getLongObjectParm, "java.lang.Long")
PARM(getByteObjectParm, "java.lang.Byte")
PARM(getFontObjectParm, "java.awt.Font")
PARM(getColorObjectParm, "java.awt.Color")
PARM(getObjectParm, "java.lang.Object")
PARM(intArrayParm, "[I")
PARM(shortArrayParm, "[S")
PARM(floatArrayParm, "[F")
PARM(doubleArrayParm, "[D")
PARM(byteArrayParm, "[B")
PARM(booleanArrayParm, "[Z")
PARM(longArrayParm, "[J")
PARM(charArrayParm, "[C")
PARM(getStringObjectArrayParm, "[Ljava.lang.String;")
PARM(getColorObjectArrayParm, "[Ljava.awt.Color;")
PARM(getFontObjectArrayParm, "[Ljava.awt.Font;")
PARM(getObjectArrayParm, "[Ljava.lang.Object;")

JNIEXPORT jint JNICALL
Java_sun_beans_ole_OleDispatchInterface_parmsNumber(JNIEnv *env, jobject self, jint h)
{
	jclass c = host(env);
	return (*env)->CallStaticIntMethod(env, c, (*env)->GetStaticMethodID(env, c, "parmsNumber", "(I)I"), h);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleDispatchInterface_nativeStoreParm(JNIEnv *env, jobject self, jint h,
	jobject value, jstring type, jboolean isArray)
{
	jclass c = host(env);
	(*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "storeParm",
		"(ILjava/lang/Object;Ljava/lang/String;Z)V"), h, value, type, isArray);
}
