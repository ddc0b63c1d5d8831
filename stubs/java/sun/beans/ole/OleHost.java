/*
 * Stand-in for the COM runtime and an automation client (a Visual Basic program, say)
 * that drive a JavaBean through JavaObjectInterface. It also holds the COM side of the
 * current call, which stubs/native/ole.c hands to OleDispatchInterface's natives.
 *
 * Usage: OleHost JAR CLASS CALL...
 * The bean CLASS is made from JAR with JarBeanLoader.initBean; each CALL then runs and
 * prints "CALL -> [dispid D, ]status S[, result R (TYPE)]":
 *   name:METHOD:ARGS  invokeByMethodName
 *   id:NAME:ARGS      getIDsOfNames, then invoke with that dispid; NAME may be getNew
 *                     (ARGS: sCLASS) or getConstructor (ARGS: sCLASS,sTYPE,...)
 *   get:FIELD         getIDsOfNames, then getProperty (the property flag stripped)
 *   set:FIELD:ARG     getIDsOfNames, then setProperty
 *   load:FILE         loadBean(CLASS, the file's bytes); the result is the new object
 *   class:NAME        loadClass(NAME)
 * An unknown name stops the call at "dispid -1". ARGS is ARG,ARG,... where each ARG is a
 * type letter and its value: iINT, hSHORT (a 2-byte integer), lLONG, dDOUBLE, fFLOAT, zBOOLEAN,
 * sSTRING, n (null), aARG;ARG;... (an array). They are held as DISPPARAMS holds them, last
 * argument first.
 * The exit status is the number of calls that did not answer 0.
 */
package sun.beans.ole;

import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;

import sun.beanbox.SimpleClassLoader;
import sun.plugin.HostServices;

public class OleHost {
	// The handles of the current call's argument list and result, and the call itself.
	static final int ARGS = 1, RESULT = 2;
	static Object[] call = new Object[3];
	static String resultType;
	static boolean resultIsArray;

	public static void main(String[] args) throws Exception {
		System.exit(run(args, System.out));
	}

	static int run(String[] args, PrintStream out) throws Exception {
		if (args.length < 2) {
			out.println("usage: OleHost JAR CLASS CALL...");
			return 2;
		}
		// the start that the browser side makes: the user's properties and initEnvironment
		HostServices.startHost(new String[0]);

		JarBeanLoader loader = new JarBeanLoader(args[0]);
		Object bean = loader.initBean(args[1]);
		out.println("bean " + bean);
		if (bean == null)
			return 1;
		// getNew and getConstructor find the classes of the jar too
		Thread.currentThread().setContextClassLoader(SimpleClassLoader.ourLoader);
		JavaObjectInterface o = new JavaObjectInterface(bean);
		int failed = 0;
		for (int i = 2; i < args.length; i++) {
			String[] c = args[i].split(":", 3);
			Object[] a = values(c.length > 2 ? c[2] : "", ",");
			call[ARGS] = new Object[a.length];
			for (int j = 0; j < a.length; j++)
				((Object[]) call[ARGS])[a.length - 1 - j] = a[j];
			storeParm(RESULT, null, null, false);
			String line = args[i] + " -> ";
			int status = 0;
			try {
				if (c[0].equals("name")) {
					status = o.invokeByMethodName(c[1], ARGS, RESULT, null);
				} else if (c[0].equals("load")) {
					bean = loader.loadBean(args[1], new FileInputStream(c[1]));
					if (bean != null)
						o = new JavaObjectInterface(bean);
					call[RESULT] = bean;
				} else if (c[0].equals("class")) {
					call[RESULT] = loader.loadClass(c[1]);
				} else {
					int dispid = o.getIDsOfNames(c[1]);
					line += "dispid " + dispid;
					if (dispid == -1) {
						out.println(line);
						failed++;
						continue;
					}
					line += ", ";
					if (c[0].equals("id"))
						status = o.invoke(dispid, ARGS, RESULT);
					else if (c[0].equals("get"))
						status = o.getProperty(dispid & ~0x08000000, RESULT);
					else
						status = o.setProperty(dispid & ~0x08000000, ARGS);
				}
			} catch (Throwable t) {
				out.println(line + t);
				failed++;
				continue;
			}
			line += "status " + status;
			Object r = call[RESULT];
			if (r != null) {
				String s = resultIsArray ? Arrays.deepToString(new Object[] {r}) : String.valueOf(r);
				line += ", result " + (resultIsArray ? s.substring(1, s.length() - 1) : s) + (resultType != null ? " (" + resultType + ")" : "");
			}
			out.println(line);
			if (status != 0)
				failed++;
		}
		return failed;
	}

	/** The typed values of a list, in its order. */
	static Object[] values(String s, String sep) {
		String[] a = s.length() == 0 ? new String[0] : s.split(sep);
		Object[] v = new Object[a.length];
		for (int i = 0; i < a.length; i++) {
			String t = a[i].substring(1);
			switch (a[i].charAt(0)) {
			case 'i': v[i] = Integer.valueOf(t); break;
			case 'h': v[i] = Short.valueOf(t); break;
			case 'l': v[i] = Long.valueOf(t); break;
			case 'd': v[i] = Double.valueOf(t); break;
			case 'f': v[i] = Float.valueOf(t); break;
			case 'z': v[i] = Boolean.valueOf(t); break;
			case 'a': v[i] = values(t, ";"); break;
			case 'n': v[i] = null; break;
			default: v[i] = t;
			}
		}
		return v;
	}

	/** Answers parmsNumber. */
	static int parmsNumber(int handle) {
		return ((Object[]) call[handle]).length;
	}

	/**
	 * Answers getDispArg and the get...Parm natives: the argument at the place
	 * changed to the named class, null when it cannot be (a type mismatch). As
	 * getIntegerObjectParm, a boolean or 2-byte integer comes as it is held.
	 */
	static Object parm(int handle, int number, String type) {
		try {
			Object v = ((Object[]) call[handle])[number];
			if (type.equals("java.lang.Integer") && (v instanceof Boolean || v instanceof Short))
				return v;
			return change(v, Class.forName(type));
		} catch (Exception e) {
			return null;
		}
	}

	/** Answers nativeStoreParm: the value goes into the VARIANT of the handle. */
	static void storeParm(int handle, Object value, String type, boolean isArray) {
		call[handle] = value;
		resultType = type;
		resultIsArray = isArray;
	}

	// What COM's VariantChangeType does for the classes that JavaObjectInterface asks for.
	private static Object change(Object v, Class c) throws Exception {
		if (v == null || c.isInstance(v))
			return v;
		if (c.isArray()) {
			Object[] e = (Object[]) v;
			Object a = Array.newInstance(c.getComponentType(), e.length);
			Class w = c.getComponentType().isPrimitive() ? Array.get(Array.newInstance(c.getComponentType(), 1), 0).getClass() : c.getComponentType();
			for (int i = 0; i < e.length; i++)
				Array.set(a, i, change(e[i], w));
			return a;
		}
		if (c == String.class)
			return v.toString();
		if (c == Color.class)
			return v instanceof Number ? new Color(((Number) v).intValue()) : Color.decode(v.toString());
		if (c == Font.class)
			return Font.decode(v.toString());
		if (c == Character.class)
			return Character.valueOf(v instanceof Number ? (char) ((Number) v).intValue() : v.toString().charAt(0));
		if (c == Boolean.class)
			return Boolean.valueOf(v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.parseBoolean(v.toString()));
		BigDecimal n = new BigDecimal(v.toString());
		boolean whole = c != Double.class && c != Float.class;
		return c.getMethod("valueOf", String.class).invoke(null, whole ? n.toBigInteger().toString() : n.toString());
	}
}
