package sun.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpServer;

/** Shared test helper: compiles small applets and beans, packs archives, runs local servers. */
public class TestKit {

    /** Writes each {path, source} pair under a new folder, compiles them there and returns it. */
    public static File compile(String[][] sources) throws IOException {
        File dir = Files.createTempDirectory("codebase").toFile();
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", dir.getPath(),
                "-cp", System.getProperty("java.class.path")));
        for (String[] s : sources) {
            File f = new File(dir, s[0]);
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), s[1]);
            args.add(f.getPath());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0)
            throw new IOException("compile failed");
        return dir;
    }

    /** Packs the named files of dir into dir/name and deletes them from dir. */
    public static File jar(File dir, String name, String... entries) throws IOException {
        File jar = new File(dir, name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String e : entries) {
                out.putNextEntry(new JarEntry(e));
                File f = new File(dir, e);
                out.write(Files.readAllBytes(f.toPath()));
                f.delete();
            }
        }
        return jar;
    }

    /**
     * An HTTP server on 127.0.0.1 that answers every request with "TAG URI AUTH" (a proxy sees the
     * full URL); a path with "secret" wants Basic proxy credentials first.
     */
    public static HttpServer echoServer(String tag) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            String auth = x.getRequestHeaders().getFirst("Proxy-Authorization");
            if (x.getRequestURI().getPath().contains("secret") && auth == null) {
                x.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"r\"");
                x.sendResponseHeaders(407, -1);
                return;
            }
            byte[] b = (tag + " " + x.getRequestURI() + " " + auth).getBytes();
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        s.start();
        return s;
    }

    /** An HTTP server on 127.0.0.1 that serves the files of dir. */
    public static HttpServer fileServer(File dir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            File f = new File(dir, x.getRequestURI().getPath());
            byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            x.sendResponseHeaders(f.isFile() ? 200 : 404, b.length == 0 ? -1 : b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        s.start();
        return s;
    }

    /**
     * Runs the navigator host on an applet served over http from 127.0.0.1 that tries to read a
     * local file, connect to its own host, bind a local socket (as FTP data connections do) and
     * connect to another host, and returns its "probe ..." status.
     */
    public static String probe(String... hostOptions) throws Exception {
        File dir = compile(new String[][] {{"probe/Probe.java", "package probe; public class Probe extends java.applet.Applet {"
            + " String tryIt(String what, java.util.concurrent.Callable<?> c) {"
            + "  try { c.call(); return what + \" allowed \"; } catch (SecurityException e) { return what + \" denied \"; }"
            + "  catch (Exception e) { return what + \" allowed \"; } }"
            + " public void start() { int port = getCodeBase().getPort();"
            + "  showStatus(\"probe \" + tryIt(\"read\", () -> new java.io.FileInputStream(\"/etc/hostname\"))"
            + "   + tryIt(\"own\", () -> new java.net.Socket(\"127.0.0.1\", port))"
            + "   + tryIt(\"bind\", () -> { new java.net.Socket().bind(null); return null; })"
            + "   + tryIt(\"other\", () -> new java.net.Socket(\"127.0.0.2\", port))); } }"}});
        HttpServer files = fileServer(dir);
        try {
            java.util.List<String> args = new ArrayList<>(List.of(hostOptions));
            args.addAll(List.of("http://127.0.0.1:" + files.getAddress().getPort() + "/page.html",
                "code=probe.Probe", "width=10", "height=10"));
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            sun.plugin.navig.win32.NavigatorHost.run(args.toArray(new String[0]),
                new java.io.BufferedReader(new java.io.StringReader("quit\n")), new java.io.PrintStream(b, true));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("probe .*").matcher(b.toString());
            return m.find() ? m.group() : b.toString();
        } finally {
            files.stop(0);
        }
    }

    public static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes()); }
    }
}
