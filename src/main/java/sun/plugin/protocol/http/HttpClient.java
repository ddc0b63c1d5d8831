package sun.plugin.protocol.http;

import java.io.IOException;
import java.net.URL;

/**
 * HTTP client of the plug-in's handlers: connected to the URL's server directly, or through an
 * HTTP proxy that the handler names.
 */
public class HttpClient extends sun.net.www.http.HttpClient {

    /**
     * A client connected straight to the URL's server. Subclasses that make their own
     * connection (HttpsClient) override doConnect and getDefaultPort.
     */
    protected HttpClient(URL url, boolean proxyDisabled) throws IOException {
	super(url, proxyDisabled);
    }

    /**
     * A new client connected through the given HTTP proxy, or directly when proxyHost is null.
     */
    public HttpClient(URL url, String proxyHost, int proxyPort) throws IOException {
	super(url, proxyHost, proxyPort);
    }

    /**
     * Returns a kept-alive client for the URL's server that uses the same proxy, or else a new
     * client connected directly (null proxyHost) or through the given proxy.
     */
    public static HttpClient New(URL url, String proxyHost, int proxyPort)
	throws IOException {
	sun.net.www.http.HttpClient cached = kac.get(url, null);
	if (cached instanceof HttpClient
	    && ((HttpClient) cached).sameProxy(proxyHost, proxyPort)) {
	    HttpClient ret = (HttpClient) cached;
	    ret.inCache = false;
	    ret.cachedHttpClient = true;
	    ret.url = url;
	    return ret;
	}
	if (cached != null) {
	    cached.closeServer();
	}
	return new HttpClient(url, proxyHost, proxyPort);
    }

    private boolean sameProxy(String proxyHost, int proxyPort) {
	if (proxyHost == null) {
	    return !usingProxy;
	}
	return usingProxy && proxyHost.equals(getProxyHostUsed())
	    && proxyPort == getProxyPortUsed();
    }
}
