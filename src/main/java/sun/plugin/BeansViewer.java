package sun.plugin;

import java.applet.Applet;
import java.awt.Component;
import java.beans.Beans;
import java.io.IOException;

import sun.applet.AppletClassLoader;

/**
 * Builds the viewed object of a bean panel: the bean is instantiated through the panel's
 * class loader and wrapped in a BeansApplet.
 */
public class BeansViewer {

    /**
     * The bean is named by the code attribute without ".class", or by the serialized object
     * without ".ser". Both given is an error: the message is printed and null returned.
     */
    public static Applet createJavaBeanComponent(AppletViewer viewer, AppletClassLoader loader)
	throws ClassNotFoundException, IOException {
	String code = viewer.getCode();
	String ser = viewer.getSerializedObject();

	if (code != null && ser != null) {
	    System.err.println(AppletViewer.getMessage("bean_code_and_ser"));
	    return null;
	}

	String name;
	if (code != null) {
	    name = code;
	    if (name.endsWith(".class")) {
		name = name.substring(0, name.length() - 6);
	    }
	    // A path such as "pkg/Bean" names the class pkg.Bean.
	    name = name.replace('/', '.');
	} else {
	    name = ser;
	    if (name.endsWith(".ser")) {
		name = name.substring(0, name.length() - 4);
	    }
	}

	Component bean = (Component) Beans.instantiate(loader, name);
	return new BeansApplet(bean);
    }
}
