package sun.plugin.panel;

/**
 * This interface is implemented by the class that sets up the control
 * panel for one platform. ControlPanel picks the class by the OS name.
 *
 * @see
 *   sun.plugin.panel.WindowsPlatform
 */
public interface PlatformDependentInterface {

    /**
     * Sets up the platform; called once when ControlPanel is loaded.
     */
    void init();
}
