/*
 * Checks how ActivatorProxyHandler picks a proxy per URL scheme from a host string and a port
 * string, and how both ftp URL handlers parse user info, ports and relative paths.
 */
package sun.plugin.protocol;

import static org.junit.Assert.*;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;

import org.junit.Test;

import sun.plugin.ActivatorProxyHandler;

/** The parsing of the browser's proxy settings and of ftp URLs by both ftp handlers. */
public class ProxyRulesTest {

    /**
     * Gives "host:port", or null when the handler chooses a direct connection.
     */
    static String proxy(ProxyHandler h, String url) throws Exception {
        ProxyInfo p = h.getProxyInfo(new URL(url));
        return p.getProxy() == null ? null : p.getProxy() + ":" + p.getPort();
    }

    @Test
    public void proxySettings() throws Exception {
        assertNull(proxy(new ActivatorProxyHandler(1, null, null), "http://x/"));
        // A host of only a blank counts as none, even with a port given.
        assertNull(proxy(new ActivatorProxyHandler(1, " ", "8080"), "http://x/"));
        assertEquals("p:8080", proxy(new ActivatorProxyHandler(1, "p", "8080"), "ftp://x/"));
        // A port inside the host string is used when the port string is empty; with neither, as in
        // the next line, the port is 80.
        assertEquals("p:81", proxy(new ActivatorProxyHandler(1, "p:81", ""), "https://x/"));
        assertEquals("p:80", proxy(new ActivatorProxyHandler(1, "p", ""), "http://x/"));
        // A per-scheme list: each scheme takes its own entry, and an empty entry such as "https="
        // means direct.
        ProxyHandler each = new ActivatorProxyHandler(1, "http=a:1;ftp=b:2;https=", null);
        assertEquals("a:1", proxy(each, "http://x/"));
        assertEquals("b:2", proxy(each, "ftp://x/"));
        assertNull(proxy(each, "https://x/"));
        assertTrue(each.toString(), each.toString().contains("Manual Configuration"));
        assertTrue(each.toString(), each.toString().contains("http=a:1;ftp=b:2"));
        String none = new ActivatorProxyHandler(1, "", "").toString();
        assertTrue(none, none.contains("Proxy is defaulted to DIRECT."));
    }

    @Test
    public void ftpUrlsOfBothHandlers() throws Exception {
        for (URLStreamHandler h : new URLStreamHandler[] {
                new sun.plugin.protocol.ftp.Handler(), new sun.plugin.protocol.jdk12.ftp.Handler() }) {
            URL u = new URL(null, "ftp://u:pw@host:2121/pub/a.txt", h);
            assertEquals("host", u.getHost());
            assertEquals("u:pw", u.getUserInfo());
            assertEquals(2121, u.getPort());
            assertEquals("/pub/a.txt", u.getFile());
            // A relative name replaces the last path segment, so "b.txt" against /pub/a.txt gives
            // /pub/b.txt.
            assertEquals("/pub/b.txt", new URL(u, "b.txt", h).getFile());
            assertEquals("host", new URL(new URL(null, "ftp://host/pub/", h), "c/d", h).getHost());
            assertEquals("/pub/c/d", new URL(new URL(null, "ftp://host/pub/", h), "c/d", h).getFile());
            assertEquals("/x", new URL(u, "/x", h).getFile());
            // A port that is not a number gives -1 instead of an error.
            URL bad = new URL(null, "ftp://host:xx/f", h);
            assertEquals("host", bad.getHost());
            assertEquals(-1, bad.getPort());
            try {
                // User info without a password is rejected as malformed.
                new URL(null, "ftp://bob@host/f", h);
                fail("user without password");
            } catch (MalformedURLException expected) {
            }
        }
    }
}
