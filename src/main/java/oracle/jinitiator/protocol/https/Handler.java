package oracle.jinitiator.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.plugin.protocol.ProxyInfo;

public class Handler extends sun.plugin.protocol.http.Handler
{
    /**
     * Sets the proxy from the plugin's proxy info for the URL and
     * returns an HttpsURLConnection.
     */
    public URLConnection openConnection(URL url) throws IOException
    {
	ProxyInfo  proxyInfo = null;
	proxy = null;
	proxyPort = -1;
	if (handler != null) {
	    proxyInfo = handler.getProxyInfo(url);
	}
	if (proxyInfo != null) {
	    proxy  = proxyInfo.getProxy();
	    proxyPort = proxyInfo.getPort();
	}
	return new HttpsURLConnection(url, this);
    }
}
