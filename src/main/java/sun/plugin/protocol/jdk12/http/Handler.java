/*
 * Works like the plugin http handler but builds the jdk12 HttpURLConnection. The proxy comes from
 * the parent's static handler, which is the field that setProxyHandler sets.
 */
package sun.plugin.protocol.jdk12.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.plugin.protocol.ProxyInfo;

public class Handler extends sun.plugin.protocol.http.Handler {

    public URLConnection openConnection(URL u) throws IOException {
        ProxyInfo proxyInfo = null;
	// Cleared on every call so that an earlier URL's proxy does not carry over.
	super.proxy = null;
	super.proxyPort = -1;
	if (sun.plugin.protocol.http.Handler.handler != null) {
	    proxyInfo = sun.plugin.protocol.http.Handler.handler.getProxyInfo(u);
	}
        if (proxyInfo != null) {
            super.proxy = proxyInfo.getProxy();
            super.proxyPort = proxyInfo.getPort();
        } 
        
	return new HttpURLConnection(u, this);
    }

    /**
     * Read by the jdk12 connection's constructor.
     */
    protected String getProxy() {
        return super.proxy;
    }
    
    protected int getPort() {
        return super.proxyPort;
    }
}
