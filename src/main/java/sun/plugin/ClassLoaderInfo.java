package sun.plugin;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import sun.applet.JinitAppletPanel;

/**
 * One record per code base: how many panels use its class loader and which archives that
 * loader has already loaded. The last panel to let go forgets the record and the loader.
 */
class ClassLoaderInfo {

    private static Hashtable infos = new Hashtable();

    private URL codebase;
    private int references = 0;
    private Vector jars = new Vector();

    // The thread holding the lock and how many times it has taken it.
    private Thread lockOwner = null;
    private int lockCount = 0;

    private ClassLoaderInfo(URL codebase) {
	this.codebase = codebase;
    }

    /**
     * Returns the record of the viewer's code base, creating it on the first request.
     */
    static synchronized ClassLoaderInfo find(AppletViewer viewer) {
	URL cb = viewer.getCodeBase();
	ClassLoaderInfo info = (ClassLoaderInfo) infos.get(cb);
	if (info == null) {
	    info = new ClassLoaderInfo(cb);
	    infos.put(cb, info);
	}
	return info;
    }

    void addReference() {
	synchronized (ClassLoaderInfo.class) {
	    references++;
	}
    }

    /**
     * The last reference removes the record, so the next panel of this code base starts with a
     * new loader and loads its archives again.
     */
    void removeReference() {
	synchronized (ClassLoaderInfo.class) {
	    references--;
	    if (references <= 0) {
		infos.remove(codebase);
		JinitAppletPanel.flushClassLoader(codebase);
	    }
	}
    }

    /**
     * Waits until no other thread holds the lock. The owning thread may take it again; it is
     * released after as many unlock calls.
     */
    synchronized void lock() throws InterruptedException {
	Thread me = Thread.currentThread();
	while (lockOwner != null && lockOwner != me) {
	    wait();
	}
	lockOwner = me;
	lockCount++;
    }

    synchronized void unlock() {
	if (lockOwner != Thread.currentThread()) {
	    return;
	}
	lockCount--;
	if (lockCount == 0) {
	    lockOwner = null;
	    notifyAll();
	}
    }

    synchronized boolean hasJar(String jar) {
	return jars.contains(jar);
    }

    synchronized void addJar(String jar) {
	jars.addElement(jar);
    }
}
