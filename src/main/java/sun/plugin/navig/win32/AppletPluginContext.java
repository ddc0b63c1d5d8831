package sun.plugin.navig.win32;

import java.net.URL;

import sun.plugin.ActivatorAppletContext;

/**
 * Context of the AppletPluginPanel with the given id: status and documents go to the browser.
 */
class AppletPluginContext extends ActivatorAppletContext {

    private int id;

    AppletPluginContext(int id) {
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
}
