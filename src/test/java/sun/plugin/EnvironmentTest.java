/*
 * Writes user settings that grant unrestricted network access and show the console. It then runs
 * the navigator host on an http page with applet f.Fetch, which reads one URL through the http
 * proxy and one file from an FTP server on 127.0.0.2. A background thread answers the credential
 * dialog that the proxy's challenge brings up. The test then checks the fetched text, the FTP
 * commands, the proxy lookup and the console frame's text.
 */
package sun.plugin;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import oracle.jinitiator.ProxySettings;
import sun.plugin.navig.win32.NavigatorHost;

/**
 * The plug-in environment from the user's settings: an http: page whose applet goes through the
 * http proxy, which asks for credentials, and straight to an FTP server on another host
 * (unrestricted network access); the Java console with the applet's output, and the proxy lookup.
 */
public class EnvironmentTest {

    /**
     * Collects every component below c, depth first, including the contents of nested containers.
     */
    static void fill(java.awt.Container c, List<java.awt.Component> found) {
        for (java.awt.Component k : c.getComponents()) {
            found.add(k);
            if (k instanceof java.awt.Container) fill((java.awt.Container) k, found);
        }
    }

    /** An FTP server on 127.0.0.2 for one session: passive mode, RETR answers "ftp PATH". */
    static ServerSocket ftp(List<String> seen) throws Exception {
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.2"));
        new Thread(() -> {
            // The data socket shares the control socket's address and serves a single transfer.
            try (Socket c = ss.accept(); ServerSocket data = new ServerSocket(0, 1, ss.getInetAddress())) {
                BufferedReader in = new BufferedReader(new java.io.InputStreamReader(c.getInputStream()));
                PrintStream out = new PrintStream(c.getOutputStream(), true);
                out.print("220 ftp\r\n");
                // Each command except QUIT is added to seen after it is answered. The loop ends at
                // QUIT or at end of stream.
                for (String l; (l = in.readLine()) != null && !l.equals("QUIT"); seen.add(l)) {
                    // EPSV is answered with the data port in extended passive form, for example
                    // |||5000|.
                    if (l.startsWith("EPSV")) out.print("229 passive (|||" + data.getLocalPort() + "|)\r\n");
                    else if (l.startsWith("RETR")) {
                        out.print("150 data\r\n");
                        // The body is "ftp " plus the RETR argument, so "RETR f.txt" sends "ftp
                        // f.txt".
                        try (Socket d = data.accept()) { d.getOutputStream().write(("ftp " + l.substring(5)).getBytes()); }
                        out.print("226 done\r\n");
                    } else out.print((l.startsWith("USER") ? "331 password" : "200 ok") + "\r\n");
                }
            } catch (Exception e) {
            }
        }).start();
        return ss;
    }

    @Test
    public void proxyCredentialsConsoleAndUnrestrictedAccess() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, ".java").mkdirs();
        // The host reads these settings from the properties file under the home that user.home
        // points to next.
        Files.writeString(new File(home, ".java/properties").toPath(),
                "javaplugin.network.access=2\njavaplugin.console=true\n");
        System.setProperty("user.home", home.getPath());
        HttpServer proxy = TestKit.echoServer("proxied");
        String proxyAddress = "127.0.0.1:" + proxy.getAddress().getPort();
        // Fetch prints a line to System.out, then reads each space-separated target in order. It
        // shows "got" followed by every body in the status line, or the exception if any read
        // fails.
        File base = TestKit.compile(new String[][] {
            {"f/Fetch.java", "package f; public class Fetch extends java.applet.Applet {"
                + " public void start() { try { System.out.println(\"applet says hi\"); String got = \"got\";"
                + "  for (String t : getParameter(\"target\").split(\" \")) got += \" \" + new String(new java.net.URL(t).openStream().readAllBytes());"
                + "  showStatus(got);"
                + " } catch (Exception e) { showStatus(e.toString()); } } }"},
        });
        // Looks for a showing dialog up to 200 times, 50 ms apart. On the event thread it fills
        // every text field with "ann" and presses the button labelled OK, then stops after that
        // first dialog.
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing()) {
                        List<java.awt.Component> all = new ArrayList<>();
                        fill(w, all);
                        EventQueue.invokeLater(() -> {
                            all.stream().filter(k -> k instanceof TextField).forEach(k -> ((TextField) k).setText("ann"));
                            all.stream().filter(k -> k instanceof Button && "OK".equals(((Button) k).getLabel()))
                                .forEach(k -> k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, "OK")));
                        });
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        answer.start();
        // A Vector, because the FTP thread adds to it while the test reads it later.
        List<String> seen = new java.util.Vector<>();
        ServerSocket ftp = ftp(seen);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The host takes its commands from the reader, here a single quit, and prints to b.
        NavigatorHost.run(new String[] {"-proxy", "http=" + proxyAddress, "http://127.0.0.1:1/page.html",
                "codebase=" + base.toURI(), "code=f.Fetch", "width=10", "height=10",
                "target=http://127.0.0.1:1/secret ftp://127.0.0.2:" + ftp.getLocalPort() + "/pub/f.txt"},
                new BufferedReader(new StringReader("quit\n")), new PrintStream(b, true));
        proxy.stop(0);
        ftp.close();
        // The proxied line carries the dialog's credentials as a Basic header. The ftp body shows
        // the file came from the FTP server, which is not behind the proxy.
        assertTrue(b.toString(), b.toString().contains("got proxied http://127.0.0.1:1/secret Basic YW5uOmFubg== ftp f.txt"));
        assertTrue(seen.toString(), seen.contains("RETR f.txt"));
        // The proxy lookup now returns the http proxy given with -proxy for any http URL.
        assertEquals(proxyAddress, ProxySettings.getProxyForURL(new URL("http://a/")));

        String console = null;
        // The console is the frame whose title ends in Console, and its first TextArea holds the
        // logged text.
        for (Frame f : Frame.getFrames())
            if (f.getTitle().endsWith("Console")) {
                List<java.awt.Component> all = new ArrayList<>();
                fill(f, all);
                console = ((TextArea) all.stream().filter(k -> k instanceof TextArea).findFirst().get()).getText();
            }
        assertNotNull("console shown", console);
        assertTrue(console, console.contains("Oracle JInitiator version 1.1.8.27"));
        assertTrue(console, console.contains("Proxy: http=" + proxyAddress));
        assertTrue(console, console.contains("Opening http://127.0.0.1:1/secret proxy=" + proxyAddress));
        assertTrue(console, console.contains("applet says hi"));
    }
}
