/*
 * Stand-in for the native side of the browser and of Internet Explorer's ActiveX control:
 * answers the plug-in's native methods (status lines, document requests, page parameters,
 * stored proxy credentials, cookies) by calling static methods of the Java host classes
 * (sun.plugin.navig.win32.NavigatorHost, sun.plugin.ocx.ActiveXHost) and of
 * sun.plugin.HostServices, which hold the state. Loaded by HostServices.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

/* Calls the static method name/sig of class cname; returns its object result (NULL for void). */
static jobject call(JNIEnv *env, const char *cname, const char *name, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, cname);
    jmethodID m;
    jobject r = NULL;
    va_list ap;

    if (c == NULL || (m = (*env)->GetStaticMethodID(env, c, name, sig)) == NULL)
        return NULL;
    va_start(ap, sig);
    if (sig[strlen(sig) - 1] == 'V')
        (*env)->CallStaticVoidMethodV(env, c, m, ap);
    else
        r = (*env)->CallStaticObjectMethodV(env, c, m, ap);
    va_end(ap);
    return r;
}

#define NAV "sun/plugin/navig/win32/NavigatorHost"
#define AX "sun/plugin/ocx/ActiveXHost"
#define SERVICES "sun/plugin/HostServices"

JNIEXPORT void JNICALL Java_sun_plugin_navig_win32_PluginContext_showStatus
    (JNIEnv *env, jclass cls, jint id, jstring s)
{
    call(env, NAV, "showStatus", "(ILjava/lang/String;)V", id, s);
}

JNIEXPORT void JNICALL Java_sun_plugin_navig_win32_PluginContext_showDocument
    (JNIEnv *env, jclass cls, jint id, jstring url, jstring target)
{
    call(env, NAV, "showDocument", "(ILjava/lang/String;Ljava/lang/String;)V", id, url, target);
}

JNIEXPORT void JNICALL Java_sun_plugin_ocx_ActiveXAppletViewer_statusNotification
    (JNIEnv *env, jobject viewer, jint state)
{
    call(env, AX, "statusNotification", "(I)V", state);
}

JNIEXPORT jstring JNICALL Java_sun_plugin_ocx_ActiveXAppletViewer_nativeGetParameter
    (JNIEnv *env, jobject viewer, jstring key, jint handle)
{
    return call(env, AX, "getParameter", "(Ljava/lang/String;I)Ljava/lang/String;", key, handle);
}

JNIEXPORT void JNICALL Java_sun_plugin_ocx_ActiveXAppletContext_nativeShowStatus
    (JNIEnv *env, jobject ctx, jint handle, jstring s)
{
    call(env, AX, "showStatus", "(ILjava/lang/String;)V", handle, s);
}

JNIEXPORT void JNICALL Java_sun_plugin_ocx_ActiveXAppletContext_nativeShowDocument
    (JNIEnv *env, jobject ctx, jint handle, jstring url, jstring target)
{
    call(env, AX, "showDocument", "(ILjava/lang/String;Ljava/lang/String;)V", handle, url, target);
}

JNIEXPORT jstring JNICALL Java_oracle_jinitiator_protocol_https_HttpsClient_getProxyAuth__Ljava_lang_String_2I
    (JNIEnv *env, jclass cls, jstring host, jint port)
{
    return call(env, SERVICES, "getProxyAuth", "(Ljava/lang/String;ILjava/lang/String;)Ljava/lang/String;",
                host, port, (jstring) NULL);
}

JNIEXPORT jstring JNICALL Java_oracle_jinitiator_protocol_https_HttpsClient_getProxyAuth__Ljava_lang_String_2ILjava_lang_String_2
    (JNIEnv *env, jclass cls, jstring host, jint port, jstring realm)
{
    return call(env, SERVICES, "getProxyAuth", "(Ljava/lang/String;ILjava/lang/String;)Ljava/lang/String;",
                host, port, realm);
}

JNIEXPORT void JNICALL Java_oracle_jinitiator_protocol_https_HttpsClient_addProxyAuth
    (JNIEnv *env, jclass cls, jstring host, jint port, jstring realm, jstring auth)
{
    call(env, SERVICES, "addProxyAuth", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)V",
         host, port, realm, auth);
}

JNIEXPORT void JNICALL Java_oracle_jinitiator_protocol_https_HttpsClient_removeProxyAuth
    (JNIEnv *env, jclass cls, jstring host, jint port, jstring realm)
{
    call(env, SERVICES, "removeProxyAuth", "(Ljava/lang/String;ILjava/lang/String;)V", host, port, realm);
}

JNIEXPORT jstring JNICALL Java_sun_plugin_protocol_http_HttpURLConnection_findCookieForURL
    (JNIEnv *env, jobject conn, jstring url)
{
    return call(env, SERVICES, "findCookieForURL", "(Ljava/lang/String;)Ljava/lang/String;", url);
}
