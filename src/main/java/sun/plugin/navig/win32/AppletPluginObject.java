/*
 * Applet variant of PluginObject: its panel is an AppletPluginPanel over the shared attribute
 * table, and getJavaObject returns the panel's viewed object, or null before setDocumentURL
 * creates a panel.
 */
package sun.plugin.navig.win32;

import java.net.URL;

class AppletPluginObject extends PluginObject {

    AppletPluginObject(String[] names, String[] values,
		       int id, boolean javaEnabled) {
	super(names, values, id, javaEnabled);
    }

    PluginPanel createPanel(URL documentURL, boolean javaEnabled) {
	return new AppletPluginPanel(atts, id, documentURL, javaEnabled);
    }

    public Object getJavaObject() {
	Object obj = null;
	if (panel != null) {
	    obj = panel.getJavaObject();
	}
	return obj;
    }
}
