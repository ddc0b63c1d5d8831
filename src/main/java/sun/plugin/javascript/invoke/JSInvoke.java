package sun.plugin.javascript.invoke;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sun.plugin.javascript.JSClassLoader;

public class JSInvoke {
    // This method is responsible for invoking Classes and/or methods. The
    // arguments has to be checked for usage of Class.forName(String args);
    // that will throw an exception. To prevent this from happening, all the
    // arguments has to be converted and loaded in the correct Class Loader.

    public static Object invoke(Method method, Object javaObject, Object[] args)
	throws InvocationTargetException, IllegalAccessException, ClassNotFoundException
    {
	// Each argument's toString() that names a class is loaded through JSClassLoader before the
	// call; any other argument is passed as it is. A null args array or a null element throws
	// NullPointerException, and nothing is invoked.
	for (int i = 0; i < args.length; i++) {
	    try {
		JSClassLoader.forName(args[i].toString());
	    } catch (ClassNotFoundException e) {
	    }
	}
	return method.invoke(javaObject, args);
    }
}
