package sun.plugin;

import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.ProxyType;

/**
 * Proxy handler built from the browser's settings. The settings are empty (direct), "host" with
 * the port given apart, "host:port" for every protocol, or "http=host:port;ftp=host:port;..."
 * per protocol, where a protocol that is not named goes direct. Also keeps the network access
 * level that the security manager enforces.
 */
public class ActivatorProxyHandler implements ProxyHandler {

    private int networkAccess;
    private int proxyType = ProxyType.no_proxy;

    // Proxies of the protocols named in per-protocol settings.
    private Hashtable proxies = new Hashtable();

    // Proxy of every protocol that the table does not name.
    private ProxyInfo defaultProxy = new ProxyInfo(null, -1);

    // The parsed settings as the console shows them.
    private String proxyText = "";

    public ActivatorProxyHandler(int networkAccess, String proxySettings, String proxyPort) {
	this.networkAccess = networkAccess;
	if (proxySettings == null || proxySettings.trim().length() == 0) {
	    return;
	}
	proxyType = ProxyType.manual_config;
	proxySettings = proxySettings.trim();
	if (proxySettings.indexOf('=') == -1) {
	    defaultProxy = parseProxy(proxySettings, proxyPort);
	    proxyText = defaultProxy.getProxy() + ":" + defaultProxy.getPort();
	    return;
	}
	StringTokenizer st = new StringTokenizer(proxySettings, ";");
	while (st.hasMoreTokens()) {
	    String entry = st.nextToken();
	    int i = entry.indexOf('=');
	    String spec = entry.substring(i + 1).trim();
	    // An entry such as "ftp=" names no proxy, so that protocol goes direct.
	    if (i > 0 && spec.length() > 0) {
		String protocol = entry.substring(0, i).trim().toLowerCase();
		ProxyInfo info = parseProxy(spec, null);
		proxies.put(protocol, info);
		if (proxyText.length() > 0) {
		    proxyText += ";";
		}
		proxyText += protocol + "=" + info.getProxy() + ":" + info.getPort();
	    }
	}
    }

    /**
     * Splits "host:port"; without a port in the spec the given port is used, and without
     * any (or with a bad one) the port is 80.
     */
    private static ProxyInfo parseProxy(String spec, String port) {
	int i = spec.lastIndexOf(':');
	if (i != -1) {
	    port = spec.substring(i + 1);
	    spec = spec.substring(0, i);
	}
	int p = 80;
	if (port != null && port.trim().length() > 0) {
	    try {
		p = Integer.parseInt(port.trim());
	    } catch (NumberFormatException e) {
	    }
	}
	return new ProxyInfo(spec, p);
    }

    /**
     * Returns the proxy for the URL's protocol.
     */
    public ProxyInfo getProxyInfo(URL u) {
	ProxyInfo info = (ProxyInfo) proxies.get(u.getProtocol());
	if (info == null) {
	    info = defaultProxy;
	}
	return info;
    }

    /**
     * Returns the network access level (AppletViewer.NETWORK_ACCESS_*).
     */
    public int getNetworkAccess() {
	return networkAccess;
    }

    /**
     * The proxy configuration as the Java console prints it.
     */
    public String toString() {
	ResourceBundle rb = ResourceBundle.getBundle("sun.plugin.resources.Activator");
	StringBuffer sb = new StringBuffer(rb.getString("proxy_configuration"));
	if (proxyType == ProxyType.manual_config) {
	    sb.append(rb.getString("manual_config")).append("\n     ");
	    sb.append(rb.getString("proxy_is")).append(proxyText);
	} else {
	    sb.append(rb.getString("no_proxy_config")).append("\n     ");
	    sb.append(rb.getString("proxy_defaulted_direct"));
	}
	return sb.toString();
    }
}
