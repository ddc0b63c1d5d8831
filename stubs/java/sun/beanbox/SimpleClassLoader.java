// Stand-in for the Beans Development Kit's SimpleClassLoader (sun.beanbox), which no
// registry serves: the one loader of the classes and resources of the jars handed to
// JarLoader, and of local resources given by name.
package sun.beanbox;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class SimpleClassLoader extends ClassLoader {
	public static SimpleClassLoader ourLoader = new SimpleClassLoader();

	// resource name -> byte[] (from a jar) or InputStreamProducer (local)
	private Hashtable resources = new Hashtable();

	void addResource(String name, byte[] data) {
		resources.put(name, data);
	}

	/** Makes the producer the source of the resource of that name. */
	public void setLocalResourceSource(String name, InputStreamProducer producer) {
		resources.put(name, producer);
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		Object data = resources.get(name.replace('.', '/') + ".class");
		if (!(data instanceof byte[]))
			throw new ClassNotFoundException(name);
		byte[] b = (byte[]) data;
		return defineClass(name, b, 0, b.length);
	}

	public InputStream getResourceAsStream(String name) {
		Object data = resources.get(name);
		if (data instanceof InputStreamProducer)
			return ((InputStreamProducer) data).getInputStream();
		if (data != null)
			return new ByteArrayInputStream((byte[]) data);
		return super.getResourceAsStream(name);
	}
}
