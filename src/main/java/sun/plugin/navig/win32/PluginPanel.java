package sun.plugin.navig.win32;

import java.awt.Panel;

/**
 * The panel that a plug-in object shows in its frame.
 */
interface PluginPanel {

    Panel getPanel();

    void startPanel();

    void stopPanel();

    /**
     * The applet or bean that the panel shows, or null while there is none.
     */
    Object getJavaObject();

    boolean isActive();
}
