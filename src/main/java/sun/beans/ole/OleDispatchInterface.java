package sun.beans.ole;

import java.awt.Color;
import java.awt.Font;

/**
 * The COM side of an automation object. The int handles name the caller's
 * argument list (DISPPARAMS, last argument first) and its result VARIANT;
 * the COM host answers these methods from its library "pluginhost".
 */
public abstract class OleDispatchInterface {
	static {
		System.loadLibrary("pluginhost");
	}

	/** The number of arguments in the list. */
	protected native int parmsNumber(int inarg);

	/** The argument at the place as the host holds it. */
	protected native Object getDispArg(int inarg, int number);

	// The argument at the place changed to the type; null when it cannot be.
	protected native String getStringObjectParm(int inarg, int number);
	// A boolean (VT_BOOL) or 2-byte integer (VT_I2) argument comes as a Boolean or a Short.
	protected native Object getIntegerObjectParm(int inarg, int number);
	protected native Double getDoubleObjectParm(int inarg, int number);
	protected native Float getFloatObjectParm(int inarg, int number);
	protected native Character getCharacterObjectParm(int inarg, int number);
	protected native Long getLongObjectParm(int inarg, int number);
	protected native Byte getByteObjectParm(int inarg, int number);
	protected native Font getFontObjectParm(int inarg, int number);
	protected native Color getColorObjectParm(int inarg, int number);
	protected native Object getObjectParm(int inarg, int number);

	// The array argument at the place changed to an array of the type.
	protected native int[] intArrayParm(int inarg, int number);
	protected native short[] shortArrayParm(int inarg, int number);
	protected native float[] floatArrayParm(int inarg, int number);
	protected native double[] doubleArrayParm(int inarg, int number);
	protected native byte[] byteArrayParm(int inarg, int number);
	protected native boolean[] booleanArrayParm(int inarg, int number);
	protected native long[] longArrayParm(int inarg, int number);
	protected native char[] charArrayParm(int inarg, int number);
	protected native String[] getStringObjectArrayParm(int inarg, int number);
	protected native Color[] getColorObjectArrayParm(int inarg, int number);
	protected native Font[] getFontObjectArrayParm(int inarg, int number);
	protected native Object[] getObjectArrayParm(int inarg, int number);

	/**
	 * Stores the value into the result VARIANT. The name is the value's class
	 * as "class a/b/C".
	 */
	protected native void nativeStoreParm(int outarg, Object value, String className, boolean isArray);
}
