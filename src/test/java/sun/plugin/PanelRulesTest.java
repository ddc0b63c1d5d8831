/*
 * Drives AppletViewer without any HTML. Viewer sets the document base and attributes directly, and
 * Ctx records each status line so tests can wait on them. The tests cover panel events refused in
 * the wrong state, the default, off and stateless cache modes, archives loaded once per code base,
 * and how code base, name, width and height come from attributes. Applets A and B count their init
 * calls in a public field.
 */
package sun.plugin;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.applet.JinitAppletPanel;

/** The panel life cycle, the applet cache modes, archives and the viewer's attribute rules. */
public class PanelRulesTest {
    static File base;

    /**
     * Ignores navigation and keeps each status line in a synchronized list, because panel threads
     * add to it while tests poll.
     */
    static class Ctx extends ActivatorAppletContext {
        final List<String> status = Collections.synchronizedList(new ArrayList<>());
        public void showDocument(URL u) {}
        public void showDocument(URL u, String t) {}
        public void showStatus(String s) { status.add(s); }
    }

    static class Viewer extends AppletViewer {
        final Ctx ctx;
        /**
         * Attributes come as key and value pairs. initProperties runs after all of them are set.
         */
        Viewer(Ctx ctx, URL doc, String... kv) {
            super(ctx);
            this.ctx = ctx;
            setDocumentBase(doc);
            for (int i = 0; i < kv.length; i += 2) setParameter(kv[i], kv[i + 1]);
            initProperties();
        }
        Viewer(URL doc, String... kv) { this(new Ctx(), doc, kv); }
        /**
         * No HTML is read, so only the attributes set in the constructor count.
         */
        protected String getParameterFromHTML(String key) { return null; }

        /**
         * Polls up to 200 times, 25 ms apart (about five seconds), then asserts the status was
         * seen.
         */
        void await(String msg) throws InterruptedException {
            for (int i = 0; i < 200 && !ctx.status.contains(msg); i++) Thread.sleep(25);
            assertTrue(msg + " in " + ctx.status, ctx.status.contains(msg));
        }
        /**
         * Reads inits by reflection, since the applet class is compiled at run time and unknown to
         * this code.
         */
        int inits() throws Exception {
            Applet a = getApplet();
            return a.getClass().getField("inits").getInt(a);
        }
    }

    @BeforeClass
    public static void applets() throws Exception {
        base = TestKit.compile(new String[][] {
            {"p/A.java", "package p; public class A extends java.applet.Applet { public int inits; public void init() { inits++; } }"},
            {"p/B.java", "package p; public class B extends java.applet.Applet { public int inits; public void init() { inits++; } }"},
        });
        // Only B goes into b.jar; A stays a loose class under base.
        TestKit.jar(base, "b.jar", "p/B.class");
    }

    /**
     * Makes a subdirectory and returns a page URL inside it, so codebase ".." points back at base.
     */
    URL page(String dir) throws Exception {
        new File(base, dir).mkdirs();
        return new URL(base.toURI().toURL(), dir + "/page.html");
    }

    @Test
    public void eventsInTheWrongStateAreRefused() throws Exception {
        Viewer v = new Viewer(page("s"), "code", "p.A", "codebase", "..", "jinit_appletcache", "off", "width", "10", "height", "10");
        v.init();
        v.await("Applet started");
        // A started applet refuses init, destroy and dispose. Each refusal shows up as a status
        // line, and the applet stays active.
        v.sendEvent(JinitAppletPanel.APPLET_INIT);
        v.await("Cannot initialize applet: not loaded.");
        v.sendEvent(JinitAppletPanel.APPLET_DESTROY);
        v.await("Cannot destroy applet: not stopped.");
        v.sendEvent(JinitAppletPanel.APPLET_DISPOSE);
        v.await("Cannot dispose applet: not destroyed.");
        assertTrue(v.isActive());
        // Closing disposes the applet, after which it is no longer active.
        v.onClose(-1);
        v.await("Applet disposed");
        assertFalse(v.isActive());

        // a second dispose gives back no hold on the loader that another applet of its code base uses
        URL doc = page("d");
        // A copy of A goes under d, which is the code base of both viewers because they set no
        // codebase.
        new File(base, "d/p").mkdirs();
        java.nio.file.Files.copy(new File(base, "p/A.class").toPath(), new File(base, "d/p/A.class").toPath());
        Viewer one = new Viewer(doc, "code", "p.A", "jinit_appletcache", "off");
        Viewer other = new Viewer(doc, "code", "p.A", "jinit_appletcache", "off");
        one.init();
        other.init();
        other.await("Applet started");
        one.onPrivateClose(5000);
        one.await("Applet disposed");
        Thread.sleep(300);
        // A dispose sent after this panel is already disposed; other must still close normally
        // afterwards.
        one.sendEvent(JinitAppletPanel.APPLET_DISPOSE);
        Thread.sleep(300);
        other.onPrivateClose(5000);
        other.await("Applet disposed");
    }

    @Test
    public void cacheModes() throws Exception {
        URL doc = page("c");
        // No jinit_appletcache attribute, so the default mode applies.
        Viewer first = new Viewer(doc, "code", "p.A", "codebase", "..");
        first.init();
        first.await("Applet started");
        Applet a = first.getApplet();
        first.onPrivateClose(5000);
        assertTrue(first.ctx.status.contains("Applet stopped"));
        assertFalse("default cache keeps the applet", first.ctx.status.contains("Applet destroyed"));

        // A second viewer on the same page gets the cached instance back, with init still counted
        // once.
        Viewer again = new Viewer(doc, "code", "p.A", "codebase", "..");
        again.init();
        again.await("Applet started");
        assertSame("the cached instance is reused", a, again.getApplet());
        assertEquals("init is not called again", 1, again.inits());
        again.onPrivateClose(5000);

        // With cache off, the viewer makes a new instance and destroys it on close.
        Viewer off = new Viewer(doc, "code", "p.A", "codebase", "..", "jinit_appletcache", "off");
        off.init();
        off.await("Applet started");
        assertNotSame(a, off.getApplet());
        off.onPrivateClose(5000);
        off.await("Applet disposed");
        assertTrue(off.ctx.status.contains("Applet destroyed"));

        // In stateless mode, a stopped applet is also handed to the next load.
        Viewer stateless = new Viewer(doc, "code", "p.A", "codebase", "..", "jinit_appletcache", "stateless");
        stateless.init();
        stateless.await("Applet started");
        Applet s = stateless.getApplet();
        stateless.onPrivateClose(5000);
        Viewer next = new Viewer(doc, "code", "p.A", "codebase", "..", "jinit_appletcache", "stateless");
        next.init();
        next.await("Applet started");
        assertSame("a stopped stateless applet is put back for the next load", s, next.getApplet());
        next.onPrivateClose(5000);
    }

    @Test
    public void archivesAreFilteredPerCodeBaseAndCached() throws Exception {
        URL doc = page("j");
        // x.jar does not exist. v1 reports the missing file in its status but keeps both names in
        // its jar list, with spaces removed: "b.jar, x.jar" becomes "b.jar,x.jar".
        Viewer v1 = new Viewer(doc, "code", "p.B", "codebase", "..", "archive", "b.jar, x.jar", "jinit_appletcache", "off");
        Viewer v2 = new Viewer(doc, "code", "p.B", "codebase", "..", "archive", "b.jar", "jinit_appletcache", "off");
        v1.init();
        v1.await("exception: " + new File(base, "x.jar").getPath() + " (No such file or directory).");
        assertEquals("b.jar,x.jar", v1.getJarFiles());
        v2.init();
        v2.await("Applet started");
        // v1 already loaded b.jar for this code base, so v2 has nothing left to load and its list
        // is empty.
        assertEquals("a code base loads each archive once", "", v2.getJarFiles());
        v1.onPrivateClose(5000);
        v2.onPrivateClose(5000);

        // With b.jar renamed away, a new viewer still has to start, since the code base already
        // holds the archive. finally restores the jar for other tests.
        new File(base, "b.jar").renameTo(new File(base, "gone.jar"));
        try {
            Viewer v3 = new Viewer(doc, "code", "p.B", "codebase", "..", "archive", "b.jar", "jinit_appletcache", "off");
            v3.init();
            v3.await("Applet started");
        } finally {
            new File(base, "gone.jar").renameTo(new File(base, "b.jar"));
        }
    }

    @Test
    public void attributeRules() throws Exception {
        // The code base resolves against the document. With no attribute it is the page's
        // directory, codebase c gives a/c/, and java_codebase /j takes precedence over codebase.
        URL doc = new URL("http://h/a/p.html");
        assertEquals("http://h/a/", new Viewer(doc).getCodeBase().toString());
        assertEquals("http://h/a/c/", new Viewer(doc, "codebase", "c").getCodeBase().toString());
        assertEquals("http://h/j/", new Viewer(doc, "codebase", "c", "java_codebase", "/j").getCodeBase().toString());
        assertEquals("http://h/", new Viewer(new URL("http://h/p.html")).getCodeBase().toString());

        // Attribute names ignore case. The name falls back to code without ".class", so
        // pkg/Foo.class gives pkg/Foo. Width parses, while a height of x throws only when it is
        // read.
        Viewer v = new Viewer(doc, "CODE", "pkg/Foo.class", "object", "x.ser", "width", "30", "height", "x");
        assertEquals("pkg/Foo", v.getName());
        assertEquals(30, v.getWidth());
        assertEquals("pkg/Foo.class", v.getParameter("code"));
        try {
            v.getHeight();
            fail("a height that is no number");
        } catch (NumberFormatException expected) {
        }
        // object gives the name as it stands, and an explicit name attribute takes precedence over
        // code.
        assertEquals("x", new Viewer(doc, "object", "x.ser").getName());
        assertEquals("n", new Viewer(doc, "code", "A", "name", "n").getName());
    }
}
