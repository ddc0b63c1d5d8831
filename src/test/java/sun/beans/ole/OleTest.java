/*
 * Compiles two beans into a jar, then writes a serialized Counter with count 5 and an externalized
 * Ext. Each test drives OleHost with command strings of the form mode:member:args, where each
 * comma-separated argument is a type letter followed by a value, such as i3, sHi, ztrue or h7. The
 * tests then match the printed lines "command -> [dispid N,] status S, result R". The last test
 * calls ParameterListCorrelator directly.
 */
package sun.beans.ole;

import static org.junit.Assert.*;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.plugin.TestKit;

/** OLE automation of a bean through the ole host, bean loading, and the rules they rest on. */
public class OleTest {
    static File dir, jar;

    @BeforeClass
    public static void beans() throws Exception {
        // Counter gives each case a member: add changes count, flip takes a boolean, level is a
        // short and fail throws.
        dir = TestKit.compile(new String[][] {
            {"demo/Counter.java", "package demo; public class Counter implements java.io.Serializable {"
                + " public int count; public short level; public String label = \"new\";"
                + " public String flip(boolean b) { return \"flipped \" + b; }"
                + " public String add(int n, String s) { count += n; return s + count; }"
                + " public void fail() { throw new IllegalStateException(); } }"},
            {"demo/Ext.java", "package demo; public class Ext implements java.io.Externalizable { public String text;"
                + " public void writeExternal(java.io.ObjectOutput o) throws java.io.IOException { o.writeUTF(text); }"
                + " public void readExternal(java.io.ObjectInput i) throws java.io.IOException { text = i.readUTF(); } }"},
        });
        System.setProperty("user.home", dir.getPath());
        jar = TestKit.jar(dir, "beans.jar", "demo/Counter.class", "demo/Ext.class");
        ClassLoader l = new URLClassLoader(new URL[] {jar.toURI().toURL()});
        Object counter = l.loadClass("demo.Counter").getConstructor().newInstance();
        // count is set to 5 before writing, so loading counter.ser must give 5 and not the default
        // 0.
        counter.getClass().getField("count").setInt(counter, 5);
        Object ext = l.loadClass("demo.Ext").getConstructor().newInstance();
        ext.getClass().getField("text").set(ext, "external");
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(dir, "counter.ser")))) {
            o.writeObject(counter);
        }
        // Ext is written with writeExternal alone, so the file holds only its text and no object
        // header.
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(dir, "ext.dat")))) {
            ((java.io.Externalizable) ext).writeExternal(o);
        }
    }

    /**
     * Runs the host with its output going to a buffer and returns everything it printed.
     */
    static String ole(String... args) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        OleHost.run(args, new PrintStream(b, true));
        return b.toString();
    }

    @Test
    public void automationOfABean() throws Exception {
        // add is called first by name and then by dispid, so count goes from 0 to 3 and then to 7.
        // The first get therefore reads 7, and set makes it 40.
        String out = ole(jar.getPath(), "demo.Counter", "name:add:i3,sHi", "id:add:i4,sBye",
                "get:count", "set:count:i40", "get:count", "id:getNew:sjava.util.Vector",
                "name:flip:ztrue", "set:level:h7", "get:level");
        assertTrue(out, out.contains("name:add:i3,sHi -> status 0, result Hi3"));
        assertTrue(out, out.matches("(?s).*id:add:i4,sBye -> dispid \\d+, status 0, result Bye7.*"));
        assertTrue(out, out.matches("(?s).*get:count -> dispid \\d+, status 0, result 7 .*"));
        assertTrue(out, out.matches("(?s).*get:count -> dispid \\d+, status 0, result 40 .*"));
        // getNew has its own fixed dispid and makes a new instance of the named class; an empty
        // Vector prints as [].
        assertTrue(out, out.contains("id:getNew:sjava.util.Vector -> dispid 134217726, status 0, result []"));
        assertTrue(out, out.contains("name:flip:ztrue -> status 0, result flipped true"));
        // An h value sets the short field.
        assertTrue(out, out.matches("(?s).*get:level -> dispid \\d+, status 0, result 7 .*"));
    }

    @Test
    public void loadingFromSerializedAndExternalData() throws Exception {
        // load replaces the bean with the one read from the file.
        String out = ole(jar.getPath(), "demo.Counter", "load:" + new File(dir, "counter.ser"), "get:count");
        assertTrue(out, out.matches("(?s).*get:count -> dispid \\d+, status 0, result 5 .*"));
        out = ole(jar.getPath(), "demo.Ext", "load:" + new File(dir, "ext.dat"), "get:text", "class:demo.Ext");
        assertTrue(out, out.matches("(?s).*get:text -> dispid \\d+, status 0, result external .*"));
        assertTrue(out, out.contains("class:demo.Ext -> status 0, result class demo.Ext"));
        // A class that is not in the jar leaves the bean null instead of ending the run.
        assertTrue(ole(jar.getPath(), "demo.Missing").contains("bean null"));
    }

    @Test
    public void comStatusCodes() throws Exception {
        // Each command fails in its own way: an unknown name, a wrong argument count, a wrong
        // argument type, an unknown class or an interface for getNew, and a method that throws.
        String out = ole(jar.getPath(), "demo.Counter", "id:nosuch", "id:add:i1", "name:add:sx",
                "set:count:sabc", "set:level:i3", "set:count:i1,i2", "id:getNew:sno.Such", "id:getNew:sjava.lang.Runnable", "id:fail");
        // An unknown name gets dispid -1 and no call.
        assertTrue(out, out.contains("id:nosuch -> dispid -1"));
        assertTrue(out, out.matches("(?s).*id:add:i1 -> dispid \\d+, status -2147352562.*"));
        assertTrue(out, out.contains("name:add:sx -> status -2147352562"));
        // A wrong value type gets one status (a string for an int, an int for a short). A wrong
        // count gets another: add with one argument and set with two values both give it.
        assertTrue(out, out.matches("(?s).*set:count:sabc -> dispid \\d+, status -2147352571.*"));
        assertTrue(out, out.matches("(?s).*set:level:i3 -> dispid \\d+, status -2147352571.*"));
        assertTrue(out, out.matches("(?s).*set:count:i1,i2 -> dispid \\d+, status -2147352562.*"));
        assertTrue(out, out.contains("id:getNew:sno.Such -> dispid 134217726, status -2147352573"));
        // Runnable is an interface, so instantiation fails and the exception is printed in place
        // of a status.
        assertTrue(out, out.contains("id:getNew:sjava.lang.Runnable -> dispid 134217726, java.lang.InstantiationException"));
        // The exception thrown by fail comes back wrapped by the reflective call.
        assertTrue(out, out.contains("java.lang.reflect.InvocationTargetException"));
    }

    @Test
    public void parameterCorrelation() {
        // Exact matches need no conversions.
        ParameterListCorrelator exact = new ParameterListCorrelator(
                new Class[] {int.class, String.class}, new Object[] {1, "x"});
        assertTrue(exact.parametersCorrelateToClasses());
        assertEquals(0, exact.numberOfConversionsNeeded());
        // Every argument needs a conversion: int to long, a String naming a font to Font, and null
        // to Object, which makes 3.
        ParameterListCorrelator widened = new ParameterListCorrelator(
                new Class[] {long.class, Font.class, Object.class}, new Object[] {1, "Serif", null});
        assertTrue(widened.parametersCorrelateToClasses());
        assertEquals(3, widened.numberOfConversionsNeeded());
        // null cannot stand for a primitive, and a plain Object does not fit Integer.
        assertFalse(new ParameterListCorrelator(new Class[] {int.class}, new Object[] {null}).parametersCorrelateToClasses());
        assertFalse(new ParameterListCorrelator(new Class[] {Integer.class}, new Object[] {new Object()}).parametersCorrelateToClasses());
    }
}
