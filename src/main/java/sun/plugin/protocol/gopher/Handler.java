/*
 * Asks the statically set ProxyHandler for the URL's proxy. When it names a proxy host, the gopher
 * request goes through the plugin's HttpURLConnection to that proxy; otherwise the JDK gopher
 * handler opens the connection directly.
 */
package sun.plugin.protocol.gopher;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.http.HttpURLConnection;

public class Handler extends sun.net.www.protocol.gopher.Handler {
    /**
     * Shared by every instance; stays null until setProxyHandler is called, and then no proxy
     * lookup is done.
     */
    protected static ProxyHandler handler = null;

    public static void setProxyHandler(ProxyHandler proxyHandler) {
	handler = proxyHandler;
    }
    
    public URLConnection openConnection(URL u) throws IOException {

        ProxyInfo proxyInfo = null;

	if (handler != null) {
	    proxyInfo = handler.getProxyInfo(u);
	}
        
        // A ProxyInfo whose host is null counts the same as no answer.
        if (proxyInfo != null && proxyInfo.getProxy() != null) {
            return new HttpURLConnection(u, proxyInfo.getProxy(),
                proxyInfo.getPort());
        }
        else {
            return super.openConnection(u);
        }
    }
}
