package sun.applet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the archives of an applet loader and serves the classes and resources in them. The
 * entries of each fetched archive stay in a JAR cache that all loaders share, keyed by the
 * archive's URL, so an archive already in the cache is served from there and not fetched again.
 */
class AppletResourceLoader {

    /**
     * Archive URL to a Hashtable of entry name to bytes; shared by all loaders.
     */
    private static Hashtable jarCache = new Hashtable();

    private URL codebase;

    /**
     * The URLs of the archives handed to this loader, searched in this order.
     */
    private Vector jars = new Vector();

    private ProgressDialog progress;

    AppletResourceLoader(URL codebase) {
	this.codebase = codebase;
    }

    Hashtable getJARCache() {
	return jarCache;
    }

    void setProgressDialog(ProgressDialog dlog) {
	progress = dlog;
    }

    /**
     * True when the archive, named relative to the code base, is already in the cache; this
     * loader then serves its entries.
     */
    boolean loadOnDemand(String name) throws MalformedURLException {
	URL url = new URL(codebase, name);
	if (!jarCache.containsKey(url)) {
	    return false;
	}
	addJar(url);
	return true;
    }

    /**
     * Fetches the archive named relative to the code base into the cache and serves its entries.
     */
    void loadJar(URL codebase, String name) throws IOException {
	final URL url = new URL(codebase, name);
	try {
	    jarCache.put(url, AccessController.doPrivileged(new PrivilegedExceptionAction() {
		public Object run() throws IOException {
		    return fetch(url);
		}
	    }));
	} catch (PrivilegedActionException e) {
	    throw (IOException) e.getException();
	}
	addJar(url);
    }

    private synchronized void addJar(URL url) {
	if (!jars.contains(url)) {
	    jars.addElement(url);
	}
    }

    /**
     * Reads the whole archive, telling the progress dialog the bytes read so far, and returns
     * its entries.
     */
    private Hashtable fetch(URL url) throws IOException {
	URLConnection conn = url.openConnection();
	int length = conn.getContentLength();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	InputStream in = conn.getInputStream();
	try {
	    byte[] buf = new byte[8192];
	    int n;
	    while ((n = in.read(buf)) != -1) {
		out.write(buf, 0, n);
		showProgress(url, out.size(), length);
	    }
	} finally {
	    in.close();
	}
	showProgress(url, out.size(), out.size());

	Hashtable entries = new Hashtable();
	ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
	ZipEntry entry;
	while ((entry = zin.getNextEntry()) != null) {
	    if (!entry.isDirectory()) {
		entries.put(entry.getName(), zin.readAllBytes());
	    }
	}
	return entries;
    }

    private void showProgress(URL url, int read, int length) {
	ProgressDialog dlog = progress;
	if (dlog != null) {
	    dlog.progress(url, read, length);
	}
    }

    /**
     * The bytes of the named entry from the first of this loader's archives that holds it.
     */
    synchronized byte[] getBytes(String name) {
	URL url = archiveOf(name);
	return url == null ? null : (byte[]) ((Hashtable) jarCache.get(url)).get(name);
    }

    /**
     * A jar: URL of the named entry in the first of this loader's archives that holds it.
     */
    synchronized URL findResource(String name) {
	URL url = archiveOf(name);
	if (url != null) {
	    try {
		return new URL("jar:" + url + "!/" + name);
	    } catch (MalformedURLException ex) {
	    }
	}
	return null;
    }

    private URL archiveOf(String name) {
	for (Enumeration e = jars.elements(); e.hasMoreElements(); ) {
	    URL url = (URL) e.nextElement();
	    if (((Hashtable) jarCache.get(url)).containsKey(name)) {
		return url;
	    }
	}
	return null;
    }
}
