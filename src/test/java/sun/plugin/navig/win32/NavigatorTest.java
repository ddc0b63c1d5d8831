/*
 * Drives NavigatorHost.run end to end on applets and a bean compiled once into a shared temp
 * folder. The static folder and page URL are set before any test runs, and every test reads them.
 * Each test gives the host its arguments and a script of command lines, usually ending in "quit".
 * It then checks the captured output: status lines in order, script calls, archive and serialized
 * loading, and applet-context lookups between applets of one page.
 */
package sun.plugin.navig.win32;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.plugin.TestKit;

/** Applets and beans in a page through the navigator host, with the applet context and scripting. */
public class NavigatorTest {
    /**
     * Folder that holds the compiled classes, jar.jar, i.png and hi.ser; the page URL points
     * inside it, so code, archive and object names resolve here.
     */
    static File base;
    static String page;

    @BeforeClass
    public static void applets() throws Exception {
        // Finder does its work on its own thread so that start returns at once; its done method
        // joins that thread, which lets a "call done" command wait until every status line has
        // been shown.
        base = TestKit.compile(new String[][] {
            {"p/Hi.java", "package p; public class Hi extends java.applet.Applet {"
                + " public String echo(String s) { return \"echo \" + s; } }"},
            {"p/Jar.java", "package p; public class Jar extends java.applet.Applet { }"},
            {"p/Finder.java", "package p; import java.applet.*; public class Finder extends Applet implements Runnable {"
                + " Thread t; public void start() { t = new Thread(this); t.start(); }"
                + " public String done() throws InterruptedException { t.join(); return \"done\"; }"
                + " public void run() { try { for (int i = 0; i < 50 && getAppletContext().getApplet(\"Two\") == null; i++) Thread.sleep(100);"
                + "  int n = java.util.Collections.list(getAppletContext().getApplets()).size();"
                + "  showStatus(\"peer \" + getAppletContext().getApplet(\"two\").getClass().getName() + \" of \" + n);"
                + "  java.awt.Image im = getImage(getCodeBase(), \"i.png\"); java.awt.MediaTracker t = new java.awt.MediaTracker(this);"
                + "  t.addImage(im, 0); t.waitForAll(); showStatus(\"image \" + im.getWidth(null) + \" clip \" + getAudioClip(getCodeBase(), \"a.wav\").getClass().getName());"
                + "  getAppletContext().showDocument(new java.net.URL(getDocumentBase(), \"next.html\"));"
                + " } catch (Exception e) { showStatus(e.toString()); } } }"},
            {"p/Bean.java", "package p; public class Bean extends java.awt.Label {"
                + " public Bean() { super(\"bean\"); } public String hello(String s) { return \"hello \" + s; } }"},
        });
        // Packing removes p/Jar.class from the folder, so p.Jar can load only through
        // archive=jar.jar.
        TestKit.jar(base, "jar.jar", "p/Jar.class");
        // A 7 by 3 image, whose width 7 Finder later reports once MediaTracker has loaded it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 3, 1), "png", new File(base, "i.png"));
        // p.Hi is not on the test class path, so a separate class loader over the folder makes the
        // instance that is serialized to hi.ser.
        Object hi = new java.net.URLClassLoader(new java.net.URL[] {base.toURI().toURL()}).loadClass("p.Hi").getConstructor().newInstance();
        try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(new java.io.FileOutputStream(new File(base, "hi.ser")))) {
            o.writeObject(hi);
        }
        page = new File(base, "page.html").toURI().toString();
        System.setProperty("user.home", base.getPath());
    }

    /**
     * Autoflush on the PrintStream puts everything the host printed into the buffer by the time
     * run returns.
     */
    static String navigator(String input, String... args) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        NavigatorHost.run(args, new BufferedReader(new StringReader(input)), new PrintStream(b, true));
        return b.toString();
    }

    @Test
    public void appletFromClassFilesWithScriptCall() {
        // The second call checks that an argument which names no class is still passed through as
        // text.
        String out = navigator("call echo java.lang.String\ncall echo plain\nquit\n", page, "code=p/Hi.class", "width=50",
                "height=20", "jinit_appletcache=off");
        assertTrue(out, out.contains("echo java.lang.String"));
        assertTrue("an argument that names no class", out.contains("echo plain"));
        // Each search starts where the previous status was found, so the statuses must appear in
        // this order; if "started" is at 120, "stopped" is looked for only from 120 on.
        int at = 0;
        for (String s : new String[] {"loaded.", "initialized", "started", "stopped", "destroyed", "disposed"}) {
            at = out.indexOf("status[1]: Applet " + s, at);
            assertTrue(s + " in " + out, at >= 0);
        }
    }

    @Test
    public void appletFromArchiveWithProgressAndDefaultCache() {
        String out = navigator("quit\n", page, "code=p.Jar", "archive=jar.jar", "java_showprogress=true",
                "width=50", "height=20");
        assertTrue(out, out.contains("status[1]: Applet started"));
        assertTrue(out, out.contains("status[1]: Applet stopped"));
        // Only jinit_appletcache=off is absent here, and with that setting the applet is stopped
        // but never destroyed on quit.
        assertFalse("the default cache keeps the applet", out.contains("Applet destroyed"));
    }

    @Test
    public void serializedApplet() {
        String out = navigator("call echo java.lang.String\nquit\n", page, "object=hi.ser", "width=50", "height=20");
        assertTrue(out, out.contains("status[1]: Applet started"));
        assertTrue(out, out.contains("echo java.lang.String"));
    }

    @Test
    public void missingClassIsReported() {
        // Empty input gives the host no commands at all.
        String out = navigator("", page, "code=p.Missing", "width=50", "height=20");
        assertTrue(out, out.contains("status[1]: load: class p.Missing not found."));
    }

    @Test
    public void appletsOfOnePageFindEachOtherAndTheirCodeBase() throws Exception {
        // "--" starts a second applet on the same page; Finder asks for "two" while this one is
        // named "Two", so finding p.Hi shows the lookup ignores case, and "of 2" counts both
        // applets.
        com.sun.net.httpserver.HttpServer files = TestKit.fileServer(base);
        String out = navigator("call done\nquit\n", "http://127.0.0.1:" + files.getAddress().getPort() + "/page.html", "code=p.Finder", "width=50", "height=20", "--",
                "code=p.Hi", "name=Two", "width=50", "height=20");
        assertTrue(out, out.contains("status[1]: peer p.Hi of 2"));
        assertTrue(out, out.contains("status[1]: image 7 clip sun.applet.AppletAudioClip"));
        // The output is already captured, so the server can stop before the showDocument line,
        // target _top, is matched.
        files.stop(0);
        assertTrue(out, out.matches("(?s).*showDocument\\[1\\]: http://127.0.0.1:\\d+/next.html _top.*"));
        // a file: page: the code base has no host, the applet still reaches its own files
        out = navigator("call done\nquit\n", page, "code=p.Finder", "width=50", "height=20", "--", "code=p.Hi", "name=Two", "width=50", "height=20");
        assertTrue(out, out.contains("status[1]: image 7 clip sun.applet.AppletAudioClip"));
    }

    @Test
    public void hostLevelSandbox() throws Exception {
        // With user.home at the folder, the probe can bind a socket and reach its own host, but it
        // can neither read a local file nor reach 127.0.0.2.
        assertEquals("probe read denied own allowed bind allowed other denied ", TestKit.probe());
    }

    @Test
    public void beanInAPage() {
        // The bean MIME type makes the host load p/Bean.class as a bean, whose hello method the
        // script then calls.
        String out = navigator("call hello java.lang.String\nquit\n", page, "type=application/x-java-bean",
                "code=p/Bean.class", "width=50", "height=20");
        assertTrue(out, out.contains("hello java.lang.String"));
        PrintStream err = System.err;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The error about CODE together with JAVA_OBJECT goes to the JVM's standard streams, not
        // to the host's PrintStream, so both are caught in b.
        System.setErr(new PrintStream(b, true));
        System.setOut(new PrintStream(b, true));
        try {
            navigator("", page, "type=application/x-java-bean", "code=p.Bean", "object=b.ser", "width=50", "height=20");
        } finally {
            System.setErr(err);
        }
        assertTrue(b.toString(), b.toString().contains("Bean cannot have both CODE and JAVA_OBJECT defined"));
    }
}
