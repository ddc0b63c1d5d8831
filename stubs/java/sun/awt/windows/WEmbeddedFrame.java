/*
 * Stand-in for sun.awt.windows.WEmbeddedFrame, the Windows-only AWT frame that lives inside
 * a browser window given by its handle. Here it is a plain top-level frame that stands in for
 * the browser's window; its title names the handle.
 */
package sun.awt.windows;

import java.awt.Frame;

public class WEmbeddedFrame extends Frame {

    public WEmbeddedFrame(int parentHandle) {
	super("Window " + parentHandle);
    }
}
