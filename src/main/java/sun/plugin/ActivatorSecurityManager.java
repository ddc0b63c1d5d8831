package sun.plugin;

import java.net.SocketPermission;
import java.security.AccessControlException;
import java.security.AllPermission;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

import sun.applet.AppletClassLoader;
import sun.applet.AppletSecurity;

/**
 * The sandbox for applet code; all other code is trusted. Applet classes have the permissions
 * of their loader's code source (read their file: code base, connect to their code base host,
 * read the system properties marked readable for applets). The network access level of the
 * installed proxy handler widens or narrows the network part: unrestricted lets applets
 * connect anywhere, none nowhere, host only to their code base host.
 */
public class ActivatorSecurityManager extends AppletSecurity {

    private static final Permission ALL = new AllPermission();

    /**
     * Also installs the policy that gives all permissions to every domain not loaded by an
     * AppletClassLoader.
     */
    public ActivatorSecurityManager() {
	Policy.setPolicy(new PluginPolicy());
    }

    /**
     * The network access level of the installed proxy handler; none when there is none.
     */
    static int getNetworkAccess() {
	if (AppletViewer.handler instanceof ActivatorProxyHandler) {
	    return ((ActivatorProxyHandler) AppletViewer.handler).getNetworkAccess();
	}
	return AppletViewer.NETWORK_ACCESS_NONE;
    }

    /**
     * At level none, no host may be reached or resolved while applet code is in the calling
     * context, even the code base host that its loader allows.
     */
    public void checkPermission(Permission perm) {
	if (perm instanceof SocketPermission
	    && getNetworkAccess() == AppletViewer.NETWORK_ACCESS_NONE) {
	    try {
		super.checkPermission(ALL);
	    } catch (SecurityException e) {
		throw new AccessControlException("Network access denied: " + perm, perm);
	    }
	}
	super.checkPermission(perm);
    }

    /**
     * The plug-in's own classes link the JDK-internal classes that they use through the system
     * class loader on whatever thread first runs them, applet threads too. Such a lookup, made
     * for a class of the system loader, is not checked; every other one is, such as one that an
     * AppletClassLoader hands to its parent for applet code.
     */
    public void checkPackageAccess(String pkg) {
	Class[] stack = getClassContext();
	int i = 1;
	while (i < stack.length && ClassLoader.class.isAssignableFrom(stack[i])) {
	    i++;
	}
	if (i > 1 && i < stack.length
	    && stack[i].getClassLoader() == ClassLoader.getSystemClassLoader()) {
	    return;
	}
	super.checkPackageAccess(pkg);
    }

    /**
     * Checks that applet code from fromHost may reach toHost at the current level.
     */
    public void checkConnect(String fromHost, String toHost) {
	int access = getNetworkAccess();
	if (access == AppletViewer.NETWORK_ACCESS_UNRESTRICTED) {
	    return;
	}
	if (access == AppletViewer.NETWORK_ACCESS_NONE) {
	    throw new SecurityException("Network access denied: " + toHost);
	}
	super.checkConnect(fromHost, toHost);
    }

    /**
     * Trusts every domain not loaded by an AppletClassLoader. Applet domains get nothing beyond
     * their loader's permissions, except any network access when the level is unrestricted.
     */
    private static class PluginPolicy extends Policy {
	public boolean implies(ProtectionDomain domain, Permission perm) {
	    if (!(domain.getClassLoader() instanceof AppletClassLoader)) {
		return true;
	    }
	    return perm instanceof SocketPermission
		&& getNetworkAccess() == AppletViewer.NETWORK_ACCESS_UNRESTRICTED;
	}
    }
}
