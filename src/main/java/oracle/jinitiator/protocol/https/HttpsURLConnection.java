/*
 * Builds a new HttpsClient for each proxied request, placing the proxy host and port in
 * HttpsClient's static fields under proxyLock just before construction.
 */
package oracle.jinitiator.protocol.https;

import java.io.IOException;
import java.net.URL;

import sun.net.www.http.HttpClient;
import sun.plugin.protocol.http.HttpURLConnection;

public class HttpsURLConnection extends HttpURLConnection
{
    /**
     * HttpsClient.New also takes this lock, so both paths set the proxy statics one at a time.
     */
    static Object proxyLock = new Object();

    protected HttpsURLConnection(URL url, Handler handler) throws IOException
    {
	super(url, handler);
    }

    protected HttpClient getProxiedClient(URL url, String proxyHost,
					  int proxyPort) throws IOException
    {
	HttpsClient client;
	synchronized(proxyLock) {
	    HttpsClient.proxyHost = proxyHost;
	    HttpsClient.proxyPort = proxyPort;
	    client = new HttpsClient(url);
	}
	return client;
    }
}
