package sun.applet;

import java.util.EventObject;

/**
 * An event of an applet panel: one of the panel's event IDs and an argument that depends on it.
 */
public class AppletEvent extends EventObject {

    private int id;
    private Object arg;

    public AppletEvent(Object source, int id, Object arg) {
	super(source);
	this.id = id;
	this.arg = arg;
    }

    public int getID() {
	return id;
    }

    public Object getArgument() {
	return arg;
    }
}
