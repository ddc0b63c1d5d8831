package sun.beans.ole;

import java.lang.reflect.Array;

/**
 * Tells whether the arguments of an automation call fit the parameter classes
 * of a method, and how many of them must be converted.
 */
class ParameterListCorrelator {
	// The classes that JavaObjectInterface.extractParameter converts a number, or a String, to.
	private static final String numbers = " java.lang.Integer java.lang.Short java.lang.Double java.lang.Float java.lang.Long java.lang.Byte ";
	private static final String converted = numbers + "java.lang.Boolean java.lang.Character java.lang.String java.awt.Font java.awt.Color ";

	private Class[] classes;
	private Object[] parms;

	public ParameterListCorrelator(Class[] classes, Object[] parms) {
		this.classes = classes;
		this.parms = parms;
	}

	/**
	 * True when each argument can be passed as the parameter at its place: an
	 * instance of its class (the wrapper for a primitive), a number for a
	 * number, a String for a class that a String is converted to, an array
	 * for an array, null for any object.
	 */
	public boolean parametersCorrelateToClasses() {
		for (int i = 0; i < classes.length; i++) {
			Class c = wrapper(classes[i]);
			Object p = parms[i];
			String name = " " + c.getName() + " ";
			if (p == null ? classes[i].isPrimitive()
			    : !(c.isInstance(p) || p instanceof Number && numbers.indexOf(name) >= 0
				|| p instanceof String && converted.indexOf(name) >= 0 || c.isArray() && p.getClass().isArray()))
				return false;
		}
		return true;
	}

	/**
	 * The number of places whose class (the wrapper for a primitive) is not
	 * exactly the argument's.
	 */
	public int numberOfConversionsNeeded() {
		int n = 0;
		for (int i = 0; i < classes.length; i++) {
			if (parms[i] == null || wrapper(classes[i]) != parms[i].getClass())
				n++;
		}
		return n;
	}

	private static Class wrapper(Class c) {
		return c.isPrimitive() ? Array.get(Array.newInstance(c, 1), 0).getClass() : c;
	}
}
