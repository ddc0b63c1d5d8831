package sun.plugin.navig.win32;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

import sun.plugin.ActivatorAppletContext;

/**
 * Context of the BeansPluginPanel with the given id: status and documents go to the browser.
 */
class BeansPluginContext extends ActivatorAppletContext {

    private int id;
    private Hashtable streams = new Hashtable();

    BeansPluginContext(int id) {
	this.id = id;
    }

    public void showDocument(URL url) {
	showDocument(url, "_top");
    }

    public void showDocument(URL url, String target) {
	PluginContext.showDocument(id, url.toString(), target);
    }

    public void showStatus(String status) {
	PluginContext.showStatus(id, status);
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
