package sun.applet;

import java.awt.Image;
import java.awt.Toolkit;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * A soft reference to the image at a URL: the image may be collected when memory runs short, and
 * get() then loads it again through the toolkit. The applet context has checked that the
 * applet may reach the URL, so the toolkit loads it with the runtime's own rights.
 */
public class ActivatorAppletImageRef {

    private URL url;
    private SoftReference ref;

    public ActivatorAppletImageRef(URL url) {
	this.url = url;
    }

    public synchronized Image get() {
	Image image = (ref == null) ? null : (Image) ref.get();
	if (image == null) {
	    image = (Image) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return Toolkit.getDefaultToolkit().createImage(url);
		}
	    });
	    ref = new SoftReference(image);
	}
	return image;
    }
}
