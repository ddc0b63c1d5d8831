package sun.plugin.ocx;

import java.net.URL;

import sun.plugin.ActivatorAppletContext;

/**
 * Context of an applet in the ActiveX control: status and documents go to the control
 * through its handle. Once the control has closed the handle is 0 and they are dropped.
 */
class ActiveXAppletContext extends ActivatorAppletContext {

    private int handle;

    ActiveXAppletContext(int handle) {
	this.handle = handle;
    }

    void onClose() {
	handle = 0;
    }

    public void showDocument(URL url) {
	showDocument(url, "_top");
    }

    public void showDocument(URL url, String target) {
	if (handle != 0) {
	    nativeShowDocument(handle, url.toString(), target);
	}
    }

    public void showStatus(String status) {
	if (handle != 0) {
	    nativeShowStatus(handle, status);
	}
    }

    private native void nativeShowStatus(int handle, String status);

    private native void nativeShowDocument(int handle, String url, String target);
}
