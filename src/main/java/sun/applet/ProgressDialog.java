package sun.applet;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A small window that shows how far the archives of an applet have been fetched: the applet's
 * name, an optional image from the code base and a bar over the archives of its list that the
 * JAR cache did not hold yet. The resource loader reports each archive's bytes to it.
 */
class ProgressDialog extends Frame {

    private static final int LINE = 20;
    private static final int MARGIN = 10;

    private String imageName;
    private String appletName;
    private Image image;

    /**
     * Archive URL to the percent of it fetched so far, for the archives still to fetch.
     */
    private Hashtable jars = new Hashtable();

    /**
     * The line under the bar: the archive being fetched and its bytes so far.
     */
    private String current = "";

    /**
     * The group is the one the applet loader runs in; the window needs no thread of its own.
     */
    ProgressDialog(ThreadGroup group, String imageName, String appletName) {
	super(appletName == null ? "" : appletName);
	this.imageName = imageName;
	this.appletName = appletName;
    }

    /**
     * Takes the archives of the comma list that the cache does not hold, loads the image, and
     * shows the window.
     */
    void setJarList(Hashtable jarCache, URL codebase, String list) {
	StringTokenizer st = new StringTokenizer(list, ",", false);
	while (st.hasMoreTokens()) {
	    try {
		URL url = new URL(codebase, st.nextToken().trim());
		if (!jarCache.containsKey(url)) {
		    jars.put(url, new Integer(0));
		}
	    } catch (MalformedURLException e) {
	    }
	}

	int width = 300;
	int height = 3 * LINE + 2 * MARGIN;
	if (imageName != null) {
	    try {
		image = getToolkit().getImage(new URL(codebase, imageName));
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		mt.waitForID(0);
		if (mt.isErrorID(0)) {
		    image = null;
		} else {
		    width = Math.max(width, image.getWidth(null) + 2 * MARGIN);
		    height += image.getHeight(null) + MARGIN;
		}
	    } catch (MalformedURLException e) {
		image = null;
	    } catch (InterruptedException e) {
		image = null;
		Thread.currentThread().interrupt();
	    }
	}

	addNotify();
	Insets in = getInsets();
	setSize(width + in.left + in.right, height + in.top + in.bottom);
	setVisible(true);
    }

    /**
     * Called by the resource loader while it fetches an archive; length is -1 when unknown.
     */
    void progress(URL url, int read, int length) {
	if (!jars.containsKey(url)) {
	    return;
	}
	jars.put(url, new Integer(length > 0 ? (int) (read * 100L / length) : 0));
	current = url.getFile().substring(url.getFile().lastIndexOf('/') + 1)
	    + ": " + read + " bytes";
	repaint();
    }

    public void paint(Graphics g) {
	Insets in = getInsets();
	int x = in.left + MARGIN;
	int y = in.top + MARGIN;
	int w = getSize().width - in.left - in.right - 2 * MARGIN;
	int ascent = g.getFontMetrics().getAscent();

	if (image != null) {
	    g.drawImage(image, x, y, this);
	    y += image.getHeight(this) + MARGIN;
	}
	if (appletName != null) {
	    g.drawString(appletName, x, y + ascent);
	}
	y += LINE;

	int percent = 100;
	if (!jars.isEmpty()) {
	    int sum = 0;
	    for (Enumeration e = jars.elements(); e.hasMoreElements(); ) {
		sum += ((Integer) e.nextElement()).intValue();
	    }
	    percent = sum / jars.size();
	}
	g.drawRect(x, y, w, LINE - 6);
	g.fillRect(x, y, w * percent / 100, LINE - 6);
	y += LINE;

	g.drawString(current, x, y + ascent);
    }

    void close() {
	dispose();
    }
}
