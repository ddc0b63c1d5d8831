/*
 * Each openConnection clears the proxy fields inherited from the JDK handler, fills them from the
 * ProxyHandler's answer and builds a plugin HttpURLConnection. That connection reads the fields
 * back through getProxy and getPort when it is constructed.
 */
package sun.plugin.protocol.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;

public class Handler extends sun.net.www.protocol.http.Handler {
    protected static ProxyHandler handler = null;

    public static void setProxyHandler(ProxyHandler proxyHandler) {
	handler = proxyHandler;
    }
    
    public URLConnection openConnection(URL u) throws IOException {

        ProxyInfo proxyInfo = null;
	// Cleared on every call so that a proxy found for an earlier URL is not reused for this one.
	super.proxy = null;
	super.proxyPort = -1;

	if (handler != null) {
	    proxyInfo = handler.getProxyInfo(u);
	}

        // Unlike the ftp and gopher handlers, the answer is copied even when its host is null,
        // which leaves the connection without a proxy.
        if (proxyInfo != null) {
            super.proxy = proxyInfo.getProxy();
            super.proxyPort = proxyInfo.getPort();
        } 
        
	return new HttpURLConnection(u, this);
    }

    protected String getProxy() {
        return super.proxy;
    }
    
    protected int getPort() {
        return super.proxyPort;
    }
}
