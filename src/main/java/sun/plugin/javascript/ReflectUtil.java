package sun.plugin.javascript;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Finds the members of a class that scripts may use.
 */
public class ReflectUtil {

    /**
     * The public methods declared by public classes, in getMethods() order.
     */
    public static Method[] getJScriptMethods(Class c) {
	Vector v = declaredByPublicClasses(c.getMethods());
	Method[] result = new Method[v.size()];
	v.copyInto(result);
	return result;
    }

    /**
     * The public fields declared by public classes, in getFields() order.
     */
    public static Field[] getJScriptFields(Class c) {
	Vector v = declaredByPublicClasses(c.getFields());
	Field[] result = new Field[v.size()];
	v.copyInto(result);
	return result;
    }

    private static Vector declaredByPublicClasses(Member[] all) {
	Vector v = new Vector();
	for (int i = 0; i < all.length; i++) {
	    if (Modifier.isPublic(all[i].getDeclaringClass().getModifiers())) {
		v.addElement(all[i]);
	    }
	}
	return v;
    }
}
