package sun.applet;

/**
 * Chains applet listeners two by two, as java.awt.AWTEventMulticaster does, so that one field
 * holds any number of them; an event goes to both halves in turn.
 */
public class AppletEventMulticaster implements AppletListener {

    private final AppletListener a, b;

    public AppletEventMulticaster(AppletListener a, AppletListener b) {
	this.a = a;
	this.b = b;
    }

    public void appletStateChanged(AppletEvent e) {
	a.appletStateChanged(e);
	b.appletStateChanged(e);
    }

    /**
     * Returns the chain of a and b; a null side gives the other one back.
     */
    public static AppletListener add(AppletListener a, AppletListener b) {
	if (a == null) {
	    return b;
	}
	if (b == null) {
	    return a;
	}
	return new AppletEventMulticaster(a, b);
    }

    /**
     * Returns the chain l without the listener old.
     */
    public static AppletListener remove(AppletListener l, AppletListener old) {
	if (l == old || l == null) {
	    return null;
	}
	if (l instanceof AppletEventMulticaster) {
	    AppletEventMulticaster m = (AppletEventMulticaster) l;
	    AppletListener a2 = remove(m.a, old);
	    AppletListener b2 = remove(m.b, old);
	    if (a2 == m.a && b2 == m.b) {
		return m;
	    }
	    return add(a2, b2);
	}
	return l;
    }
}
