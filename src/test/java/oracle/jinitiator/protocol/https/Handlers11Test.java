/*
 * Checks the handler set that the handler package list selects, using only local servers. https
 * URLs go to a TLS server whose certificate is copied into the wallet file and must carry the
 * page's browser cookie, while a server missing from the wallet and a host name the certificate
 * does not name must both fail. The http and ftp handlers are then pointed at an echo server as
 * their proxy, and https at a CONNECT tunnel that demands proxy credentials. Last, a gopher URL is
 * read from a one-line server.
 */
package oracle.jinitiator.protocol.https;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import sun.plugin.ActivatorProxyHandler;
import sun.plugin.HostServices;
import sun.plugin.TestKit;

/** The 1.1 runtime's handler set: https through the HTTPS client and its wallet, http, ftp, gopher. */
public class Handlers11Test {
    /**
     * The wallet that decides which servers the HTTPS handler trusts; the test writes the good
     * server's certificate here.
     */
    static File wallet = new File(System.getProperty("java.home") + "\\lib\\security\\certdb.txt");

    @AfterClass
    public static void removeWallet() {
        // Removes the wallet after the class has run, so a later run does not start out trusting
        // this run's certificate.
        wallet.delete();
    }

    /**
     * Starts a TLS server on a free loopback port with a new key pair that keytool makes under the
     * given alias, and leaves the certificate in dir as alias.pem for the wallet. Each response
     * echoes the alias, the request path and the Cookie header, so a test can tell which server
     * answered and what cookie was sent.
     */
    static HttpsServer tls(File dir, String alias) throws Exception {
        File ks = new File(dir, alias + ".p12");
        new ProcessBuilder("keytool", "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-keystore", ks.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
        new ProcessBuilder("keytool", "-exportcert", "-rfc", "-alias", alias, "-keystore", ks.getPath(),
                "-storepass", "secret", "-file", new File(dir, alias + ".pem").getPath()).inheritIO().start().waitFor();
        KeyStore k = KeyStore.getInstance("PKCS12");
        k.load(new FileInputStream(ks), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(k, "secret".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents its own certificate; the null
        // arguments leave trust and randomness to the defaults.
        ctx.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which tests read back through getAddress.
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", x -> {
            byte[] b = ("tls " + alias + " " + x.getRequestURI() + " " + x.getRequestHeaders().getFirst("Cookie")).getBytes();
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        s.start();
        return s;
    }

    /** A CONNECT proxy that wants the credentials "Basic auth", then copies both ways. */
    static ServerSocket connectProxy(String auth) throws Exception {
        // A tunnel on a free loopback port. It serves one connection after another until accept or
        // any other step throws.
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) try {
                Socket c = ss.accept();
                InputStream in = c.getInputStream();
                String head = "";
                while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
                // The header is read one byte at a time up to the blank line, so no tunnelled
                // bytes are consumed. A request without the expected Proxy-authorization line gets
                // a 407 with a Basic challenge for realm r and is closed, which the client must
                // answer by sending credentials.
                if (!head.contains("Proxy-authorization: Basic " + auth)) {
                    c.getOutputStream().write("HTTP/1.0 407 No\r\nProxy-Authenticate: Basic realm=\"r\"\r\n\r\n".getBytes());
                    c.close();
                    continue;
                }
                String[] to = head.split(" ")[1].split(":");
                Socket s = new Socket(to[0], Integer.parseInt(to[1]));
                c.getOutputStream().write("HTTP/1.0 200 Connected\r\n\r\n".getBytes());
                // One thread copies each way, and the client socket closes when the server's side
                // ends.
                new Thread(() -> { try { in.transferTo(s.getOutputStream()); } catch (Exception e) { } }).start();
                new Thread(() -> { try { s.getInputStream().transferTo(c.getOutputStream()); c.close(); } catch (Exception e) { } }).start();
            } catch (Exception e) {
                return;
            }
        }).start();
        return ss;
    }

    /**
     * A gopher server that reads one selector line, echoes it in brackets and ends with the "."
     * terminator line, one connection at a time.
     */
    static ServerSocket gopher() throws Exception {
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) try (Socket c = ss.accept()) {
                String selector = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream())).readLine();
                c.getOutputStream().write(("selector [" + selector + "]\r\n.\r\n").getBytes());
            } catch (Exception e) {
                return;
            }
        }).start();
        return ss;
    }

    @Test
    public void handlersOfThe11Runtime() throws Exception {
        // A fresh home directory keeps settings from earlier runs out of the host start.
        File dir = Files.createTempDirectory("tls").toFile();
        System.setProperty("user.home", dir.getPath());
        // a host start with a browser cookie for the page's host 127.0.0.1
        HostServices.startHost(new String[] {"-cookie", "sid=42", "file://127.0.0.1/page.html"});
        // URL looks up protocol handlers in these packages, in this order.
        System.setProperty("java.protocol.handler.pkgs", "sun.plugin.protocol|oracle.jinitiator.protocol");
        HttpsServer good = tls(dir, "good"), other = tls(dir, "other");
        // Only the good server's certificate goes into the wallet, so the handshake with "other"
        // must fail.
        Files.copy(new File(dir, "good.pem").toPath(), wallet.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The credentials the tunnel expects: base64 of the user and password given as "u:p".
        String auth = Base64.getEncoder().encodeToString("u:p".getBytes());

        URL direct = new URL("https://127.0.0.1:" + good.getAddress().getPort() + "/a");
        assertTrue(direct.openConnection() instanceof HttpsURLConnection);
        // The cookie given at host start reaches the https request.
        assertEquals("tls good /a sid=42", TestKit.read(direct.openStream()));
        try {
            new URL("https://127.0.0.1:" + other.getAddress().getPort() + "/b").openStream();
            fail("a server whose certificate is not in the wallet");
        } catch (javax.net.ssl.SSLHandshakeException expected) {
        }
        try {
            // localhost reaches the same good server, but it is not a name in the certificate, so
            // the peer is rejected.
            new URL("https://localhost:" + good.getAddress().getPort() + "/n").openStream();
            fail("a certificate issued for another host");
        } catch (javax.net.ssl.SSLPeerUnverifiedException expected) {
        }
        // Skip and read must both pass through: skipping 1500 of 3000 bytes leaves exactly 1500 to
        // read.
        InputStream in = new HttpsInputStream(new java.io.ByteArrayInputStream(new byte[3000]));
        assertEquals(1500, in.skip(1500));
        assertEquals(1500, in.readAllBytes().length);

        ServerSocket tunnel = connectProxy(auth);
        HttpServer echo = TestKit.echoServer("proxied");
        String e = "127.0.0.1:" + echo.getAddress().getPort();
        // A manual configuration (ProxyType manual_config is 1) sends http and ftp to the echo
        // server and https to the tunnel. The ftp handler gets its own configuration with ftp
        // only.
        sun.plugin.protocol.http.Handler.setProxyHandler(new ActivatorProxyHandler(1,
                "http=" + e + ";ftp=" + e + ";https=127.0.0.1:" + tunnel.getLocalPort(), null));
        sun.plugin.protocol.ftp.Handler.setProxyHandler(new ActivatorProxyHandler(1, "ftp=" + e, null));
        // Credentials are registered for the tunnel's host, port and realm r, the realm its 407
        // answer names, so the retry can carry them.
        HostServices.addProxyAuth("127.0.0.1", tunnel.getLocalPort(), "r", auth);
        // This https request goes through the tunnel, yet it still checks the good certificate and
        // carries the cookie.
        assertEquals("tls good /c sid=42", TestKit.read(new URL("https://127.0.0.1:" + good.getAddress().getPort() + "/c").openStream()));
        // Nothing listens on port 1. The echo server, acting as proxy, answers with the absolute
        // URL it was asked for.
        assertEquals("proxied http://127.0.0.1:1/d null", TestKit.read(new URL("http://127.0.0.1:1/d").openStream()));
        // ftp also goes through the HTTP proxy, because ftp.Handler.openConnection uses an HTTP
        // connection whenever its proxy handler names a proxy.
        assertEquals("proxied ftp://127.0.0.1:1/f null", TestKit.read(new URL("ftp://127.0.0.1:1/f").openStream()));

        ServerSocket g = gopher();
        // %20 becomes a space, and the character right after "/" (here 0) is not part of the
        // selector that is sent.
        assertEquals("selector [about me]\r\n.\r\n",
                TestKit.read(new URL("gopher://127.0.0.1:" + g.getLocalPort() + "/0about%20me").openStream()));
    }
}
