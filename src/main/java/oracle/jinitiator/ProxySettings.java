/*
 * Formats the proxy that the inherited handler reports for a URL as "host:port", returning null
 * when there is no handler, no proxy info or no proxy host.
 */
package oracle.jinitiator;

import java.net.URL;

import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.http.Handler;

public class ProxySettings extends Handler
{
    /**
     * Get proxy by calling Plugin's method.
     */
    public static String getProxyForURL(URL url)
    {
    if (handler != null) {
	ProxyInfo proxyInfo = handler.getProxyInfo(url);
	    if (proxyInfo != null) {
		if (proxyInfo.getProxy() == null)
		    return null;
		return proxyInfo.getProxy() + ":" + proxyInfo.getPort();
	    }
    }
    return null;
    }
}
