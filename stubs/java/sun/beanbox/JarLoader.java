// Stand-in for the Beans Development Kit's JarLoader (sun.beanbox), which no registry
// serves: reads a jar into SimpleClassLoader.ourLoader.
package sun.beanbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarLoader {
	private JarFile jar;

	/** Opens the jar; a missing or unreadable file throws. */
	public JarLoader(String jarFile) throws IOException {
		jar = new JarFile(jarFile);
	}

	/** Hands every class and resource of the jar to the loader. */
	public JarInfo loadJar() throws IOException {
		for (Enumeration e = jar.entries(); e.hasMoreElements();) {
			JarEntry entry = (JarEntry) e.nextElement();
			if (!entry.isDirectory()) {
				InputStream in = jar.getInputStream(entry);
				SimpleClassLoader.ourLoader.addResource(entry.getName(), in.readAllBytes());
				in.close();
			}
		}
		return new JarInfo(SimpleClassLoader.ourLoader);
	}

	public ClassLoader getLoader() {
		return SimpleClassLoader.ourLoader;
	}
}
