/*
 * Stand-in for Internet Explorer's ActiveX control that embeds the plug-in: it creates an
 * ActiveXAppletViewer as the control's native side does, puts it in a window and starts it,
 * answers its natives and those of ActiveXAppletContext (through stubs/native/hosts.c) with
 * the page's parameters and printed status, and closes it.
 *
 * Usage: ./run activex [OPTIONS] PAGE-URL NAME=VALUE ...
 *   NAME=VALUE     the parameters of the object tag (code=, width=, height=, archive=,
 *                  bridgeevents=yes, ...), answered through nativeGetParameter
 *   OPTIONS        as for the navigator host: -proxy, -cookie, -proxyauth
 * "quit", the end of the input or closing the window closes the viewer (onClose).
 * Prints "status[HANDLE]: TEXT", "statusNotification: STATE", "showDocument[HANDLE]: URL
 * TARGET" and "bridgeEvents: true|false".
 */
package sun.plugin.ocx;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

import sun.plugin.HostServices;

public class ActiveXHost {

    /**
     * Where the host prints: the stream it was given, since the plug-in redirects System.out.
     */
    static PrintStream out = System.out;

    /**
     * The parameters of the page's object tag, by lowercase name.
     */
    private static Hashtable params = new Hashtable();

    private static int handles = 0;

    public static void main(String[] args) {
	System.exit(run(args, new BufferedReader(new InputStreamReader(System.in)), System.out));
    }

    public static int run(String[] args, BufferedReader in, PrintStream out) {
	ActiveXHost.out = out;
	try {
	    HostServices.Input input = new HostServices.Input(in);
	    int i = HostServices.startHost(args);
	    if (i >= args.length) {
		out.println("usage: activex [-proxy P] [-cookie N=V] [-proxyauth H:P:R:B64] PAGE-URL NAME=VALUE ...");
		return 2;
	    }
	    params = new Hashtable();
	    for (int k = i + 1; k < args.length; k++) {
		int eq = args[k].indexOf('=');
		params.put(args[k].substring(0, eq).toLowerCase(), args[k].substring(eq + 1));
	    }

	    Constructor c = ActiveXAppletViewer.class.getDeclaredConstructor(new Class[] {Integer.TYPE});
	    c.setAccessible(true);
	    ActiveXAppletViewer viewer = (ActiveXAppletViewer)c.newInstance(
		new Object[] {new Integer(++handles)});
	    viewer.setDocumentBase(args[i]);
	    Frame frame = new Frame(args[i]);
	    frame.add(viewer);
	    frame.addWindowListener(input);
	    viewer.init();
	    frame.pack();
	    frame.setVisible(true);
	    out.println("bridgeEvents: " + viewer.bridgeEvents());

	    String line;
	    do {
		line = input.next();
		// waits up to five seconds for the applet to start before acting on the line
		for (int k = 0; k < 50 && !viewer.isActive(); k++) {
		    Thread.sleep(100);
		}
	    } while (line != null && !line.trim().equals("quit"));

	    Thread handler = viewer.getAppletHandlerThread();
	    viewer.onClose(-1);
	    // lets the stop (and with caching off destroy and dispose) run before going on
	    if (handler != null) {
		handler.join(1000);
	    }
	    frame.dispose();
	    return 0;
	} catch (Exception e) {
	    e.printStackTrace(out);
	    return 1;
	}
    }

    /**
     * Answers ActiveXAppletViewer.nativeGetParameter.
     */
    static String getParameter(String key, int handle) {
	return (String)params.get(key.toLowerCase());
    }

    /**
     * Answers ActiveXAppletViewer.statusNotification.
     */
    static void statusNotification(int state) {
	out.println("statusNotification: " + state);
    }

    /**
     * Answers ActiveXAppletContext.nativeShowStatus.
     */
    static void showStatus(int handle, String status) {
	out.println("status[" + handle + "]: " + status);
    }

    /**
     * Answers ActiveXAppletContext.nativeShowDocument.
     */
    static void showDocument(int handle, String url, String target) {
	out.println("showDocument[" + handle + "]: " + url + " " + target);
    }
}
