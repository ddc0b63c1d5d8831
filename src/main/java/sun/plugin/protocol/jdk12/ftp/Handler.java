package sun.plugin.protocol.jdk12.ftp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import sun.net.www.protocol.ftp.FtpURLConnection;
import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.jdk12.http.HttpURLConnection;

public class Handler extends URLStreamHandler {

    /**
     * Shared by all instances and set through setProxyHandler; while it is null, no lookup is
     * done.
     */
    static ProxyHandler handler = null;

    public static void setProxyHandler(ProxyHandler proxyHandler) {
	handler = proxyHandler;
    }
    
    public URLConnection openConnection(URL u) {
        try {
            ProxyInfo proxyInfo = null;
            if (handler != null) {
                proxyInfo = handler.getProxyInfo(u);
            }
            
            if (proxyInfo != null && proxyInfo.getProxy() != null) {
                return new HttpURLConnection(u, proxyInfo.getProxy(),
                    proxyInfo.getPort());
            }
            else {
                return superOpenConnection(u);
            }
        }
        catch (IOException e) {
            // Thrown by the ProxyHandler lookup or by the proxied connection's constructor.
            return superOpenConnection(u);
        }
    }

    protected URLConnection superOpenConnection(URL u) {

        try {
            // Reads ftpProxySet, ftpProxyHost and ftpProxyPort with the ftp handler's privileges.
            ProxyInfo ftpProxy = sun.plugin.protocol.ftp.Handler.getFtpProxyInfo();
            if (ftpProxy.getProxy() != null) {
                return new HttpURLConnection(u, ftpProxy.getProxy(), ftpProxy.getPort());
            }
        } catch (IOException e) {}
    
	// Reached when no ftp proxy is set or when building the proxied connection threw.
	return new FtpURLConnection(u);
    }

    protected void parseURL(URL u, String spec, int start, int limit) {
	String host = null;
	int port = -1;
	String file = null;

	// parse host name
	boolean absoluteURL = spec.regionMatches(true, 0, "ftp://", 0, 6);
	// A relative spec that begins with "/" replaces the context's whole file.
	boolean absolutePath = !absoluteURL && spec.startsWith("/");

	int authorityIndex = -1;
	if (absoluteURL) {
	    spec = spec.substring(start+2, limit);
	    // find authority section, which is at most up to the first '/'
	    authorityIndex = spec.indexOf('/', 0);
	    if (authorityIndex < 0) {
		authorityIndex = spec.length();
	    }
	    // At this point the host still holds any user info and port.
	    host = spec.substring(0, authorityIndex);
	} else if (u != null) {
	    host = u.getHost();
	    if (host == null) throw new NullPointerException("no host specified");
	}

	// user name and password in url spec:
	// reject an @ sign that has no user:password before it
	int userpwdIndex = host.indexOf('@');
	if (userpwdIndex < 0) {
	    userpwdIndex = 0;
	} else {
	    // An '@' with no ':' before it fails here.
	    if (host.substring(0, userpwdIndex).indexOf(':') < 0) {
		throw new NullPointerException("no user/password specified");
	    }
	}

	// check if port is included, and if yes, parse the port #
	int index = host.indexOf(':', userpwdIndex);
	// The search starts at the '@' so the password's colon is skipped. For "u:p@h:21" the colon at
	// 5 gives port 21 and host "u:p@h", so the user info stays in the host.
	if (index > 0) {
	    try {
		// A malformed port leaves port at -1, but the host is still cut at the colon.
		port = Integer.parseInt(host.substring(index+1));
	    } catch (NumberFormatException e) {
		// port number does not have correct format
	    }
	    host = host.substring(0, index);
	}

	// parse file name
	if (!absolutePath) {
	    if (absoluteURL) {
		// Everything from the first '/' on, such as "/d/f"; it is empty when there is no '/'.
		file = spec.substring(authorityIndex);
	    } else {
		file = u.getFile();
		// Resolves against the context's directory: with file "/a/b.txt" and spec "c.txt", the
		// result is "/a/c.txt".
		if (!file.endsWith("/")) file = file.substring(0, file.lastIndexOf('/')+1);
		file += spec;
	    }
	} else {
	    file = spec;
	}

	setURL(u, "ftp", host, port, file, null);
    }
}
