package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import sun.applet.ActivatorAppletImageRef;
import sun.applet.AppletAudioClip;
import sun.applet.AppletSecurity;
import sun.applet.JinitAppletPanel;

/**
 * Panels and the audio and image caches are static, so every context in the process shares them.
 * appletPanel holds the most recently added panel, and applet lookups use its document base.
 */
public abstract class ActivatorAppletContext implements AppletContext {
	
    private static Vector appletPanels = new Vector();
    private static Hashtable audioClips = new Hashtable();
    private static Hashtable imageRefs = new Hashtable();

    private JinitAppletPanel appletPanel;
    private Hashtable streams = new Hashtable();
    
    public ActivatorAppletContext() {
	}

    /**
     * Create an audio clip.
     */
    public AudioClip getAudioClip(URL url) {
		// The connect check runs before the cache lookup, so a cached entry is never handed to a
		// caller that fails it.
		System.getSecurityManager().checkConnect(url.getHost(), url.getPort());
		synchronized (audioClips) {
			// Keyed by URL, so every applet asking for the same URL gets the same clip object.
			AudioClip clip = (AudioClip) audioClips.get(url);
			if (clip == null) {
				clip = new AppletAudioClip(url);		    	
				audioClips.put(url, clip);
			}
			return clip;
		}
    }
    
    /**
     * Return an Image object that can be painted on the screen. The
     * url argument must specify an absolute URL.
     * <p>
     * This method always returns immediately, whether or not the image
     * exists. When this applet attempts to draw the image on the screen,
     * the data will be loaded. The graphics primitives that draw the 
     * image will incrementally paint on the screen.
     *
     * @param url  an absolute URL giving the location of the image
     * @return the image at the specified URL
     * @see Image
     */
    public Image getImage(URL url) {
		System.getSecurityManager().checkConnect(url.getHost(), url.getPort());
		synchronized (imageRefs) {
			ActivatorAppletImageRef ref = (ActivatorAppletImageRef) imageRefs.get(url);
			if (ref == null) {
				ref = new ActivatorAppletImageRef(url);		    	
				imageRefs.put(url, ref);
			}
			// The cache stores the reference object, and each call returns what its get() yields
			// at that moment.
			return ref.get();
		}
	}

    /**
     * Find an applet by name.
     */
    public Applet getApplet(String name) {
		AppletSecurity security = (AppletSecurity) System.getSecurityManager();
		name = name.toLowerCase();
		Enumeration e = appletPanels.elements();
		while (e.hasMoreElements()) {
			JinitAppletPanel p = (JinitAppletPanel) e.nextElement();
	    	String param = p.getParameter("name");
	    	if (param != null) {
				param = param.toLowerCase();
	    	}
	    	// Both names are lowercased, so matching ignores case. A panel without a name
	    	// parameter gives null, which never equals.
	    	if (name.equals(param) && p.getDocumentBase().equals(appletPanel.getDocumentBase()))	{	    		
				try {
					security.checkConnect(
						appletPanel.getCodeBase().getHost(),
						p.getCodeBase().getHost());
		    		return p.getApplet();
				} catch (SecurityException exception) {	
					// A denied check is shown on the status line and the search moves on to later
					// panels.
					showStatus(exception.getMessage());
				}
	    	}
		}
		return null;
    }

    /**
     * Get the applets.
     */
    public Enumeration getApplets() {
		AppletSecurity security = (AppletSecurity) System.getSecurityManager();
		Vector v = new Vector();
		Enumeration e = appletPanels.elements();
		while (e.hasMoreElements()) {
			JinitAppletPanel p = (JinitAppletPanel) e.nextElement();
			// This if covers only the try statement that follows.
			if (p.getDocumentBase().equals(appletPanel.getDocumentBase()))
			try {
				security.checkConnect(
		    		appletPanel.getCodeBase().getHost(),
		    		p.getCodeBase().getHost());
		    	v.addElement(p.getApplet());
		    } catch (SecurityException exception) {	
	        	showStatus(exception.getMessage());
        	}
		}
		return v.elements();
    }

    /**
     * Request that the browser shows the document at the given URL.
     */
    public abstract void showDocument(URL url);

    public abstract void showDocument(URL url, String target);

    /**
     * Request that the browser show a status string.
     */
    public abstract void showStatus(String status);
    
    void addAppletInContext(JinitAppletPanel panel) {
		// Each add replaces appletPanel, so lookups use the document and code base of the last
		// panel added.
		appletPanel = panel;
		appletPanels.addElement(panel);
    }
    
    void removeAppletFromContext(JinitAppletPanel panel) {
		// appletPanel keeps pointing at a removed panel until another panel is added.
		appletPanels.removeElement(panel);
    }

    /**
     * Streams that the applets of this context keep under a key; a null stream removes the key.
     */
    public void setStream(String key, InputStream stream) throws IOException {
	if (stream == null) {
	    streams.remove(key);
	} else {
	    streams.put(key, stream);
	}
    }

    public InputStream getStream(String key) {
	return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
	return streams.keySet().iterator();
    }
}
