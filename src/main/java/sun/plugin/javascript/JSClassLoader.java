package sun.plugin.javascript;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Loads classes and calls methods for scripts, in the class loader and under the package
 * rules of the thread that asks.
 */
public class JSClassLoader {

    /**
     * Loads the class through the context class loader, which is the applet's loader when an
     * applet thread calls.
     */
    public static Class forName(String name) throws ClassNotFoundException {
	return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
    }

    /**
     * Asks the security manager whether the class's package may be used; a refusal is
     * answered with false.
     */
    public static boolean isPackageAccessible(Class c) {
	SecurityManager sm = System.getSecurityManager();
	if (sm != null) {
	    try {
		sm.checkPackageAccess(c.getPackageName());
	    } catch (SecurityException e) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Calls the method when the package of its class may be used.
     */
    public static Object invoke(Method m, Object obj, Object[] args)
	throws InvocationTargetException, IllegalAccessException {
	if (!isPackageAccessible(m.getDeclaringClass())) {
	    throw new IllegalAccessException(m.getDeclaringClass().getPackageName());
	}
	return m.invoke(obj, args);
    }
}
