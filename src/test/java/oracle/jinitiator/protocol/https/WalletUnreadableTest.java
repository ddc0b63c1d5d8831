/*
 * Opens an https URL from an access context that may only connect to and resolve 127.0.0.1. The
 * wallet read must fail with an access denial that comes back as the cause. The timeout turns a
 * hang into a failure.
 */
package oracle.jinitiator.protocol.https;

import static org.junit.Assert.*;

import java.net.SocketPermission;
import java.net.URL;
import java.nio.file.Files;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permissions;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;

import org.junit.Test;

import sun.plugin.HostServices;

/** Code that may connect but not read the wallet gets an error from an https: URL, not a wait without end. */
public class WalletUnreadableTest {

    @Test(timeout = 20000)
    public void sandboxedCodeOpensAnHttpsUrl() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        HostServices.startHost(new String[] {"file://127.0.0.1/page.html"});
        System.setProperty("java.protocol.handler.pkgs", "sun.plugin.protocol|oracle.jinitiator.protocol");
        // Nothing listens on port 1, so an "access denied" cause shows that the wallet read failed
        // before any connection was tried.
        URL url = new URL("https://127.0.0.1:1/x");
        Permissions connect = new Permissions();
        connect.add(new SocketPermission("127.0.0.1", "connect,resolve"));
        try {
            // The action runs with only this one protection domain, so the test's own rights play
            // no part in the permission checks.
            AccessController.doPrivileged((PrivilegedExceptionAction<Object>) url::openStream,
                new AccessControlContext(new ProtectionDomain[] {new ProtectionDomain(null, connect)}));
            fail("the wallet was read");
        } catch (PrivilegedActionException e) {
            assertTrue(e.getCause().toString(), e.getCause().getMessage().contains("access denied"));
        }
    }
}
