package sun.applet;

import java.util.EventListener;

/**
 * Receives the events that an applet panel dispatches.
 */
public interface AppletListener extends EventListener {

    public void appletStateChanged(AppletEvent e);
}
