package sun.plugin;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Applet that holds a JavaBeans component, so that a bean can live in an applet panel.
 * The bean fills the centre of the applet.
 */
public class BeansApplet extends Applet {

    Component bean;

    BeansApplet(Component bean) {
	this.bean = bean;
	setLayout(new BorderLayout());
	add(bean, BorderLayout.CENTER);
    }

    /**
     * Returns the bean shown by this applet.
     */
    public Component getBean() {
	return bean;
    }
}
