package sun.plugin.protocol;

import java.net.URL;

/**
 * Tells the protocol handlers which proxy a URL goes through.
 */
public interface ProxyHandler {

    /**
     * Returns the proxy for the URL's protocol; a ProxyInfo with a null proxy means direct.
     */
    public ProxyInfo getProxyInfo(URL u);
}
