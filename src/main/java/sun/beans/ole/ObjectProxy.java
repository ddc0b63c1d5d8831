package sun.beans.ole;

/**
 * Stands for a Java object that COM clients reach through it.
 */
public interface ObjectProxy {
	Object getInterfacedObject();
}
