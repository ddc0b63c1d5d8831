/*
 * Hosts one JavaBean inside the plugin and follows the same lifecycle as the applet panel: the
 * constructor binds a BeansPluginContext for the instance id and fixes the document base. Unlike
 * the applet panel, createApplet has BeansViewer build the bean component instead of loading an
 * applet class. There is no console handling, so stopPanel only closes the viewer, and only when
 * Java is enabled.
 */
package sun.plugin.navig.win32;

import java.applet.Applet;
import java.awt.Panel;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import sun.applet.AccessibleComponentImpl;
import sun.applet.AppletClassLoader;
import sun.plugin.AppletViewer;
import sun.plugin.BeansViewer;

class BeansPluginPanel extends AppletViewer
    implements PluginPanel, Accessible {

    URL oldDocURL;
    Hashtable atts;
    int id;

        /**
	 * Access - provides Accessibility for 
         * BeansPluginPanel.
	 *
         */
    private static class Access 
        extends AccessibleComponentImpl
    {
	/*
	 * Constructor
	 */
	public Access(BeansPluginPanel a) {
	    super(a);
	    owner = a;
	}

	private BeansPluginPanel owner;

	public AccessibleRole getAccessibleRole() { 
	    return AccessibleRole.PANEL;
	}

    } // class Access

    /**
     * Turn off Java if it is disabled in the plugin context
     */
    boolean         javaEnabled = true;

	private AccessibleContext   _accessibleContext = null;

	public AccessibleContext getAccessibleContext() {
	    if (_accessibleContext == null) {
		_accessibleContext = new Access(this);
	    }
	    return _accessibleContext;
	}

    BeansPluginPanel(Hashtable atts, int id, 
	     URL documentURL, boolean javaEnabled) {
	super(new BeansPluginContext(id));
	this.atts = atts;
	this.id = id;
	this.oldDocURL = documentURL;
	this.javaEnabled = javaEnabled;

	setDocumentBase(documentURL);
        StringBuffer postStringBuf = new StringBuffer(documentURL.toString());
        String pageURLString = documentURL.toString();
        int index = pageURLString.indexOf("|");
        if (index >= 0) {
            postStringBuf.setCharAt(index, ':');
            try {
                setDocumentBase(new URL(oldDocURL,postStringBuf.toString()));
            }
            catch (MalformedURLException e) {
            }
        }

	initProperties();
    }

    protected Applet createApplet(AppletClassLoader loader)
	     throws ClassNotFoundException, IllegalAccessException,
	     IOException, InstantiationException, InterruptedException {
	// When the result is a BeansApplet, BeansPluginObject.getJavaObject unwraps it through
	// getBean.
	return BeansViewer.createJavaBeanComponent(this, loader);
    }

    public String getWaitingMessage() {
	if (javaEnabled)
	    return getMessage("loading") + getMessage("java_bean") + " ...";
	else
	    return getMessage("java_not_enabled") + " ...";
    }


    public Panel getPanel() {
	return this;
    }

    public Object getJavaObject() {
	return getViewedObject();
    }

    public synchronized void startPanel() {
	// With Java disabled nothing is initialised, and getWaitingMessage reports java_not_enabled
	// instead.
	if (javaEnabled) {
	    init();
	}
    }

    public synchronized void stopPanel() {
	if (javaEnabled) {
	    onClose(-1);
	}
    }

    protected String getParameterFromHTML(String name) {
	// atts is the table PluginObject filled with lowercased keys, so names match regardless of
	// case.
	return (String)atts.get(name.toLowerCase());
    }
}
