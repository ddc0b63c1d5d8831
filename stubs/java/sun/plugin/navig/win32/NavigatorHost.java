/*
 * Stand-in for the web browser that embeds the plug-in in its pages: it creates the plug-in
 * objects of one page, gives them their windows and the page URL, answers the status and
 * document natives of PluginContext (through stubs/native/hosts.c), lets its user call the
 * page's first object as a page script would, and closes the page.
 *
 * Usage: ./run navigator [OPTIONS] PAGE-URL NAME=VALUE ... [-- NAME=VALUE ...]
 *   NAME=VALUE     the attributes and parameters of one plug-in object of the page
 *                  (code=, width=, height=, archive=a.jar,b.jar, codebase=, object=, ...);
 *                  type=application/x-java-bean makes it a bean object (default: applet)
 *   --             starts the attribute list of a further object of the same page
 *   OPTIONS        -proxy SETTINGS (host:port, or http=host:port;ftp=host:port;...),
 *                  -cookie NAME=VALUE (a cookie of the page's host; may repeat),
 *                  -proxyauth HOST:PORT:REALM:BASE64 (stored proxy credentials)
 * Input lines: "call METHOD ARG..." calls that public method of the first object of the page
 * through JSInvoke (which first loads each argument that names a class) and prints its result;
 * "quit", the end of the input or closing a window closes the page.
 * Prints "status[ID]: TEXT" and "showDocument[ID]: URL TARGET"; objects are numbered from 1.
 */
package sun.plugin.navig.win32;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.applet.JinitAppletPanel;
import sun.plugin.HostServices;
import sun.plugin.javascript.invoke.JSInvoke;

public class NavigatorHost {

    /**
     * Where the host prints: the stream it was given, since the plug-in redirects System.out.
     */
    static PrintStream out = System.out;

    public static void main(String[] args) {
	System.exit(run(args, new BufferedReader(new InputStreamReader(System.in)), System.out));
    }

    public static int run(String[] args, BufferedReader in, PrintStream out) {
	NavigatorHost.out = out;
	try {
	    HostServices.Input input = new HostServices.Input(in);
	    int i = HostServices.startHost(args);
	    if (i >= args.length) {
		out.println("usage: navigator [-proxy P] [-cookie N=V] [-proxyauth H:P:R:B64] PAGE-URL NAME=VALUE ... [-- NAME=VALUE ...]");
		return 2;
	    }
	    String page = args[i++];
	    Vector objs = new Vector();
	    int x = 0;
	    while (i <= args.length) {
		Vector names = new Vector();
		Vector values = new Vector();
		String type = "application/x-java-applet";
		for (; i < args.length && !args[i].equals("--"); i++) {
		    int eq = args[i].indexOf('=');
		    names.addElement(args[i].substring(0, eq));
		    values.addElement(args[i].substring(eq + 1));
		    if (args[i].substring(0, eq).equalsIgnoreCase("type")) {
			type = args[i].substring(eq + 1);
		    }
		}
		i++;
		String[] n = new String[names.size()];
		String[] v = new String[n.length];
		names.copyInto(n);
		values.copyInto(v);
		int id = objs.size() + 1;
		PluginObject p = PluginContext.createPluginObject(type, n, v, id);
		Frame frame = p.setWindow(id, -1, -1);
		frame.setLocation(x, 0);
		x += frame.getWidth() + 10;
		frame.addWindowListener(input);
		p.setDocumentURL(page);
		objs.addElement(p);
	    }

	    String line;
	    do {
		line = input.next();
		waitStarted(objs);
		StringTokenizer st = new StringTokenizer(line == null ? "" : line);
		if (st.countTokens() > 1 && st.nextToken().equals("call")) {
		    call(((PluginObject)objs.elementAt(0)).getJavaObject(), st);
		} else if (line != null && !line.trim().equals("quit")) {
		    out.println("commands: call METHOD ARG... | quit");
		}
	    } while (line != null && !line.trim().equals("quit"));

	    for (int k = 0; k < objs.size(); k++) {
		PluginObject p = (PluginObject)objs.elementAt(k);
		Thread handler = null;
		if (p.panel != null) {
		    handler = ((JinitAppletPanel)p.panel.getPanel()).getAppletHandlerThread();
		}
		p.stopPlugin();
		// lets the stop (and with caching off destroy and dispose) run before going on
		if (handler != null) {
		    handler.join(1000);
		}
	    }
	    PluginContext.cleanUpOnExit();
	    return 0;
	} catch (Exception e) {
	    e.printStackTrace(out);
	    return 1;
	}
    }

    /**
     * Waits up to five seconds for the objects of the page to start, as a page finishes
     * loading before its user acts on it.
     */
    private static void waitStarted(Vector objs) throws InterruptedException {
	for (int k = 0; k < 50; k++) {
	    boolean started = true;
	    for (int j = 0; j < objs.size(); j++) {
		started &= ((PluginObject)objs.elementAt(j)).isActive();
	    }
	    if (started) {
		return;
	    }
	    Thread.sleep(100);
	}
    }

    /**
     * Calls the public method of obj named by the next token that takes the remaining tokens
     * (as strings), through JSInvoke, and prints its result.
     */
    private static void call(Object obj, StringTokenizer st) {
	String name = st.nextToken();
	Object[] args = new Object[st.countTokens()];
	for (int k = 0; k < args.length; k++) {
	    args[k] = st.nextToken();
	}
	try {
	    Method[] methods = obj.getClass().getMethods();
	    for (int k = 0; k < methods.length; k++) {
		if (methods[k].getName().equals(name)
		    && methods[k].getParameterTypes().length == args.length) {
		    out.println(JSInvoke.invoke(methods[k], obj, args));
		    return;
		}
	    }
	    out.println("no method " + name + " with " + args.length + " arguments");
	} catch (InvocationTargetException e) {
	    out.println(e.getTargetException());
	} catch (Exception e) {
	    out.println(e);
	}
    }

    /**
     * Answers PluginContext.showStatus.
     */
    static void showStatus(int id, String status) {
	out.println("status[" + id + "]: " + status);
    }

    /**
     * Answers PluginContext.showDocument.
     */
    static void showDocument(int id, String url, String target) {
	out.println("showDocument[" + id + "]: " + url + " " + target);
    }
}
