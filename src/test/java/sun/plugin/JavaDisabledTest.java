/*
 * Writes javaplugin.enabled=false to the user's properties, then runs the navigator host on a page
 * with an applet while capturing standard error and the host's output. Standard error must say
 * that Java is not enabled, and the output must not show the applet loaded.
 */
package sun.plugin;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

import sun.plugin.navig.win32.NavigatorHost;

/** With Java disabled in the user's settings, the host says so and runs no applet. */
public class JavaDisabledTest {

    @Test
    public void notEnabled() throws Exception {
        File base = TestKit.compile(new String[][] {{"d/D.java", "package d; public class D extends java.applet.Applet { }"}});
        new File(base, ".java").mkdirs();
        Files.writeString(new File(base, ".java/properties").toPath(), "javaplugin.enabled=false\n");
        System.setProperty("user.home", base.getPath());
        // Standard error is replaced only for the run and restored in finally, so a failure cannot
        // leave later tests writing into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream said = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(said, true));
        try {
            NavigatorHost.run(new String[] {new File(base, "p.html").toURI().toString(), "code=d.D", "width=9", "height=9"},
                    new BufferedReader(new StringReader("quit\n")), new PrintStream(out, true));
        } finally {
            System.setErr(err);
        }
        assertTrue(said.toString(), said.toString().contains("Java is not enabled"));
        assertFalse(out.toString(), out.toString().contains("Applet loaded"));
    }
}
