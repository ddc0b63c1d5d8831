package sun.applet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Turns message keys into text from the bundle sun.applet.resources.MsgAppletViewer. A key is
 * looked up as baseKey + "." + key; {0} and {1} in the text are filled with the arguments. A key
 * that the bundle does not hold gives the key itself.
 */
public class AppletMessageHandler {

    private static ResourceBundle rb =
	ResourceBundle.getBundle("sun.applet.resources.MsgAppletViewer");

    private String baseKey;

    public AppletMessageHandler(String baseKey) {
	this.baseKey = baseKey;
    }

    public String getMessage(String key) {
	try {
	    return rb.getString(baseKey + "." + key);
	} catch (MissingResourceException e) {
	    return key;
	}
    }

    public String getMessage(String key, Object arg) {
	return MessageFormat.format(getMessage(key), new Object[] { arg });
    }

    public String getMessage(String key, Object arg1, Object arg2) {
	return MessageFormat.format(getMessage(key), new Object[] { arg1, arg2 });
    }
}
