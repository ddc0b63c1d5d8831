package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.server.RMISocketFactory;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import sun.applet.AccessibleComponentImpl;
import sun.applet.AppletClassLoader;
import sun.applet.AppletMessageHandler;
import sun.applet.JinitAppletPanel;
import sun.net.www.MimeTable;
import sun.net.www.protocol.http.HttpURLConnection;
import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyType;
import sun.plugin.protocol.http.Handler;

/**
 * Panel that takes its attributes from the hosting HTML and registers itself with an
 * ActivatorAppletContext. Parameter names are stored lowercased.
 */
public abstract class AppletViewer extends JinitAppletPanel implements ProxyType, Accessible {

    public static final int NETWORK_ACCESS_NONE = 0;
    public static final int NETWORK_ACCESS_HOST = 1;
    public static final int NETWORK_ACCESS_UNRESTRICTED = 2;
    
	private static class Access extends AccessibleComponentImpl {
		private AppletViewer viewer;
        
		public Access(AppletViewer viewer) {
			super(viewer);
			this.viewer = viewer;
		}
        
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.FRAME;
		}
	}
	
	private static boolean debug = true;

    private static boolean initialized = false;

    public static boolean javaEnabled = true;

    public static String theVersion = "1.1";

    private static String defaultSaveFile = "Applet.ser";

    public static File theUserPropertiesFile;

    public static File theAppletViewerPropsFile;

    public static File javaSecurityPropsFile;
    
    URL documentURL;

    URL baseURL;


    private static AppletMessageHandler amh = new AppletMessageHandler(
	    "appletpanel");

    protected Hashtable atts = new Hashtable();

    private static ResourceBundle rb;
    
    private String cookedJars;

    String documentName; 

    protected static ProxyHandler handler = null;
    private AccessibleContext _accessibleContext = null;
    private ActivatorAppletContext appletContext;
    
    public AccessibleContext getAccessibleContext() {
		if (_accessibleContext == null) {
			_accessibleContext = new Access(this);
		}
		return _accessibleContext;
    }

    public static void loadPropertiesFiles() {
		String fileSep = File.separator;
		theUserPropertiesFile = new File(System.getProperty("user.home")
				+ fileSep + ".java" + fileSep + "properties");
		// Creates the user's .java directory if it is missing. The result is ignored.
		new File(theUserPropertiesFile.getParent()).mkdirs();
		theAppletViewerPropsFile = new File(System.getProperty("java.home")
				+ fileSep + "lib" + fileSep + "appletviewer.properties");
		javaSecurityPropsFile = new File(System.getProperty("java.home")
				+ fileSep + "lib" + fileSep + "security" + fileSep
				+ "java.security");
    }

    public static void initEnvironment(int networkAccess, String proxyHost, String proxyPort){

		// Only the first call has any effect. Arguments passed to later calls are ignored.
		if (initialized){
	    	return;
		}		
		initialized = true;
				
		rb = ResourceBundle.getBundle("sun.plugin.resources.Activator");
		
		// The table is backed by the current system properties. Entries put here override them,
		// and the files loaded below override these entries. Because the security file is loaded
		// last, it wins on any key it shares with the user file.
		Properties defaultProps = new Properties(System.getProperties());
		defaultProps.put("acl.read", "+");
		defaultProps.put("acl.read.default", "");
		defaultProps.put("acl.write", "+");
		defaultProps.put("acl.write.default", "");
		defaultProps.put("browser", "sun.plugin");
		defaultProps.put("browser.version", theVersion);
		defaultProps.put("browser.vendor", "Sun Microsystems Inc.");
		defaultProps.put("http.agent", "Activator/" + theVersion);
	
		defaultProps.put("package.restrict.access.sun", "true");
		defaultProps.put("package.restrict.access.netscape", "false");
		defaultProps.put("package.restrict.definition.java", "true");
		defaultProps.put("package.restrict.definition.sun", "true");
		defaultProps.put("package.restrict.definition.netscape","true");
	
		defaultProps.put("java.version.applet", "true");
		defaultProps.put("java.vendor.applet", "true");
		defaultProps.put("java.vendor.url.applet", "true");
		defaultProps.put("java.class.version.applet", "true");
		defaultProps.put("os.name.applet", "true");
		defaultProps.put("os.version.applet", "true");
		defaultProps.put("os.arch.applet", "true");
		defaultProps.put("file.separator.applet", "true");
		defaultProps.put("path.separator.applet", "true");
		defaultProps.put("line.separator.applet", "true");

		defaultProps.put("oracle.jinit", "true");
	
		// Select the protocol handler packages for the running JDK
		if (System.getProperty("java.version","").indexOf("1.1") != -1)
		    defaultProps.put("java.protocol.handler.pkgs", "sun.plugin.protocol|oracle.jinitiator.protocol");    	    
		else
		    defaultProps.put("java.protocol.handler.pkgs", "sun.plugin.protocol.jdk12");
	
		// A missing or unreadable file is skipped. If loadPropertiesFiles has not run, the file is
		// null and this is skipped too.
		try {
		    FileInputStream in = new FileInputStream(theUserPropertiesFile);
	
		    try {
			defaultProps.load(new BufferedInputStream(in));
		    } finally {
			in.close();
		    }
		} catch (Exception e) {
		}	    
		
		// Read java.security properties file
		try {
		    FileInputStream in = new FileInputStream(javaSecurityPropsFile);
	
		    try {
			defaultProps.load(new BufferedInputStream(in));
		    } finally {
			in.close();
		    }
		} catch (Exception e) {
		}	    	
		// Check if we should use browser proxy settings or not
		if ("false".equalsIgnoreCase(defaultProps.
			getProperty("javaplugin.proxy.usebrowsersettings", "true"))) { 
		    // Ignore proxy information from browser caller, so get them
		    // from java.security props file
		    networkAccess = NETWORK_ACCESS_HOST;
		    // With browser settings turned off, access is forced to host level and the proxy comes
		    // from javaplugin.proxy.settings, with no separate port.
		    proxyHost = defaultProps.getProperty("javaplugin.proxy.settings", "");
		    proxyPort = "";
		}
		if (networkAccess != NETWORK_ACCESS_UNRESTRICTED && networkAccess != NETWORK_ACCESS_HOST) {
		    // Any value other than host or unrestricted falls back to no network access.
		    networkAccess = NETWORK_ACCESS_NONE;
		}
	
		// remove only clears entries in this table. Values for these keys in the backing system
		// properties still show through getProperty.
		defaultProps.remove("proxyHost");
		defaultProps.remove("proxyPort");
		defaultProps.remove("http.proxyHost");
		defaultProps.remove("http.proxyPort");
		defaultProps.remove("ftpProxyHost");
		defaultProps.remove("ftpProxyPort");
		defaultProps.remove("ftpProxySet");
		defaultProps.remove("gopherProxyHost");
		defaultProps.remove("gopherProxyPort");
		defaultProps.remove("gopherProxySet");
	
		if (networkAccess != NETWORK_ACCESS_NONE) {
			// When access is none, no handler is installed and handler stays null.
			handler = new ActivatorProxyHandler(networkAccess, proxyHost, proxyPort);
		    if (System.getProperty("java.version","").indexOf("1.1") != -1) {
				Handler.setProxyHandler(handler); // Set the handler for the HTTP class
				sun.plugin.protocol.ftp.Handler.setProxyHandler(handler);
				sun.plugin.protocol.gopher.Handler.setProxyHandler(handler);
				Handler.setProxyHandler(handler); // Set the handler for the HTTP class
			} else {
		   		Handler.setProxyHandler(handler); // Set the handler for the HTTP class
		    	sun.plugin.protocol.gopher.Handler.setProxyHandler(handler);
		    	sun.plugin.protocol.jdk12.ftp.Handler.setProxyHandler(handler);
			}
			
		    try {
				// The RMI socket factory can be set only once per process. The IOException thrown
				// when one is already set is ignored.
				RMISocketFactory.setSocketFactory(new RMIPluginSocketFactory());
		    } catch (IOException e){}
		}

		String pAuthentication = defaultProps.getProperty("javaplugin.proxy.authentication", "true");
		if ("true".equalsIgnoreCase(pAuthentication)){
		    // Set up for proxy authentication.
		    HttpURLConnection.setDefaultAuthenticator(new PluginAuthenticator());
		}
		
		// This runs before the security manager below is installed, while replacing the properties
		// is still unrestricted.
		System.setProperties(defaultProps);


		// Make sure the default MIME table has been initialized.
		try {
	    	MimeTable.getDefaultTable();
		} catch (Throwable e) {	    
	    	e.printStackTrace();
		}

		// Set a security manager that makes sure Java code does not have free reign.
		System.setSecurityManager(new ActivatorSecurityManager());
				
		// This check comes after everything above has been applied. It only sets the flag and
		// prints the message.
		if ("false".equalsIgnoreCase(defaultProps.getProperty("javaplugin.enabled", "true"))) {
			javaEnabled = false;
			System.err.println(AppletViewer.getMessage("java_not_enabled"));	    
			return;
		}
		    	
    } 
    

    protected AppletViewer(ActivatorAppletContext context) {
    	if (context == null) {
    		throw new IllegalArgumentException("AppletContext");
    	}
		this.appletContext = context;
		// Registration makes this panel the context's current panel.
		context.addAppletInContext(this);
    }

    public void init(){
	// Load ClassLoaderInfo. Must be called before handler thread is started.
		ClassLoaderInfo.find(this).addReference();		
		super.init();		
		sendEvent(APPLET_LOAD);
	    sendEvent(APPLET_INIT);
	    sendEvent(APPLET_START);
    }  	
    
   /**
    * Returns at once. The close, including the join on the handler thread, runs on a new thread so
    * the caller is not blocked.
    */
   public void onClose(final int timeout){    	   
   		Runnable onCloseRun = new Runnable(){
   			public void run(){
   				onPrivateClose(timeout);
   			}   			
   		};
   		
   		Thread onCloseThread = new Thread(onCloseRun);
   		onCloseThread.start();    		
   }      

    /**
     * Removes the panel from its context, shuts the applet down and waits
     * up to the given time for the handler thread to end.
     */
    protected void onPrivateClose(int timeout) {
    	// Removed first, so getApplet and getApplets stop returning this panel during shutdown.
    	appletContext.removeAppletFromContext(this);
    	System.out.println("AppletViewer.onClose()");    	
	if (status == APPLET_LOAD) {
	    status = APPLET_ERROR;
	    stopLoading();
	}
	sendEvent(APPLET_STOP);
	
  	if (!caching) {
	    sendEvent(APPLET_DESTROY);
	    sendEvent(APPLET_DISPOSE);
	    sendEvent(APPLET_QUIT);
	}
	
	try {
		
	    // A negative timeout skips waiting. Zero waits with no time limit, as Thread.join does. An
	    // interrupt ends the wait early, and the reference below is still released.
	    if (timeout >= 0){
			getAppletHandlerThread().join(timeout);	   
		}
	} 
	catch (InterruptedException ex) { 
	}
	
// Unload ClassLoaderInfo. Must be after applet has exited.
	ClassLoaderInfo.find(this).removeReference();
    }

    /**
     * Determine the code base from the codebase parameters or the document URL.
     */
    protected void initProperties() {

		// Process the java_codebase argument. If not specified, resort
		// to the codebase.
		String s = getParameter("java_codebase");
		if (s == null) {
		    s = getParameter("codebase");
		}
		if (s != null) {
		    if (!s.endsWith("/")) {
				s += "/";
			}
		   	try {
				// A malformed codebase is ignored, and the document directory is used instead.
				baseURL = new URL(documentURL, s);
		    } catch (MalformedURLException e) {
		    }
		}
		// If not codebase was specified, the baseURL is the document directory
		if (baseURL == null) {
			
		    // Strip the last part of the file name.
		    String f = documentURL.getFile();
		    int k = f.lastIndexOf('/');
		    // For example, "/a/p.html" gives "/a/" and "/p.html" gives "/". A file ending in "/"
		    // leaves baseURL null, so the whole document URL is used.
		    if (k >= 0 && k < f.length()-1) {
				try {
			    	baseURL = new URL(documentURL, f.substring(0, k + 1));
				} catch (MalformedURLException e) {
				}
		    }
		}
	
		if (baseURL == null) {
	    	baseURL = documentURL;
		}
		
    }

    /**
     * Get an applet parameter. First check the parameters that have
     * already been stored; otherwise look it up in the HTML and store
     * the result.
     * @param key the name of the parameter whose value is returned
     */
    public String getParameter(String key) {    	
		String lkey = key.toLowerCase();
		// Only non-null results are cached, so a missing parameter is looked up in the HTML again
		// on every call.
		if (atts.get(lkey) != null) {
	    	return (String) atts.get(lkey);
		}
	
		String retval = null;
		try {
	    	// Any Throwable from the HTML lookup is treated as an absent parameter.
	    	retval = getParameterFromHTML(lkey);
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	
		if (retval != null) {
	    	atts.put(lkey.toLowerCase(), retval);
		}
	
		return retval;
    }
    
    protected abstract String getParameterFromHTML(String key);
    /**
     * Set an applet parameter.
     * 
     * @param key  key of the parameter 
     * @param value the value of the parameter
     */
    public void setParameter(String key, Object value) {
		key = key.toLowerCase();
		// value must be non-null, since toString is called on it. The key is lowercased to match
		// getParameter.
		atts.put(key, value.toString());
    }

    /**
     * Get the base of the document.
     */
    public java.net.URL getDocumentBase() {
    	return documentURL;
    }


    /**
     * Set the base of the document.
     */
    public void setDocumentBase(java.net.URL documentURL) {
    	this.documentURL = documentURL;
    }
	
    /**
     * Get the base used for the CODE tag. If CODEBASE is not specified, 
	 * the document directory is assumed.
     */
    public java.net.URL getCodeBase() {
    	return baseURL;
    }
    
    /**
     * Return the components width specified in the <tag> 
     */
    public int getWidth() {
    	String str = getParameter("width");
    	if (str != null) {
	    	// A percentage yields the current component size. Any other value must parse as a
	    	// plain integer, or a NumberFormatException is thrown; "100px", for example, throws.
	    	if (str.indexOf("%") != -1) {
				return getSize().width;
	    	} else {
				return Integer.valueOf(str).intValue();
	    	}
    	} else {
			return 0;
    	}
    }


    /**
     * Return the components height specified in the <tag> 
     */
    public int getHeight() {
    	String str = getParameter("height");
    	if (str != null) {
	    	if (str.indexOf("%") != -1) {
				return getSize().height;
	    	} else {
				return Integer.valueOf(str).intValue();
	    	}
        } else {
	    	return 0;
        }
    }

    /**
     * Return the CODE tag specified in the <tag> 
     * Note: either code or object must be non-null 
     */
    public String getCode() {
    	String str = getParameter("java_code");
    	if (str == null) {
			str = getParameter("code");
        }
    	return str;
    }

    /**
     * Return the Cooked jar files
     */
    public String getJarFiles(){
    	return cookedJars;
    }

    /**
     * Gets the document name.
     */
    public String getDocumentName() {
    	return this.documentName;
    }   

    /**
     * Sets the document name.
     */
    public void setDocumentName(String name) {
    	documentName = name;
    }

    /**
     * Load the jar files that are needed for the Applet.
     */
    protected void loadJarFiles(AppletClassLoader loader)
	    throws java.io.IOException, InterruptedException {
		String jarFiles = getParameter("java_archive");
		if (jarFiles == null) {
		    jarFiles = getParameter("archive");
		}
		if (jarFiles == null){
		    // No archives specified
		    return;
		}

		ClassLoaderInfo info = ClassLoaderInfo.find(this);
		try {
	   		// The lock covers both the filtering and the superclass load. finally releases it even
	   		// when loading throws.
	   		info.lock();	  
			
		    String modifiedJarFiles = "";

		    StringTokenizer st = new StringTokenizer(jarFiles, ",", false);
		    while (st.hasMoreTokens()) {
				// Tokens are trimmed, and the result is joined with bare commas. For example,
				// "a.jar, b.jar" with neither jar known yields "a.jar,b.jar".
				String jarFile = st.nextToken().trim();
				if (!info.hasJar(jarFile)) {
				    info.addJar(jarFile);
		     	 	if ( modifiedJarFiles.equals("") ) {
				   		modifiedJarFiles = jarFile;
				    } else {
					   	modifiedJarFiles =  modifiedJarFiles + ',' + jarFile;
				    }				
				}
			}
			
		    // Set before the superclass load so that getJarFiles returns the filtered list during
		    // it. It is "" rather than null when every jar is already known.
		    cookedJars = modifiedJarFiles;
	   	
		    super.loadJarFiles(loader);
		} finally {
	    	info.unlock();
		}
    }
    

    /**
     * Return the OBJECT tag specified in the <tag> 
     * Note: either code or object must be non-null 
     */
    public String getSerializedObject(){
    	String str = getParameter("java_object");
    	if (str == null) {
			str = getParameter("object");
        }
    	return str;
    }


    /**
     * Get the Applet object.
     */
    public Applet getApplet() {
    	Applet a = super.getApplet();
    	if (a != null) {
	    	// A BeansApplet wrapper is never exposed as an applet. getViewedObject returns its
	    	// bean instead.
	    	if (a instanceof BeansApplet) {
				return null;
            }
	    	return a;
        }
	return null;
    }

    /**
     * Return the Object (either the Applet or the serialized Bean)
     */
    public Object getViewedObject() {
    	Applet a = super.getApplet();
    	if (a instanceof BeansApplet) {
	    	return ((BeansApplet)a).bean;
        }
    	return a;
    }

    /**
     * Return the applet context
     */
    public AppletContext getAppletContext() {
    	return appletContext;
    }
    
    public void paint(Graphics g) {
		Object viewed = getViewedObject();
	
		// The waiting message is drawn only while no applet or bean is available.
		if (viewed != null) {
		    // do nothing
		} else {
		    if (g == null) {
				return;
		    }
	
		    setBackground(Color.white);
	        g.setColor(Color.black);
		    Dimension d = getSize();
	
		// Center the waiting message in the panel.
		    Font f = g.getFont();
		    FontMetrics fm = null;
		    if (f != null) {
		   		fm = g.getFontMetrics(f);
		    }
			
		    String s = getWaitingMessage();
		    if (d != null && fm != null) {  
				// Centres the text. For example, width 200 and text width 80 give x 60; height 100
				// and ascent 12 give a baseline of 56.
				g.drawString( s, ( d.width - fm.stringWidth( s ) ) / 2, 
		    		( d.height + fm.getAscent( ) ) / 2 );
			}
		}
    }
    
    public String getWaitingMessage() {
		String type = getHandledType();
		return getMessage("loading") + type + " ...";
    }

    public String getName() {
		String appletName = getParameter("name");
		if (appletName != null) {
		    return appletName;
		} 
	
		String s = getCode();
		if (s != null){			
		    // For example, "pkg/Foo.class" gives "pkg/Foo" and "x.ser" gives "x". The code
		    // parameter takes precedence over the object parameter.
		    int k = s.lastIndexOf(".class");
		    if (k != -1) {
				s = s.substring(0, k);
		    }		
		} else {
		    s = getSerializedObject();
		    if (s != null) {
				int k = s.lastIndexOf(".ser");
				if (k != -1) {
		    		s = s.substring(0, k);
				}
		    }
		}
	
		return s;
    }

    /**
     * Return the type that this applet/panel supports.
     */
    protected String getHandledType() {
    	return AppletViewer.getMessage("java_applet");
    }
    
    
    public void setStatus(int status) {
    	this.status = status;
    }
    
    public void showActivatorAppletStatus(String s){    	
		showAppletStatus(s);
    } 
    
    public void showActivatorAppletLog(String s){	
		showAppletLog(s);
    }
    
    public void setDoInit(boolean inited){    	
    	doInit = inited;
    }  
   
	static void debug(String msg) {
		if (debug) 
		    System.err.println("AppletViewerPanel: " + msg);
	}

	/**
	 * Requires initEnvironment to have run first, because rb is null before that. A missing key
	 * returns the key itself.
	 */
	public static String getMessage(String key) {
		try {
		    return rb.getString(key);
		} catch (MissingResourceException e) {
		    return key;
		}
    }
   
} // class AppletViewer
