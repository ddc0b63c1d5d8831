package sun.plugin.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.jinitiator.protocol.https.HttpsClient;

public class HttpURLConnection extends sun.net.www.protocol.http.HttpURLConnection {

    String proxy;
    int proxyPort = -1;
    boolean failedOnce = false;

    public HttpURLConnection(URL u, Handler handler) throws IOException {
	super(u, handler);

     	proxy = handler.getProxy();
	proxyPort = handler.getPort();
    }
    
    public HttpURLConnection(URL u, String host, int port) throws IOException {
	super(u, host, port);
        proxy = host;
        proxyPort = port;
    }

    /**
     * Opens a connection to the server if not already opened.
     *
     */
    public synchronized void connect() throws IOException {
        if (connected) {
            return;
        }

	// Logs the URL and chosen proxy to the console; port -1 means none was given and is left out.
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

	// see if native code has any cookies for us
        try {  
	    // A cookie the caller set explicitly wins over the browser's cookie.
	    if (getRequestProperty("cookie") == null) { // no cookies set yet.
		String cookies = findCookieForURL(url.toString());
		if (cookies != null) {
		    setRequestProperty("cookie", cookies);
		}
	    }
        } catch (UnsatisfiedLinkError ex) { // native cookie lookup not available
        }
            
        // after a failed attempt, fall back to a proxied client
	if ("http".equals(url.getProtocol()) && !failedOnce) {
	    // Only the first attempt for http or https uses the protocol's own client; once failedOnce
	    // is set every further connect uses the proxied client.
	    http = HttpClient.New(url, proxy, proxyPort);
	} else if ("https".equals(url.getProtocol()) && !failedOnce) {
	    http = HttpsClient.New(url, proxy, proxyPort);
        } else {
	    http = getProxiedClient(url, proxy, proxyPort);
        }

        ps = (PrintStream)http.getOutputStream();
        connected=true;
    }

    /**
     * Connects first: the JDK's streams mark the connection as connecting before they connect,
     * and connect() could then no longer set the browser's cookie.
     */
    public synchronized InputStream getInputStream() throws IOException {
	connect();
	return super.getInputStream();
    }

    public synchronized OutputStream getOutputStream() throws IOException {
	connect();
	return super.getOutputStream();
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
	// Set before returning, so a later connect on this object skips the direct clients.
	failedOnce = true;
        return getProxiedClient(url, proxy, proxyPort);
    }

    private static ResourceBundle rb = null;
    
    /**
     * Loads the bundle once; a missing key or bundle returns the key itself, so the log message
     * still prints.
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
    
    //
    // Looks up the browser's cookie for the given URL through native code.
    //
    private native String findCookieForURL(String url);
}
