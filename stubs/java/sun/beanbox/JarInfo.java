// Stand-in for the Beans Development Kit's JarInfo (sun.beanbox), which no registry
// serves: the beans of a loaded jar.
package sun.beanbox;

import java.beans.Beans;
import java.io.IOException;

public class JarInfo {
	private ClassLoader loader;

	JarInfo(ClassLoader loader) {
		this.loader = loader;
	}

	/** A new bean of that name: its serialized form NAME.ser when the jar has one, else its class. */
	public Object getInstance(String beanName) throws IOException, ClassNotFoundException {
		return Beans.instantiate(loader, beanName);
	}
}
