/*
 * Runs one applet through ActiveXHost with host-supplied parameters and a scripted quit, then
 * checks the host's output: the bridgeevents parameter shows as "bridgeEvents: true", and
 * getParameter returns "greeting".
 */
package sun.plugin.ocx;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import sun.plugin.TestKit;

/** An applet through the ActiveX control: parameters from the host, status notifications, close. */
public class ActiveXTest {

    @Test
    public void appletThroughTheControl() throws Exception {
        File base = TestKit.compile(new String[][] {
            {"x/Greet.java", "package x; public class Greet extends java.applet.Applet {"
                + " public void start() { showStatus(\"greeting \" + getParameter(\"greeting\")); } }"},
        });
        // Points user.home at the compiled folder so per-user files are looked up there.
        System.setProperty("user.home", base.getPath());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ActiveXHost.run(new String[] {new File(base, "page.html").toURI().toString(), "code=x.Greet",
                "width=40", "height=20", "greeting=hello", "bridgeevents=yes", "jinit_appletcache=off"},
                new BufferedReader(new StringReader("quit\n")), new PrintStream(b, true));
        String out = b.toString();
        assertTrue(out, out.contains("bridgeEvents: true"));
        assertTrue(out, out.contains("status[1]: greeting hello"));
        assertTrue(out, out.contains("statusNotification: 3"));
        // The applet does show status while running, so this missing line shows closing through
        // the control silences status to the host.
        assertFalse("onClose lets no status reach the host", out.contains("Applet stopped"));
    }
}
