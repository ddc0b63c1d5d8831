package sun.plugin.panel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class looks up the control panel's messages. Each handler
 * reads the keys of one part of the panel, named by its prefix.
 */
public class MessageHandler {

    /**
     * Creates a handler for the keys "prefix.*" of the control panel bundle.
     */
    public MessageHandler(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the message for prefix + "." + key, or the key itself if
     * the bundle does not hold it.
     */
    public String getMessage(String key) {
        try {
            return rb.getString(prefix + "." + key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private String prefix;
    private static ResourceBundle rb = ResourceBundle.getBundle("sun.plugin.resources.ControlPanel");
}
