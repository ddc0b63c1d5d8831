/*
 * Starts the standalone control panel: main builds the frame, which wraps a fresh
 * ConfigurationInfo in an ActivatorPanel at a fixed 400 by 300 size. Instead of showing itself
 * directly, the constructor posts a ShowPanelEvent whose dispatch runs on the event dispatch
 * thread, validating and showing the frame and then posting a window-activated event. Closing the
 * window disposes it and ends the virtual machine. A static initializer first loads an optional
 * platform helper by name and calls its init.
 */
package sun.plugin.panel;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.ActiveEvent;

import javax.swing.JFrame;

/**
 * This class represents the frame of the Java controller panel.
 *
 * @see
 *   sun.plugin.panel.ActivatorPanel
 */
public class ControlPanel extends JFrame implements WindowListener {

    /**
     * Shows the control panel.
     */
    public static void main(String[] argv) {
         new ControlPanel();
    }

    /**
     * Constructor for ControlPanel.
     */
    public ControlPanel() {
        setTitle(mh.getMessage("control_panel_title"));
        ConfigurationInfo model = new ConfigurationInfo();
        ActivatorPanel panel = new ActivatorPanel(model);
        getContentPane().add(panel);
        setSize(400, 300);
        addWindowListener(this);
        setResizable(false);

        // Force the frame to appears
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ShowPanelEvent(this));
    }

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * The frame is the whole application, so closing it exits the virtual machine.
     */
    public void windowClosing(WindowEvent e) {
        dispose();
        System.exit(0);
    }

    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    /**
     * ShowPanelEvent will force the control panel to appears.
     */
    private static class ShowPanelEvent extends AWTEvent implements ActiveEvent {

        public ShowPanelEvent(ControlPanel window) {
            super(window, 2000);
            controlPanel = window;
        }

        /**
         * As an ActiveEvent, this is run by the event queue on the dispatch thread instead of
         * being delivered to a listener.
         */
        public void dispatch() {
            controlPanel.validate();
            controlPanel.show();
            WindowEvent wev = new WindowEvent(controlPanel, WindowEvent.WINDOW_ACTIVATED);
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
        }

        private ControlPanel controlPanel;
    }

    private MessageHandler mh = new MessageHandler("main");

    static {
        String osName = System.getProperty("os.name");
        try {

            String classname = osName;
            // Only the first word of the OS name is kept; for example "Windows 2000" gives
            // "Windows", so the class looked up is sun.plugin.panel.WindowsPlatform.
            if (osName.indexOf(' ') != -1)
                classname = osName.substring(0, osName.indexOf(' '));

            Class clazz = Class.forName("sun.plugin.panel." + classname + "Platform");
            if (clazz != null) {
                Object obj = clazz.newInstance();
                // Classes that are not a PlatformDependentInterface are skipped, and any Throwable
                // from lookup, instantiation or init is swallowed, so the panel still opens
                // without platform setup.
                if (obj instanceof PlatformDependentInterface)
                    ((PlatformDependentInterface) obj).init();
            }
        } catch (Throwable e) {
        }
    }
}
