/*
 * Holds the state of one embedded plugin instance and brings its frame and panel together. The
 * browser side supplies the window through setWindow and the page address through setDocumentURL,
 * in either order. startPlugin runs only once both a frame and a panel exist, and stopPlugin tears
 * both down and drops the instance from PluginContext's registry.
 */
package sun.plugin.navig.win32;

import java.awt.Frame;
import java.awt.Panel;
import java.net.URL;
import java.util.Hashtable;

import sun.applet.JinitAppletPanel;
import sun.plugin.navig.URLDecoder;

abstract class PluginObject {

    PluginFrame frame;
    PluginPanel panel;
    URL documentURL;
    int id = -1;
    boolean javaEnabled = true;
    Hashtable atts = new Hashtable(20);
    int handle;

    PluginObject(String[] atts, String[] values, int id, boolean javaEnabled) {
	// Names are lowercased so getParameter is case-insensitive. values must be at least as long as
	// atts.
	for (int i = 0; i < atts.length; i++) {
	    this.atts.put(atts[i].toLowerCase(), values[i]);
	}

	this.id = id;
	this.javaEnabled = javaEnabled;
    }

    PluginFrame createFrame(int parent, int id, int width, int height) {
	return new PluginFrame(this, parent, id, width, height);
    }

    abstract PluginPanel createPanel(URL documentURL, boolean javaEnabled);

    Frame setWindow(int parent, int width, int height) {
	// handle starts at 0, so a first setWindow(0) returns the still-null frame. A repeated handle
	// only resizes, and only when neither size is -1.
	if (handle == parent) {
	    if (width != -1 && height != -1) {
		frame.setSize(width, height);
		frame.validate();
	    }
	    return frame;
	}

	if (frame != null) {
	    if (panel != null) {
		frame.remove(panel.getPanel());
	    }
	    frame.dispose();
	}
	frame = null;
	handle = parent;
	if (parent != 0) {
	    if (width != -1 && height != -1) {
		frame = createFrame(parent, id, width, height);
	    } else {
		// With no size given, the width and height attributes are parsed, so a missing or
		// non-numeric one throws NumberFormatException.
		frame = createFrame(parent, id, 
			Integer.parseInt(getParameter("width")),
			Integer.parseInt(getParameter("height")));
	    }
	    startPlugin();
	}
	return frame;
    }


    Frame setWindow(int parent) {
	return setWindow(parent, -1, -1);
    }

    void startPlugin() {
	if (frame == null || panel == null)
	    return;

	Panel comp;

	if ((comp = panel.getPanel()) != null) {
	    frame.add(comp);
	    frame.setVisible(true);
	}
	panel.startPanel();
    }

    void stopPlugin() {
	if (panel != null) {
	    if (frame != null) {
		frame.setVisible(false);
	    }
	    panel.stopPanel();

	    // Pauses about 200 ms after stopPanel before the frame is disposed.
	    try {
	        Thread.yield();
		Thread.sleep(200);
	        Thread.yield();
	    } catch (Throwable t) {
	    }

	    if (frame != null) {
		frame.dispose();
	    }
	    panel = null;
	    frame = null;
	}

	// Runs even when there is no panel, so the id leaves the registry either way.
	PluginContext.inst2plugin.remove(new Integer(id));
    }


    synchronized void setDocumentURL(String url) {
	url = URLDecoder.decode(url);
	// Errors from a bad URL or from panel creation are caught and printed. The panel is created
	// only on the first successful call.
	try {
	    documentURL = new URL(url); 

	    if (panel == null) {
		panel = createPanel(documentURL, javaEnabled);
		// Indicates the panel has been created.
		notifyAll();
	    }
	    startPlugin();
	} catch (Throwable t) {
            t.printStackTrace();
	}
    }

    synchronized String getDocumentURL() {
	return documentURL != null ? documentURL.toString() : null;
    }

    static void cleanUpOnExit() {
        JinitAppletPanel.cleanUpCache();
    }

    public String getParameter(String att) {
	return (String)this.atts.get(att.toLowerCase());
    }

    boolean isActive() {

	boolean ret = false;

	if (panel != null) {
	    ret = panel.isActive();
	}

	return ret;
    }

    Frame getFrame() {
	return frame;
    }

    void setFocus() {
	if (frame != null) {
	    frame.requestFocus();
	}
    }

    public abstract Object getJavaObject();
}
