/*
 * Stand-in for what the browser keeps and hands to the plug-in through native code: the proxy
 * credentials it has stored and the cookies of its pages; plus the start that the browser side
 * makes in every JVM it runs the plug-in in. The JNI library (stubs/native/hosts.c, built as
 * libpluginhost) answers HttpsClient's and HttpURLConnection's natives with the static methods
 * here; loading this class loads that library.
 */
package sun.plugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class HostServices {

    static {
	System.loadLibrary("pluginhost");
    }

    /**
     * Proxy credentials (base64 of name:password) by "host:port:realm".
     */
    private static Hashtable proxyAuths = new Hashtable();

    /**
     * Cookie header values by host name.
     */
    private static Hashtable cookies = new Hashtable();

    /**
     * Takes the host options at the start of args (-proxy SETTINGS, -cookie NAME=VALUE for the
     * page's host, -proxyauth HOST:PORT:REALM:BASE64), then does what the browser side does
     * when it starts the plug-in: loadPropertiesFiles and initEnvironment with the network
     * access level of the user's properties file (host level when absent) and the proxy
     * settings. Returns the index of the first argument after the options (the page URL).
     */
    public static int startHost(String[] args) throws IOException {
	String proxy = "";
	Vector pageCookies = new Vector();
	int i = 0;
	for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
	    String value = args[i + 1];
	    if (args[i].equals("-proxy")) {
		proxy = value;
	    } else if (args[i].equals("-cookie")) {
		pageCookies.addElement(value);
	    } else if (args[i].equals("-proxyauth")) {
		int a = value.indexOf(':');
		int b = value.indexOf(':', a + 1);
		int c = value.lastIndexOf(':');
		addProxyAuth(value.substring(0, a),
			     Integer.parseInt(value.substring(a + 1, b)),
			     value.substring(b + 1, c), value.substring(c + 1));
	    } else {
		throw new IllegalArgumentException("unknown option " + args[i]);
	    }
	}
	AppletViewer.loadPropertiesFiles();
	int level = AppletViewer.NETWORK_ACCESS_HOST;
	try {
	    Properties props = new Properties();
	    FileInputStream in = new FileInputStream(AppletViewer.theUserPropertiesFile);
	    props.load(in);
	    in.close();
	    level = Integer.parseInt(props.getProperty("javaplugin.network.access", "1").trim());
	} catch (Exception e) {
	}
	AppletViewer.initEnvironment(level, proxy, "");

	// no URL before initEnvironment: the JDK keeps the first handler that it finds for a protocol
	if (i < args.length) {
	    String host = new URL(args[i]).getHost();
	    for (int k = 0; k < pageCookies.size(); k++) {
		String old = (String)cookies.get(host);
		String c = (String)pageCookies.elementAt(k);
		cookies.put(host, old == null ? c : old + "; " + c);
	    }
	}
	return i;
    }

    /**
     * The stored credentials for the proxy as a Proxy-authorization value, for the realm or,
     * when realm is null, for any realm of that proxy; null when none is stored.
     */
    public static String getProxyAuth(String host, int port, String realm) {
	String key = host + ":" + port + ":";
	for (Enumeration e = proxyAuths.keys(); e.hasMoreElements(); ) {
	    String k = (String)e.nextElement();
	    if (realm == null ? k.startsWith(key) : k.equals(key + realm)) {
		return "Basic " + proxyAuths.get(k);
	    }
	}
	return null;
    }

    public static void addProxyAuth(String host, int port, String realm, String auth) {
	proxyAuths.put(host + ":" + port + ":" + realm, auth);
    }

    public static void removeProxyAuth(String host, int port, String realm) {
	proxyAuths.remove(host + ":" + port + ":" + realm);
    }

    /**
     * The cookies given for the URL's host, or null.
     */
    public static String findCookieForURL(String url) {
	try {
	    return (String)cookies.get(new URL(url).getHost());
	} catch (MalformedURLException e) {
	    return null;
	}
    }

    /**
     * A host's input lines, read on a daemon thread, so that closing a host window (this
     * listens to them) ends the input as the end of the input does.
     */
    public static class Input extends WindowAdapter implements Runnable {
	private BufferedReader in;
	private Vector lines = new Vector();
	private boolean ended;

	public Input(BufferedReader in) {
	    this.in = in;
	    Thread t = new Thread(this, "host input");
	    t.setDaemon(true);
	    t.start();
	}

	public void run() {
	    try {
		String s;
		while ((s = in.readLine()) != null) {
		    synchronized (this) {
			lines.addElement(s);
			notifyAll();
		    }
		}
	    } catch (IOException e) {
	    }
	    end(false);
	}

	public void windowClosing(WindowEvent e) {
	    end(true);
	}

	private synchronized void end(boolean dropLines) {
	    if (dropLines) {
		lines.removeAllElements();
	    }
	    ended = true;
	    notifyAll();
	}

	/**
	 * The next line; null at the end of the input or once a window closes.
	 */
	public synchronized String next() throws InterruptedException {
	    while (lines.isEmpty() && !ended) {
		wait();
	    }
	    if (lines.isEmpty()) {
		return null;
	    }
	    String s = (String)lines.elementAt(0);
	    lines.removeElementAt(0);
	    return s;
	}
    }
}
