package sun.plugin.navig.win32;

import java.awt.Component;
import java.net.URL;

import sun.plugin.BeansApplet;

class BeansPluginObject extends PluginObject {

    public BeansPluginObject(String[] names, String[] values,
		       int id, boolean javaEnabled) {
	super(names, values, id, javaEnabled);
    }

    PluginPanel createPanel(URL documentURL, boolean javaEnabled) {
	return new BeansPluginPanel(atts, id, documentURL, javaEnabled);
    }

    /**
     * Returns the bean, which the panel's getJavaObject has already unwrapped from its
     * BeansApplet, or null when there is no panel yet.
     */
    public Object getJavaObject() {
	Object obj = null;
	if (panel != null) {
	    obj = panel.getJavaObject();
	}
	Component bean;
	if (obj instanceof BeansApplet) {
	    bean = ((BeansApplet)obj).getBean();
	} else {
	    bean = (Component)obj;
	}
	return bean;
    }
}
