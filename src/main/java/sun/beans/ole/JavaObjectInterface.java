/*
 * Exposes one Java object to an OLE Automation caller by mapping member names to integer dispatch
 * ids, then reading fields, writing fields or calling methods by id or by name. getIDsOfNames
 * fills a class-wide table of reflected methods and fields, numbers each name on demand, and
 * copies the arrays into this instance; getProperty and setProperty index those arrays, and both
 * invoke paths fill them themselves when empty. Arguments and results travel through the native
 * handles inarg and outarg, and failures come back as HRESULT codes, except exceptions thrown by
 * the called method, which are rethrown.
 */
package sun.beans.ole;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import sun.plugin.javascript.JSClassLoader;
import sun.plugin.javascript.ReflectUtil;

class JavaObjectInterface extends OleDispatchInterface implements sun.beans.ole.Dispatch, sun.beans.ole.ObjectProxy {
	private Object interfacedObject;
	private Method[] methods;
	private Field[] fields;
	/**
	 * Maps each Class to its own Hashtable holding the reflected method and field arrays under the
	 * two automation keys plus a name-to-Integer dispid entry for every name already looked up;
	 * accessed under the class lock.
	 */
	private static Hashtable dispids;

	/**
	 * Dropping the table makes the next getIDsOfNames reflect again; arrays already copied into
	 * instances stay as they are.
	 */
	public static void clearAllCaches() {
		synchronized (JavaObjectInterface.class) {
			dispids = null;
		}
	}

	public JavaObjectInterface(Object o) {
		interfacedObject = o;
	}

	
	/**
	 * Results are cached per class, so all instances of one class share the numbering, and unknown
	 * names are cached too, as -1. The arrays copied into this instance here are what later
	 * dispids index.
	 */
	public int getIDsOfNames(String name) {
		Hashtable classDispids;
		synchronized (JavaObjectInterface.class) {
			if (dispids == null) {
				dispids = new Hashtable();
			}
			Object o = dispids.get(interfacedObject.getClass());
			if (o == null) //hashtable object not there
			{
				classDispids = new Hashtable();
				dispids.put(interfacedObject.getClass(), classDispids);
				classDispids.put("methods_automation", ReflectUtil.getJScriptMethods(interfacedObject.getClass()));
				classDispids.put("fields_automation", ReflectUtil.getJScriptFields(interfacedObject.getClass()));
			} else {
				classDispids = (Hashtable) o;
			}
		}
		methods = (Method[]) classDispids.get("methods_automation");
		fields = (Field[]) classDispids.get("fields_automation");
		Object dispid = classDispids.get(name);
		if ((dispid != null) && (dispid instanceof Integer)) //dispid in hashtable
		{
		    return ((Integer) dispid).intValue();
		} else {
			int newdispid = getDispidOfName(name);
			classDispids.put(name, new Integer(newdispid));
			return newdispid;
		}
	}

	/**
	 * Fields are checked before methods, names match ignoring case, and the first hit wins: the
	 * field at index 2 gets 0x08000002, and overloads named show at indexes 3 and 5 both resolve
	 * to dispid 4.
	 */
	private int getDispidOfName(String name) {
		//Automation methods are numbered from 1 in class order, fields from 0x08000000.
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (name.equalsIgnoreCase(fields[i].getName())) {
					return i + 0x08000000;
				}
			}
		}
		if (methods != null) {
			for (int i = 0; i < methods.length; i++) {
				if (name.equalsIgnoreCase(methods[i].getName())) {
					return i + 1;
				}
			}
		}
		if (name.equalsIgnoreCase("getNew")) {
			return 0x7FFFFFE;
		}
		if (name.equalsIgnoreCase("getConstructor")) {
			return 0x7FFFFFD;
		} else {
			return -1;
		}
	}

	
	/**
	 * The dispid is used directly as an index into fields. A null field value reaches storeParm,
	 * whose getClass call throws the NullPointerException reported as FAILED.
	 */
	public int getProperty(int dispid, int inarg) throws Throwable  //HRESULT
	{
		Field f;
		Object result = null;
		try {
			f = fields[dispid];
		}
		catch (IndexOutOfBoundsException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
		try {
			result = f.get(interfacedObject);
			storeParm(inarg, result);
			return 0; //S_OK
		}
		catch (NullPointerException e) {
			return -2147467259; //FAILED
		}
		catch (IllegalArgumentException e) {
			return -2147352571; //TYPEMISMATCH
		}
		catch (IllegalAccessException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
	}

	
	/**
	 * Exactly one argument is required; a null from extractParameter counts as a type mismatch
	 * before Field.set is tried.
	 */
	public int setProperty(int dispid, int putparm) throws Throwable //HRESULT
	{
		Field f;
		try {
			f = fields[dispid];
		}
		catch (IndexOutOfBoundsException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
		if (parmsNumber(putparm) != 1) {
			return -2147352562; //BAD PARAM COUNT
		}
		Object value = extractParameter(f.getType(), putparm, 0);
		if (value == null) {
			return -2147352571; //TYPEMISMATCH
		}
		try {
			f.set(interfacedObject, value);
			return 0; //S_OK
		}
		catch (NullPointerException e) {
			return -2147467259; //FAILED
		}
		catch (IllegalArgumentException e) {
			return -2147352571; //TYPEMISMATCH
		}
		catch (IllegalAccessException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
	}

	
	/**
	 * Only an InvocationTargetException is converted: it is kept, marked with a sentinel code, and
	 * rethrown wrapped in a new InvocationTargetException. Other exceptions are printed and
	 * rethrown. If invokeImpl itself returns the sentinel code, the thrown exception wraps null.
	 */
	public int invoke(int dispid, int inarg, int outarg) //HRESULT
			throws Exception {
		Integer hresult = new Integer(0);
		Exception caught = null;
		try {
			try {
				hresult = new Integer(invokeImpl(dispid, inarg, outarg));
			}
			catch (Exception e) {
				if (e instanceof InvocationTargetException) {
					caught = e;
					hresult = new Integer(-2147467258);
				} else {
					e.printStackTrace();
					throw e;
				}

			};
		}
		catch (Throwable t) {
			// invokeImpl declares Throwable, so what escapes is split back into Error and
			// Exception to fit the narrower throws clause.
			if (t instanceof Error) throw (Error) t;
			throw (Exception) t;
		}
		if (hresult.intValue() == -2147467258) {
			throw new InvocationTargetException(caught);
		}
		return hresult.intValue();
	}

	
	/**
	 * Same exception handling as invoke, around the name-based lookup.
	 */
	public int invokeByMethodName(String name, int inarg, int outarg, Object[] args) //HRESULT
			throws Exception {
		Integer hresult = new Integer(0);
		Exception caught = null;
		try {
			try {
				hresult = new Integer(invokeByMethodNameImpl(name, inarg, outarg, interfacedObject, args));
			}
			catch (Exception e) {
				if (e instanceof InvocationTargetException) {
					caught = e;
					hresult = new Integer(-2147467258);
				} else {
					e.printStackTrace();
					throw e;
				}
			};
		}
		catch (Throwable t) {
			if (t instanceof Error) throw (Error) t;
			throw (Exception) t;
		}

		if (hresult.intValue() == -2147467258) {
			throw new InvocationTargetException(caught);
		}
		return hresult.intValue();
	}

	/**
	 * 0x7FFFFFE creates an instance, 0x7FFFFFD returns a Constructor, and any other id selects the
	 * method at dispid - 1.
	 */
	public int invokeImpl(int dispid, int inarg, int outarg) throws Throwable //HRESULT
	{
		Object result = null;
		if (methods == null) {
			methods = ReflectUtil.getJScriptMethods(interfacedObject.getClass());
			fields = ReflectUtil.getJScriptFields(interfacedObject.getClass());
		}
		//dispid==0x7FFFFFD==getConstructor
		//dispid==0x7FFFFFE==getNew
		if (dispid == 0x7FFFFFE) //GETNEW dispid
		{
			// getNew takes the class name as its only argument; if the class's package is not
			// accessible, result stays null and nothing is stored.
			if (parmsNumber(inarg) != 1) {
				return -2147352562; //BAD PARAM COUNT
			}
			String qname = getStringObjectParm(inarg, 0);
			Class v = null;
			try {
				v = sun.plugin.javascript.JSClassLoader.forName(qname);
		}
		catch (java.lang.ClassNotFoundException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
		if (v == null) {
			throw new NoClassDefFoundError("Class " + qname + " Not found");
		}
		if (sun.plugin.javascript.JSClassLoader.isPackageAccessible(v)) {
			result = v.newInstance();
		}
		} else {
			if (dispid == 0x7FFFFFD) //constructor dispid
			{
				// Arguments are the class name, then one Java type name per constructor parameter,
				// with indexes counted from the last argument. Example: ("java.awt.Point", "int",
				// "int") gives n = 3, the class name at index 2, and selects the public
				// two-parameter constructor whose parameter type names both equal int, ignoring
				// case.
				int n = parmsNumber(inarg);
				String qname = getStringObjectParm(inarg, n - 1);
				Class v = null;
				try {
					v = sun.plugin.javascript.JSClassLoader.forName(qname);
		}
		catch (java.lang.ClassNotFoundException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT 
		}
		String outName = getStringObjectParm(inarg, 0);
		Object constr = null;
		boolean found = false;
		if (sun.plugin.javascript.JSClassLoader.isPackageAccessible(v)) {
			Constructor[] constructs = v.getConstructors();
			for (int j = 0; j < constructs.length; j++) {
				if (Modifier.isPublic(constructs[j].getModifiers()) && constructs[j].getParameterTypes().length == n - 1) {
					Class[] jclasses = constructs[j].getParameterTypes();
					int i = 0;
					for (i = 0; i < jclasses.length; i++) {
						String jname = jclasses[i].getName();
						String oleName = getStringObjectParm(inarg, n - 2 - i);
						if (jname.equalsIgnoreCase(oleName)) {
							continue;
						} else {
							break;
						}
					}
					if (i == jclasses.length) {
						constr = constructs[j];
						found = true;
						break;
					}
				}
			} //for    
		}
		if (!found) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT 
		}
		// The Constructor object itself, not a new instance, goes back through outarg.
		result = constr;
	} else {
		Method invocation = null;
		//automation methods start from index 1
		try {
			// The id only fixes the method name; the first method with that name and the argument
			// count is called, so overloads of equal arity are not told apart here.
			invocation = methods[dispid - 1];
		}
		catch (IndexOutOfBoundsException e) {
			return -2147352573; //DISPID FOR THIS PROPERTY UNCORRECT
		}
		String methodName = invocation.getName();
		Method matching = null;
		for (int k = 0; k < methods.length; k++) {
			if (methods[k].getName().equals(methodName) && methods[k].getParameterTypes().length == parmsNumber(inarg)) {
				matching = methods[k];
				break;
			}
		}
		if (matching == null) {
			return -2147352562; //BAD PARAM COUNT
		}
		invocation = matching;
		Object methodArgs[] = null;
		Class[] clazz = invocation.getParameterTypes();
		if (clazz != null) {
			if (parmsNumber(inarg) != clazz.length) {
				return -2147352562; //BAD PARAM COUNT
			}
			methodArgs = new Object[clazz.length];
			for (int i = 0; i < clazz.length; i++) {
				// Native argument indexes run backwards: Java parameter i is read from index
				// length - i - 1.
				methodArgs[i] = extractParameter(clazz[i], inarg, clazz.length - i - 1);
			}
		}
		try {
			result = sun.plugin.javascript.JSClassLoader.invoke(invocation, interfacedObject, methodArgs);
		}
		catch (NullPointerException e) {
			return -2147467259; //FAILED
		}
		catch (IllegalArgumentException e) {
			return -2147352571; //TYPEMISMATCH
		}
		catch (InvocationTargetException e) {
			throw e; //invocation error
		}
	}
}
// Nothing is stored when the caller gave no out slot or the call returned null.
if (outarg != 0) {
	if (result != null) {
		storeParm(outarg, result);
	}
}
return 0;
}

/**
 * Unlike invokeImpl, this chooses among overloads by content: each exact-name method with n
 * parameters is scored by ParameterListCorrelator, the one needing fewest conversions wins, and a
 * zero-conversion match ends the search. Example: scores 1 then 2 pick the first; scores 1 then 1
 * set isConflict, which a later 0 would clear. A tie at the best score, or no candidate, returns
 * BAD PARAM COUNT.
 */
private int invokeByMethodNameImpl(String name, int inarg, int outarg, Object data, Object[] args) throws Exception //HRESULT
{
	Object result = null;
	int n = parmsNumber(inarg);
	int methodIndex = -1;
	int winner = Integer.MAX_VALUE;
	boolean isConflict = false;
	Class vbclasses[] = null;
	if (methods == null) {
		methods = ReflectUtil.getJScriptMethods(data.getClass());
		fields = ReflectUtil.getJScriptFields(data.getClass());
	}
	Object vbParms[] = null;
	if (n > 0) {
		vbParms = new Object[n];
		for (int count = 0; count < n; count++) {
			// Reading indexes backwards puts the arguments in call order, so vbParms[0] is the
			// first argument.
			vbParms[count] = getDispArg(inarg, n - count - 1);
		}
	}
	for (int i = 0; i < methods.length; i++) {     //first try of Automation find matching method
		if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == n) {  //if vb side gave me method with same name and same parms number with this i-th method
			vbclasses = methods[i].getParameterTypes();
			ParameterListCorrelator corr = new ParameterListCorrelator(vbclasses, vbParms);
			if (corr.parametersCorrelateToClasses() == true) {
				int candidateConversions = corr.numberOfConversionsNeeded();
				if (candidateConversions < winner) {
					methodIndex = i;
					winner = candidateConversions;
					isConflict = false;
					if (winner == 0) {
						break;
					}
				} else if (candidateConversions == winner) {
					isConflict = true;
				}
			}
		}
	}
	if ((isConflict == true) || (winner == Integer.MAX_VALUE)) { //local automation not match anything
		return -2147352562; //BAD PARAM COUNT 
	} else //now we have method and winner, so execute this winner
	{
		Method invocation = methods[methodIndex];
		Object methodArgs[] = null;
		Class[] clazz = invocation.getParameterTypes();
		if (clazz != null) {
			methodArgs = new Object[clazz.length];
			for (int i = 0; i < clazz.length; i++) {
				methodArgs[i] = extractParameter(clazz[i], inarg, clazz.length - i - 1);
			}
		}
		try {
			result = sun.plugin.javascript.JSClassLoader.invoke(invocation, interfacedObject, methodArgs);
		}
		catch (NullPointerException e) {
			return -2147467259; //FAILED
		}
		catch (IllegalArgumentException e) {
			return -2147352571; //TYPEMISMATCH
		}
		catch (InvocationTargetException e) {
			throw e; //invocation error
		}
		catch (Throwable t) {
			t.printStackTrace();
			// invokeByMethodName turns this returned code into a thrown InvocationTargetException.
			return -2147467258;
		}
		if (outarg != 0) {
			if (result != null) //setters return null
			{
				storeParm(outarg, result);
			}
		}
		return 0;
	}
}

public Object getInterfacedObject() {
	return interfacedObject;
}

/**
 * The class descriptor passed is Class.toString with dots made slashes, e.g. "class
 * java/lang/Integer"; value must not be null.
 */
private void storeParm(int outarg, Object value) {
	nativeStoreParm(outarg, value, value.getClass().toString().replace('.', '/'), value.getClass().isArray());
}

/**
 * Chooses the reader from the Java type name: boxed and primitive forms share a reader, short and
 * boolean use the integer reader, arrays match JVM names such as [I, other arrays use the generic
 * array reader, and everything else uses getObjectParm.
 */
private Object extractParameter(Class clazz, int inarg, int number) {
	String classType = clazz.getName();
	if ((classType.compareTo("java.lang.Integer") == 0) || (classType.compareTo("int") == 0)) {
		return getIntegerObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Short") == 0) || (classType.compareTo("short") == 0)) {
		return getIntegerObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Double") == 0) || (classType.compareTo("double") == 0)) {
		return getDoubleObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Float") == 0) || (classType.compareTo("float") == 0)) {
		return getFloatObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Boolean") == 0) || (classType.compareTo("boolean") == 0)) {
		return getIntegerObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Character") == 0) || (classType.compareTo("char") == 0)) {
		return getCharacterObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Long") == 0) || (classType.compareTo("long") == 0)) {
		return getLongObjectParm(inarg, number);
	} else if ((classType.compareTo("java.lang.Byte") == 0) || (classType.compareTo("byte") == 0)) {
		return getByteObjectParm(inarg, number);
	//objects
	} else if (classType.compareTo("java.lang.String") == 0) {
		return getStringObjectParm(inarg, number);
	} else if (classType.compareTo("java.awt.Font") == 0) {
		return getFontObjectParm(inarg, number);
	} else if (classType.compareTo("java.awt.Color") == 0) {
		return getColorObjectParm(inarg, number);
	//arrays of basic types
	} else if (classType.compareTo("[I") == 0) {
		return intArrayParm(inarg, number);
	} else if (classType.compareTo("[S") == 0) {
		return shortArrayParm(inarg, number);
	} else if (classType.compareTo("[F") == 0) {
		return floatArrayParm(inarg, number);
	} else if (classType.compareTo("[D") == 0) {
		return doubleArrayParm(inarg, number);
	} else if (classType.compareTo("[B") == 0) {
		return byteArrayParm(inarg, number);
	} else if (classType.compareTo("[Z") == 0) {
		return booleanArrayParm(inarg, number);
	} else if (classType.compareTo("[J") == 0) {
		return longArrayParm(inarg, number);
	} else if (classType.compareTo("[C") == 0) {
		return charArrayParm(inarg, number);
	//arrays of objects
	} else if (classType.compareTo("[Ljava.lang.String;") == 0) {
		return getStringObjectArrayParm(inarg, number);
	} else if (classType.compareTo("[Ljava.awt.Color;") == 0) {
		return getColorObjectArrayParm(inarg, number);
	} else if (classType.compareTo("[Ljava.awt.Font;") == 0) {
		return getFontObjectArrayParm(inarg, number);
	//arrays of arrays of Objects and everything else
	} else if (clazz.isArray()) {
		return getObjectArrayParm(inarg, number);
	} else {
		return getObjectParm(inarg, number);
	}
}

}
