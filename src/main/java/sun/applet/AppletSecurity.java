package sun.applet;

/**
 * Security manager of the applet runtime. Applet code has the permissions that its
 * AppletClassLoader gives its code source; the installed policy decides the rest.
 */
public class AppletSecurity extends SecurityManager {

    /**
     * Checks that applet code from fromHost may reach toHost, which only its own host is.
     */
    public void checkConnect(String fromHost, String toHost) {
	if (!fromHost.equalsIgnoreCase(toHost)) {
	    throw new SecurityException("Applet from host " + fromHost
		+ " may not reach host " + toHost);
	}
    }
}
