package sun.applet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads a serialized applet, resolving the classes in the stream through the applet's loader.
 */
class AppletObjectInputStream extends ObjectInputStream {

    private AppletClassLoader loader;

    public AppletObjectInputStream(InputStream in, AppletClassLoader loader)
	    throws IOException {
	super(in);
	this.loader = loader;
    }

    protected Class resolveClass(ObjectStreamClass desc)
	    throws IOException, ClassNotFoundException {
	return Class.forName(desc.getName(), false, loader);
    }
}
