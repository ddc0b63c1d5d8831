/*
 * Wraps a native browser window handle in an embedded AWT frame that holds one plugin panel.
 * PluginObject.setWindow creates it with the parent handle and size, and startPlugin then adds the
 * panel, which the BorderLayout stretches to fill the frame. requestFocus routes focus through the
 * frame to the hosted Java object.
 */
package sun.plugin.navig.win32;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import sun.applet.AccessibleComponentImpl;
import sun.awt.windows.WEmbeddedFrame;

class PluginFrame extends WEmbeddedFrame implements WindowListener,
                                                    Accessible {

    int id;
    PluginObject pluginObj;

        /**
    	 * Access - provides Accessibility for
         * PluginFrame.
	 *
         */
    private static class Access
        extends AccessibleComponentImpl
    {
        /*
         * Constructor
         */
        public Access(PluginFrame a) {
            super(a);
            owner = a;
        }

        private PluginFrame owner;

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.FRAME;
        }

    } // class Access
    private AccessibleContext _accessibleContext;

    PluginFrame(PluginObject pluginObj, int parent, int id, int width, int height)
    {
        super(parent);

        this.id = id;
        this.pluginObj = pluginObj;

        setLayout(new BorderLayout());
        setBackground(Color.white);
        setSize(width, height);

        // The frame registers itself as its own listener, but every window callback below is
        // empty.
        addWindowListener(this);
    }

    public void requestFocus()
    {
            System.out.println("Request focus");

            // Posts an activation event on the system queue first, then hands focus straight to
            // the applet or bean. The hosted object must be a Component or null, and null is
            // skipped.
            WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED);
            getToolkit().getSystemEventQueue().postEvent(wev);

            Component obj = (Component)pluginObj.getJavaObject();
            if (obj != null) {
                obj.requestFocus();
            }
    }

    public void windowActivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowClosing(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}


    /**
     * Builds the accessible context once, on first request, reporting the FRAME role.
     */
    public AccessibleContext getAccessibleContext() {
	if (_accessibleContext == null) {
	    _accessibleContext = new Access(this);
	}
	return _accessibleContext;
    }
}
