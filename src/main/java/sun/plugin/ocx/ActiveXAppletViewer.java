package sun.plugin.ocx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import sun.plugin.ActivatorAppletContext;
import sun.plugin.AppletViewer;
import sun.plugin.ConsoleWindow;
import sun.plugin.DebugOutputStream;

/**
 * This class overrides AppletViewer to provide
 * support specific to ActiveX embedding of the plugin.
 */
public class ActiveXAppletViewer extends AppletViewer {
    /**
     * Native handle for this applet; zero means no native side exists, either never set or cleared
     * by onClose.
     */
    private int handle;

    private ConsoleWindow consoleWindow;

    private static Vector classRefs;

    /**
     * Constructor for ActiveXAppletViewer.
     *
     * @param h      Internal handle for this applet
     */
    private ActiveXAppletViewer(int h) {
        // The context is built from the same handle before the field is set, since super() must
        // run first.
        super(new ActiveXAppletContext(h));
        handle = h;
    }

    protected ActiveXAppletViewer(ActivatorAppletContext context,  int h) {
        super(context);
        handle = h;
    }

    /**
     * Called to change the applet status string.
     *
     * @param s New state
     */
    public void showAppletStatus(String s) {
        // After onClose clears the handle, status changes are dropped so no native notification
        // goes to a released handle.
        if (handle != 0) {
            super.showAppletStatus(s);
            // Passes the inherited status field, which the super call has just updated, rather
            // than the string argument.
            statusNotification(status);
        }
    }

    /**
     * Called to change the applet error status string.
     *
     * @param s New state
     */
    public void showAppletStatus(String s, Object o) {
        // Unlike the one-argument form, this does not check the handle, so it notifies natively
        // even after close.
        super.showAppletStatus(s, o);
        statusNotification(status);
    }

    /**
     * Get an applet parameter defined in the HTML file.
     *
     * @param key    Item of info to return
     *
     * @return Value of requested parameter
     */
    public String getParameterFromHTML(String key) {
        if (handle != 0) {
            // A handle of zero makes this return null, so callers must treat every parameter as
            // missing.
            return nativeGetParameter(key, handle);
        } else {
            return null;
        }
    }

    /**
     * Get the Java console
     */

    public ConsoleWindow getJavaConsole() {

	return consoleWindow;

    }

    /***** DEALING WITH THE JAVA CONSOLE *****/
    /************************************/
    /*     System.out and System.err    */
    /*     are discarded unless the     */
    /*     Java console is enabled.     */
    /************************************/

    public void openJavaConsole() {
       // The system properties are wrapped as defaults, so a lookup falls back to them and a
       // missing key yields "false".
       boolean consoleEnabled = "true".equalsIgnoreCase(
          (new Properties(System.getProperties())).getProperty("javaplugin.console", "false"));
       if (consoleEnabled) {
          if (consoleWindow == null) {
             consoleWindow = ConsoleWindow.getConsoleWindow();
          }

          // Each stream gets its own DebugOutputStream over the shared console window.
          DebugOutputStream dbgOutStream = new DebugOutputStream(consoleWindow);
          System.setErr(new PrintStream(dbgOutStream));

          dbgOutStream = new DebugOutputStream(consoleWindow);
          System.setOut(new PrintStream(dbgOutStream));

          // The window is shown only after both streams are redirected, so the banner below lands
          // in the console.
          consoleWindow.show();

          System.out.print(getMessage("product_name"));
          System.out.print(" version 1.1.8.27");
          System.out.println("");
          System.out.println(getMessage("using_jre_version") + " "
                             + System.getProperty("java.version"));
          System.out.println(getMessage("user_home_dir") + " = "
                             + System.getProperty("user.home"));

          if (handler != null)
             System.out.println(handler);
       } else {
          // With the console off, both out and err go to one stream that drops every byte.
          NullOut nout = new NullOut(this);
          PrintStream nullStream = new PrintStream(nout);
          System.setOut(nullStream);
          System.setErr(nullStream);
       }
    }

    private static class NullOut extends OutputStream {
        public void close() throws IOException {
        }
        public void flush() throws IOException {
        }
        public void write(byte[] b) throws IOException {
        }

        public void write(byte[] b, int off, int len) throws IOException {
        }

        public void write(int b) throws IOException {
        }

        NullOut(ActiveXAppletViewer v) {
            viewer = v;
        }
        private ActiveXAppletViewer viewer;
    }

    /**
     * Overriden to release our reference
     */
    public void onClose(int reason) {
        // The handle is cleared first so status calls made during the rest of the close skip
        // native notification.
        handle = 0;
        // always dispose of the ActiveXAppletContext
        ActiveXAppletContext ctx;
        try {
            // The context may be a plain ActivatorAppletContext from the protected constructor;
            // the failed cast is ignored and only an ActiveX context is disposed.
            ctx = (ActiveXAppletContext)getAppletContext();
            ctx.onClose();
         }
         catch (ClassCastException e) {
         }
        super.onClose(reason);

	// When caching is on, the console window is kept for reuse and not disposed.
	if (!caching) {
           if (consoleWindow != null) {
	       ConsoleWindow.disposeConsoleWindow();
	       consoleWindow = null;
           }
	}

	// Hold references to these classes after the applet is closed
	Compiler.disable();
	// A fresh static Vector keeps these classes reachable after the applet closes; each call
	// replaces the last one.
	classRefs = new Vector(7);
	// Lookups stop at the first missing class, keeping only the ones already found.
	try {
	    classRefs.addElement(Class.forName("sun.plugin.JavaExitEvent"));
	    classRefs.addElement(Class.forName("sun.plugin.JavaExitListener"));
	    classRefs.addElement(Class.forName("sun.plugin.JavaRunTime"));
	    classRefs.addElement(Class.forName("sun.plugin.navig.win32.PluginContext"));
	    classRefs.addElement(Class.forName("sun.plugin.navig.win32.PluginObject"));
	    classRefs.addElement(Class.forName("java.util.Enumeration"));
	    classRefs.addElement(Class.forName("java.util.VectorEnumerator"));
	} catch (ClassNotFoundException cnfe) {
	}
    }

    /**
     * Overriden to open the Java console early.
     */
    public void init() {
        // Properties must be set before the console opens and before super.init() runs.
        initProperties();
	openJavaConsole();
        super.init();
    }

    /**
     * Search for keyboard bridging request
     *
     * @return true if bridging requested, false if not
     */
    public boolean bridgeEvents() {
        String value = getParameter("bridgeevents");
        if (value == null)
            return false;
        // Only "yes", in any case, turns bridging on; a missing or other value means false.
        if (value.equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }

    public void setDocumentBase(String documentURLString) {
    	URL documenturl = null;
	// A '#' fragment limits the search to the part before it, so slashes in the fragment are
	// ignored.
	int index = documentURLString.indexOf('#');
	int end_index;

	// Find the index where the file name starts
	if (index == -1) {
	    end_index = documentURLString.lastIndexOf('/');
	    // Whichever separator, '/' or '\', comes last wins, so both URL and Windows paths work.
	    if (end_index < documentURLString.lastIndexOf('\\')) {
		end_index = documentURLString.lastIndexOf('\\');
	    }
	} else {
	    end_index = documentURLString.lastIndexOf('/', index);
	    if (end_index < documentURLString.lastIndexOf('\\', index)) {
		end_index = documentURLString.lastIndexOf('\\', index);
	    }
	}
	try {
	    if (end_index == -1) {
		documenturl = new URL(documentURLString);
	    } else {
		documenturl = new URL(documentURLString.substring(0, end_index+1));
	    }
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	    // On a malformed URL the document base is left unchanged.
	    return;
	}
    	super.setDocumentBase(documenturl);
    }

    /* Override so we can point codebase stuff to '.' for IE. */
    protected void initProperties() {

        String javaCodeBase = getParameter("java_codebase");
        String codeBase = javaCodeBase;
        if (javaCodeBase == null) {
            codeBase = getParameter("codebase");
       }
        // With no codebase given and a backslash in the document base, a local path is assumed and
        // codebase is set to ".".
        if ( codeBase == null ) {
            String docBase = getDocumentBase().toString();
            if ( docBase.indexOf('\\') > 0 )
                setParameter("codebase", ".");
        }
	super.initProperties();
    }

    private synchronized native void statusNotification(int state);
    private synchronized native String nativeGetParameter(String key, int handle);
}
