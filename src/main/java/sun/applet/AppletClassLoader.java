package sun.applet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.PrivilegedAction;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.PropertyPermission;

/**
 * Loads the classes and resources of the applets of one code base. A name goes to the parent
 * loader first; what it does not know comes from the archives handed to this loader's resource
 * loader, then from the code base URL. Every class defined here gets the CodeSource of the code
 * base, and with it the sandbox permissions of getPermissions. Panels grab the loader while they
 * use it; when the last one releases it, the threads left in its thread group are interrupted
 * and the next getThreadGroup makes a new group.
 */
public class AppletClassLoader extends SecureClassLoader {

    private URL base;
    private CodeSource codesource;
    private AppletResourceLoader resourceLoader;
    private ThreadGroup threadGroup;
    private int usageCount = 0;

    public AppletClassLoader(URL base) {
	super(AppletClassLoader.class.getClassLoader());
	this.base = base;
	codesource = new CodeSource(base, (Certificate[]) null);
	resourceLoader = new AppletResourceLoader(base);
    }

    public URL getCodeBase() {
	return base;
    }

    public AppletResourceLoader getResourceLoader() {
	return resourceLoader;
    }

    /**
     * Loads the class that a code attribute names, given as a/B.class or as a.B.
     */
    public Class loadCode(String name) throws ClassNotFoundException {
	name = name.replace('/', '.');
	if (name.endsWith(".class")) {
	    name = name.substring(0, name.length() - ".class".length());
	}
	return loadClass(name);
    }

    protected Class findClass(String name) throws ClassNotFoundException {
	byte[] data = getBytes(name.replace('.', '/') + ".class");
	if (data == null) {
	    throw new ClassNotFoundException(name);
	}
	return defineClass(name, data, 0, data.length, codesource);
    }

    /**
     * The parent's resource if it has one, else the bytes from the archives or the code base.
     */
    public InputStream getResourceAsStream(String name) {
	InputStream in = getParent().getResourceAsStream(name);
	if (in == null) {
	    byte[] data = getBytes(name);
	    if (data != null) {
		in = new ByteArrayInputStream(data);
	    }
	}
	return in;
    }

    /**
     * A jar: URL when an archive holds the resource, else its URL under the code base when it
     * can be read there.
     */
    protected URL findResource(String name) {
	URL url = resourceLoader.findResource(name);
	if (url == null && getBytes(name) != null) {
	    try {
		url = new URL(base, name);
	    } catch (MalformedURLException e) {
	    }
	}
	return url;
    }

    /**
     * Reads a class or resource from the archives, else from the code base; null when neither
     * has it. Applet code may be on the stack, so the read runs with the loader's own rights.
     */
    private byte[] getBytes(final String name) {
	return (byte[]) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		byte[] data = resourceLoader.getBytes(name);
		if (data == null) {
		    try {
			InputStream in = new URL(base, name).openStream();
			try {
			    data = in.readAllBytes();
			} finally {
			    in.close();
			}
		    } catch (IOException e) {
		    }
		}
		return data;
	    }
	});
    }

    /**
     * The sandbox: reading below the directory of a file: code base, connecting to and accepting
     * from the code base host (the local host for a code base without one, such as file:),
     * binding a local socket to a free port (as an FTP data connection does), and reading each
     * system property p whose p.applet is "true".
     */
    protected PermissionCollection getPermissions(CodeSource cs) {
	final PermissionCollection perms = super.getPermissions(cs);
	URL url = cs.getLocation();
	if (url.getProtocol().equals("file")) {
	    String path = url.getFile().replace('/', File.separatorChar);
	    path = path.substring(0, path.lastIndexOf(File.separatorChar));
	    perms.add(new FilePermission(path + File.separator + "-", "read"));
	}
	String host = url.getHost();
	perms.add(new SocketPermission(host == null || host.length() == 0 ? "localhost" : host,
	    "connect,accept"));
	perms.add(new SocketPermission("localhost:0", "listen"));
	AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		Enumeration e = System.getProperties().propertyNames();
		while (e.hasMoreElements()) {
		    String key = (String) e.nextElement();
		    if (key.endsWith(".applet") && "true".equals(System.getProperty(key))) {
			perms.add(new PropertyPermission(
			    key.substring(0, key.length() - ".applet".length()), "read"));
		    }
		}
		return null;
	    }
	});
	return perms;
    }

    /**
     * The group that the applets' threads run in; a new one after the last release.
     */
    public synchronized ThreadGroup getThreadGroup() {
	if (threadGroup == null) {
	    threadGroup = new ThreadGroup("applet-" + base);
	}
	return threadGroup;
    }

    public synchronized void grab() {
	usageCount++;
    }

    /**
     * Gives back a hold; the last one interrupts the threads left in the thread group.
     */
    public synchronized void release() {
	usageCount--;
	if (usageCount == 0 && threadGroup != null) {
	    threadGroup.interrupt();
	    threadGroup = null;
	}
    }
}
