/*
 * Serves as the accessible context and accessible component for one wrapped AWT component. Nearly
 * every answer is read from that component at call time, and the AccessibleComponent calls are
 * forwarded to it unchanged. A name or parent set on the inherited fields overrides the
 * component's own. Child lists, child counts and index in parent count only children that
 * implement Accessible, so all three agree on numbering.
 */
package sun.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * The accessible context of an AWT component of the plug-in; it answers every question from the
 * component it was built on. Subclasses give the role.
 */
public class AccessibleComponentImpl extends AccessibleContext
    implements AccessibleComponent {

    /**
     * Assigned only by the constructor, so every answer below reflects this one component.
     */
    private Component component;

    public AccessibleComponentImpl(Component component) {
	this.component = component;
    }

    public String getAccessibleName() {
	// A name stored through setAccessibleName wins; otherwise the component's name is used, which
	// may be null.
	return (accessibleName != null) ? accessibleName : component.getName();
    }

    public AccessibleRole getAccessibleRole() {
	return AccessibleRole.AWT_COMPONENT;
    }

    public AccessibleStateSet getAccessibleStateSet() {
	// A fresh set is built on every call, so it is a snapshot that does not follow later changes
	// to the component.
	AccessibleStateSet states = new AccessibleStateSet();
	if (component.isEnabled()) {
	    states.add(AccessibleState.ENABLED);
	}
	if (component.isVisible()) {
	    states.add(AccessibleState.VISIBLE);
	}
	if (component.isShowing()) {
	    states.add(AccessibleState.SHOWING);
	}
	if (component.isFocusable()) {
	    states.add(AccessibleState.FOCUSABLE);
	}
	if (component.hasFocus()) {
	    states.add(AccessibleState.FOCUSED);
	}
	return states;
    }

    public Accessible getAccessibleParent() {
	// A parent stored through setAccessibleParent takes precedence over the AWT container.
	if (accessibleParent != null) {
	    return accessibleParent;
	}
	Container parent = component.getParent();
	// A container that is not Accessible yields null, even if an ancestor above it is Accessible.
	return (parent instanceof Accessible) ? (Accessible) parent : null;
    }

    public int getAccessibleIndexInParent() {
	Container parent = component.getParent();
	if (parent == null) {
	    return -1;
	}
	// Counts only Accessible siblings ahead of this component, matching getAccessibleChild. For
	// example, siblings [A accessible, B not, this] give index 1. The result is -1 when the
	// component has no parent or is not among the parent's children.
	int index = 0;
	Component[] children = parent.getComponents();
	for (int i = 0; i < children.length; i++) {
	    if (children[i] == component) {
		return index;
	    }
	    if (children[i] instanceof Accessible) {
		index++;
	    }
	}
	return -1;
    }

    public int getAccessibleChildrenCount() {
	int count = 0;
	// A component that is not a Container always has zero accessible children.
	if (component instanceof Container) {
	    Component[] children = ((Container) component).getComponents();
	    for (int i = 0; i < children.length; i++) {
		if (children[i] instanceof Accessible) {
		    count++;
		}
	    }
	}
	return count;
    }

    public Accessible getAccessibleChild(int n) {
	if (component instanceof Container) {
	    Component[] children = ((Container) component).getComponents();
	    for (int i = 0; i < children.length; i++) {
		// Because of the short-circuit, n is decremented only for Accessible children. For
		// example, n=1 with [A accessible, B not, C accessible] passes A (n becomes 0), skips B,
		// and returns C. A negative or too-large n returns null.
		if (children[i] instanceof Accessible && n-- == 0) {
		    return (Accessible) children[i];
		}
	    }
	}
	return null;
    }

    public Locale getLocale() {
	return component.getLocale();
    }

    public AccessibleComponent getAccessibleComponent() {
	return this;
    }

    // AccessibleComponent: each call goes to the component.

    public Color getBackground() {
	return component.getBackground();
    }

    public void setBackground(Color c) {
	component.setBackground(c);
    }

    public Color getForeground() {
	return component.getForeground();
    }

    public void setForeground(Color c) {
	component.setForeground(c);
    }

    public Cursor getCursor() {
	return component.getCursor();
    }

    public void setCursor(Cursor cursor) {
	component.setCursor(cursor);
    }

    public Font getFont() {
	return component.getFont();
    }

    public void setFont(Font f) {
	component.setFont(f);
    }

    public FontMetrics getFontMetrics(Font f) {
	return component.getFontMetrics(f);
    }

    public boolean isEnabled() {
	return component.isEnabled();
    }

    public void setEnabled(boolean b) {
	component.setEnabled(b);
    }

    public boolean isVisible() {
	return component.isVisible();
    }

    public void setVisible(boolean b) {
	component.setVisible(b);
    }

    public boolean isShowing() {
	return component.isShowing();
    }

    public boolean contains(Point p) {
	return component.contains(p);
    }

    /**
     * Null while the component is not on the screen.
     */
    public Point getLocationOnScreen() {
	// Component.getLocationOnScreen throws IllegalComponentStateException when the component is
	// not showing, so that call is guarded here.
	return component.isShowing() ? component.getLocationOnScreen() : null;
    }

    public Point getLocation() {
	return component.getLocation();
    }

    public void setLocation(Point p) {
	component.setLocation(p);
    }

    public Rectangle getBounds() {
	return component.getBounds();
    }

    public void setBounds(Rectangle r) {
	component.setBounds(r);
    }

    public Dimension getSize() {
	return component.getSize();
    }

    public void setSize(Dimension d) {
	component.setSize(d);
    }

    /**
     * The accessible child at the point, in the component's coordinates.
     */
    public Accessible getAccessibleAt(Point p) {
	Component c = component.getComponentAt(p);
	// getComponentAt returns the component itself when no child covers the point, and null when
	// the point is outside it; both cases give null.
	return (c != component && c instanceof Accessible) ? (Accessible) c : null;
    }

    public boolean isFocusTraversable() {
	// Focus traversability is reported as the component's focusability.
	return component.isFocusable();
    }

    public void requestFocus() {
	component.requestFocus();
    }

    public void addFocusListener(FocusListener l) {
	component.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
	component.removeFocusListener(l);
    }
}
