/*
 * Hosts one applet inside the browser plugin. The constructor binds an AppletPluginContext for the
 * instance id, fixes the document base, loads properties and redirects standard output; after
 * that, PluginObject calls startPanel and stopPanel to run and end the applet. Parameters come
 * from the attribute table that PluginObject filled with lowercased names, and status messages go
 * back to the page through PluginContext's native calls. Once opened, the console window is kept
 * in consoleWindow until stopPanel disposes it.
 */
package sun.plugin.navig.win32;

import java.awt.Panel;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import sun.applet.AccessibleComponentImpl;
import sun.plugin.AppletViewer;
import sun.plugin.ConsoleWindow;
import sun.plugin.DebugOutputStream;

class AppletPluginPanel extends AppletViewer
    implements PluginPanel, Accessible {

    URL oldDocURL;
    Hashtable atts;
    int id;

        /**
	 * Access - provides Accessibility for 
         * AppletPluginPanel.
	 *
         */
    private static class Access 
        extends AccessibleComponentImpl
    {
	/*
	 * Constructor
	 */
	public Access(AppletPluginPanel a) {
	    super(a);
	    owner = a;
	}

	private AppletPluginPanel owner;

	public AccessibleRole getAccessibleRole() { 
	    return AccessibleRole.PANEL;
	}

    } // class Access

	/**
	 * Discards every byte written. openJavaConsole points System.out and System.err at it when the
	 * console is off, so output goes nowhere.
	 */
	private static class NullOut extends OutputStream {

		private AppletPluginPanel owner;

		public void close() throws IOException {}

		public void flush() throws IOException {}

		public void write(byte[] b) throws IOException {}

		public void write(byte[] b, int off, int len)
			throws IOException {}

		public void write(int b) throws IOException {}

		NullOut(AppletPluginPanel a) {

			owner = a;
		}
	}

    /**
     * Turn off Java if it is disabled in the plugin context
     */
    boolean         javaEnabled         = true;

    private ConsoleWindow consoleWindow = null;

    public ConsoleWindow getJavaConsole() {
	return consoleWindow;
    }

	private AccessibleContext   _accessibleContext = null;

	public AccessibleContext getAccessibleContext() {
	    if (_accessibleContext == null) {
		_accessibleContext = new Access(this);
	    }
	    return _accessibleContext;
	}

	public void openJavaConsole() {
		// Lookups fall through to the system properties as defaults, so javaplugin.console is read
		// from them. Any value other than true, in any letter case, counts as false.
		Properties p = new Properties(System.getProperties());
		String consoleProperty = p.getProperty("javaplugin.console", "false");

		if ("true".equalsIgnoreCase(consoleProperty)) {
		    if (consoleWindow == null) {
			consoleWindow = ConsoleWindow.getConsoleWindow();
		    }
		    // Out and err each get their own DebugOutputStream over the same console window, and
		    // these calls change the streams for the whole process.
		    PrintStream ps = new PrintStream(new DebugOutputStream(consoleWindow));
		    System.setErr(ps);
		    ps = new PrintStream(new DebugOutputStream(consoleWindow));
		    System.setOut(ps);
		    consoleWindow.show();
		    System.out.print(AppletViewer.getMessage("product_name"));
		    System.out.print(" version 1.1.8.27");
		    System.out.println("");
		    System.out.println(AppletViewer.getMessage("using_jre_version") + " " + System.getProperty("java.version"));
		    System.out.println(AppletViewer.getMessage("user_home_dir") + " = " + System.getProperty("user.home"));
		    if(AppletViewer.handler != null) {
			System.out.println(AppletViewer.handler);
		    }
		    return;
		} else {
			PrintStream ps = new PrintStream(new NullOut(this));
			System.setOut(ps);
			System.setErr(ps);
		}
	}

    AppletPluginPanel(Hashtable atts, int id, 
	     URL documentURL, boolean javaEnabled) {
	super(new AppletPluginContext(id));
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

	openJavaConsole();
    }


    public void showAppletException(Throwable t) {
	if (t != null) {
	    PluginContext.showStatus(id, 
				     getMessage("status_exception") + t.toString());
	    t.printStackTrace();
	}
    }

    public Panel getPanel() {
	return this;
    }

    public String getWaitingMessage() {
	if (javaEnabled)
	    return getMessage("loading") + getMessage("java_applet") + " ...";
	else
	    return getMessage("java_not_enabled") + " ...";
    }

    public Object getJavaObject() {
	return getViewedObject();
    }

    public synchronized void startPanel() {
	if (javaEnabled) {
	    init();
	}
    }

    public synchronized void stopPanel() {

	if (javaEnabled) {
	    onClose(-1);
	}


	// caching is inherited. When it is off, the console is disposed and the field cleared, so the
	// next openJavaConsole fetches a new window.
	if (!caching && consoleWindow != null) {
	    ConsoleWindow.disposeConsoleWindow();
	    consoleWindow = null;
	}
    }

    protected String getParameterFromHTML(String name) {
	// Keys were lowercased when PluginObject built atts, so lowercasing here makes lookups
	// case-insensitive. An unknown name gives null.
	return (String)atts.get(name.toLowerCase());
    }
}
