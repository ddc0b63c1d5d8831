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

    /** An HTTP server on 127.0.0.1 that answers every request with "TAG URI" (a proxy sees the full URL). */
    public static HttpServer echoServer(String tag) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = (tag + " " + x.getRequestURI()).getBytes();
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        s.start();
        return s;
    }

    public static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes()); }
    }
}
