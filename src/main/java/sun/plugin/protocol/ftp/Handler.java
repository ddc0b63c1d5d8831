package sun.plugin.protocol.ftp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.net.www.protocol.ftp.FtpURLConnection;
import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.http.HttpURLConnection;

public class Handler extends URLStreamHandler {

    static ProxyHandler handler = null;

    public static void setProxyHandler(ProxyHandler proxyHandler) {
	handler = proxyHandler;
    }
    
    /**
     * Unlike the jdk12 version, errors creating the HTTP proxy connection are not caught here.
     */
    public URLConnection openConnection(URL u) throws IOException {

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

    protected URLConnection superOpenConnection(URL u) throws IOException {
	// Used only when no plug-in proxy applies; an empty ftp proxy host means a direct FTP
	// connection.
	ProxyInfo ftpProxy = getFtpProxyInfo();
	if (ftpProxy.getProxy() != null) {
	    return new HttpURLConnection(u, ftpProxy.getProxy(), ftpProxy.getPort());
	}
	return new FtpURLConnection(u);
    }

    /**
     * The ftp proxy that ftpProxySet, ftpProxyHost and ftpProxyPort name; a null proxy when it is
     * not set or its host is empty. Read with the handler's own rights: the applet's code on the
     * stack may not read them. The jdk12 handler uses it too.
     */
    public static ProxyInfo getFtpProxyInfo() {
	return (ProxyInfo) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		String proxy = System.getProperty("ftpProxyHost");
		if (!Boolean.getBoolean("ftpProxySet") || proxy == null || proxy.length() == 0) {
		    proxy = null;
		}
		return new ProxyInfo(proxy, Integer.getInteger("ftpProxyPort", 80).intValue());
	    }
	});
    }

    protected void parseURL(URL u, String spec, int start, int limit) {
	String host = null;
	int port = -1;
	String file = null;
	
	// parse host name
	boolean absoluteURL = spec.regionMatches(true, 0, "ftp://", 0, 6);
	// A relative spec starting with '/' keeps the context host but replaces the whole path.
	boolean absolutePath = !absoluteURL && spec.startsWith("/");

	int authorityIndex = -1;
	if (absoluteURL) {
	    // Drops the leading "//", assuming start points just after "ftp:".
	    spec = spec.substring(start+2, limit);
	    // find authority section, which is at most up to the first '/'
	    authorityIndex = spec.indexOf('/', 0);
	    // No '/' means the rest of the spec is all authority and the path is empty.
	    if (authorityIndex < 0) {
		authorityIndex = spec.length();
	    }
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
	    // An '@' must follow "user:password", so "bob@host" throws.
	    if (host.substring(0, userpwdIndex).indexOf(':') < 0) {
		throw new NullPointerException("no user/password specified");
	    }
	}

	// check if port is included, and if yes, parse the port #
	int index = host.indexOf(':', userpwdIndex);
	if (index > 0) {
	    try {
		// On a bad port the value stays -1, yet the host is still trimmed at the colon.
		port = Integer.parseInt(host.substring(index+1));
	    } catch (NumberFormatException e) {
		// port number does not have correct format
	    }
	    host = host.substring(0, index);
	}

	// parse file name
	if (!absolutePath) {
	    if (absoluteURL) {
		file = spec.substring(authorityIndex);
	    } else {
		file = u.getFile();
		// Keeps the context directory: "/dir/x" with spec "y" becomes "/dir/y".
		if (!file.endsWith("/")) file = file.substring(0, file.lastIndexOf('/')+1);
		file += spec;
	    }
	} else {
	    file = spec;
	}


	setURL(u, "ftp", host, port, file, null);
    }
}
