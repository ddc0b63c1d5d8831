package sun.plugin;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/**
 * The Java console: a frame with a read-only text area that shows what the plug-in prints.
 * There is one console per JVM.
 */
public class ConsoleWindow extends Frame {

    private static ConsoleWindow console = null;

    private TextArea text;

    private ConsoleWindow() {
	super(ResourceBundle.getBundle("sun.plugin.resources.Activator").getString("product_name")
	      + " Console");
	text = new TextArea();
	text.setEditable(false);
	setLayout(new BorderLayout());
	add(text, BorderLayout.CENTER);
	setSize(500, 400);

	// Closing the window only hides it; the text is kept for the next show.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		setVisible(false);
	    }
	});
    }

    /**
     * Returns the console of this JVM, creating it on the first call.
     */
    public static synchronized ConsoleWindow getConsoleWindow() {
	if (console == null) {
	    console = new ConsoleWindow();
	}
	return console;
    }

    /**
     * Disposes the console; the next getConsoleWindow creates a new, empty one.
     */
    public static synchronized void disposeConsoleWindow() {
	if (console != null) {
	    console.dispose();
	    console = null;
	}
    }

    /**
     * Adds the text at the end of the console.
     */
    public void append(String s) {
	text.append(s);
    }
}
