package sun.beans.ole;

/**
 * An automation object: members found by name, called by dispid or by name.
 * The int arguments are the COM host's handles of the argument list and the
 * result; each call answers an HRESULT.
 */
public interface Dispatch {
	int getIDsOfNames(String name);

	int invoke(int dispid, int inarg, int outarg) throws Exception;

	int invokeByMethodName(String name, int inarg, int outarg, Object[] args) throws Exception;

	int getProperty(int dispid, int inarg) throws Throwable;

	int setProperty(int dispid, int putparm) throws Throwable;
}
