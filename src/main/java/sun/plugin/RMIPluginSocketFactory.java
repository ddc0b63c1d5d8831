/*
 * Gives RMI plain sockets, with no proxy or tunnelling: clients connect straight to the host and
 * port, servers listen on the port.
 */
package sun.plugin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory of the plug-in: plain sockets.
 */
public class RMIPluginSocketFactory extends RMISocketFactory {

    public Socket createSocket(String host, int port) throws IOException {
	return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
	// A port of 0 lets the system pick a free one.
	return new ServerSocket(port);
    }
}
