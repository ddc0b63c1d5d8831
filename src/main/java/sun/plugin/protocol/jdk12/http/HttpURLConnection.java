package sun.plugin.protocol.jdk12.http;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import sun.plugin.protocol.http.HttpClient;

public class HttpURLConnection extends sun.net.www.protocol.http.HttpURLConnection {

    String proxy = null;
    int proxyPort = -1;
    boolean failedOnce = false;

    public HttpURLConnection(URL url, Handler handler) throws IOException {
	super(url, handler);

     	proxy = handler.getProxy();
	proxyPort = handler.getPort();
    }
    
    public HttpURLConnection(URL url, String host, int port) throws IOException {
	super(url, host, port);
        proxy = host;
        proxyPort = port;
    }
    
    /**
     * Runs inside doPrivileged; only http gets a direct client on the first try, every other
     * protocol or retry uses the proxied client.
     */
    void privBlock() throws Exception {

	if ("http".equals(url.getProtocol()) && !failedOnce) {
	    http = HttpClient.New(url, proxy, proxyPort);
        } else {
	    http = getProxiedClient(url, proxy, proxyPort);
        }

        ps = (PrintStream)http.getOutputStream();
    }

    /**
     * Opens a connection to the server, using a privileged block
     */
    public synchronized void connect() throws IOException {
        if (connected) {
            return;
        }

	String msg = getMessage("opening_url") + url + " ";
	if (proxy == null) {
	    msg += getMessage("no_proxy");
	} else {
	    msg += getMessage("proxy_equals") + proxy;
	    if (proxyPort != -1) {
		msg += ":" + proxyPort;
	    }
	}
	System.out.println(msg);
	System.out.flush();

	// check for connect permissions before we actually do the privileged
	// open -- if none, then it will throw something more descriptive.
	SecurityManager sm = System.getSecurityManager();
	// The caller's connect permission is checked before privileges are raised, so code without it
	// gets a SecurityException for the real host.
	if (sm != null) {
	    sm.checkConnect(url.getHost(), url.getPort());
	}
	try {
	    // Opening the socket runs with this code's own privileges rather than those of the calling
	    // applet.
	    AccessController.doPrivileged(new PrivilegedBlockAction(this));
	} catch (PrivilegedActionException e) {
	    // Unwraps the checked exception from privBlock; assumes it is an IOException, as any other
	    // kind would raise ClassCastException.
	    throw (IOException)e.getException();
	}
        // Set only after the client was obtained, so a failure leaves the connection able to
        // retry.
        connected=true;
    }

    /**
     * Returns a new client, not taken from the keep-alive cache, that goes through the given
     * proxy (directly to the server when proxyHost is null).
     */
    protected sun.net.www.http.HttpClient getProxiedClient(URL url, String proxyHost,
	int proxyPort) throws IOException {
	return new HttpClient(url, proxyHost, proxyPort);
    }

    /* Called when a new client is needed; remembers that the first
     * attempt failed and falls back to a proxied client.
     */ 
    protected final sun.net.www.http.HttpClient getNewClient(URL url)
	throws IOException {
	// Makes any later privBlock call use the proxied client.
	failedOnce = true;
        return getProxiedClient(url, proxy, proxyPort);
    }

    private static ResourceBundle rb = null;
    
    /**
     * Caches the bundle; a missing bundle or key yields the key unchanged.
     */
    public static String getMessage(String msg) {
	try {
	    if (rb == null) {
		rb = ResourceBundle.getBundle("sun.plugin.resources.Activator");
	    }
	    return rb.getString(msg);
	} catch (MissingResourceException e) {
	    return msg;
	}
    }
    
    /**
     * Lets connect open the client within AccessController.doPrivileged.
     */
    class PrivilegedBlockAction implements PrivilegedExceptionAction {
	HttpURLConnection conn;

	PrivilegedBlockAction(HttpURLConnection c) { conn = c; }
	public Object run() throws Exception {
	    conn.privBlock();
	    return null;
	}
    }
}
