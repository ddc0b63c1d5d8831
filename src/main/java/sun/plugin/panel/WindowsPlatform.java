package sun.plugin.panel;

/**
 * This class is used to register dedicated native method for
 * this platform.
 *
 * @see
 *   sun.plugin.panel.PlatformDependentInterface
 */
class WindowsPlatform implements PlatformDependentInterface {

    static {
        // Load Win32 library
        System.loadLibrary("jinpanel");
    }

    /**
     * Native methods, bound to the library loaded when this class is initialized.
     */
    public native void init();

    public native void onSave(ConfigurationInfo model);

    public native void onLoad(ConfigurationInfo model);
}
