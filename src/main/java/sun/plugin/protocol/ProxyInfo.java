package sun.plugin.protocol;

/**
 * The proxy to use for a URL: a host and a port. A null proxy means a direct connection.
 */
public class ProxyInfo {

    private String proxy;
    private int port;

    public ProxyInfo(String proxy, int port) {
	this.proxy = proxy;
	this.port = port;
    }

    /**
     * Returns the proxy host, or null for a direct connection.
     */
    public String getProxy() {
	return proxy;
    }

    public int getPort() {
	return port;
    }
}
