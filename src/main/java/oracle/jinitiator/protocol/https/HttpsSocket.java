/*
 * Presents a connected SSLSocket as a plain Socket by forwarding addresses, ports, options and
 * streams to the wrapped socket, while the inherited Socket state stays unconnected. The input
 * side is wrapped once in HttpsInputStream, and close closes that stream when it exists, otherwise
 * the SSL socket itself.
 */
package oracle.jinitiator.protocol.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;

import javax.net.ssl.SSLSocket;

class HttpsSocket extends Socket
{

    SSLSocket sslSocket;
    InputStream in;
    Object streamLock = new Object ();

    /**
     * Create a new instance based on a real socket.
     */

    public HttpsSocket (SSLSocket sock) {
	sslSocket = sock;
    }

    public InetAddress getInetAddress ()
    {
	return sslSocket.getInetAddress ();
    }

    public InetAddress getLocalAddress ()
    {
	return sslSocket.getLocalAddress ();
    }

    public int getPort ()
    {
	return sslSocket.getPort ();
    }

    public int getLocalPort ()
    {
	return sslSocket.getLocalPort ();
    }

    public InputStream getInputStream () throws IOException
    {
	//
	// Lazy creation of the wrapping input stream.
	//

	if (in == null) {
	    // The check is repeated under streamLock so that concurrent first callers create one
	    // wrapper, and later calls return that same instance.
	    synchronized (streamLock) {
		if (in == null) {
		    in = new HttpsInputStream (sslSocket.getInputStream ());
		}
	    }
	}
	return in;
    }

    public OutputStream getOutputStream () throws IOException
    {
	// Output is not wrapped, so each call returns the SSL socket's own stream.
	return sslSocket.getOutputStream();
    }

    /**
     * Ignored; TCP_NODELAY is set on the underlying socket before
     * it is wrapped.
     */

    public void setTcpNoDelay (boolean on) throws SocketException {}

    public boolean getTcpNoDelay () throws SocketException {
	return sslSocket.getTcpNoDelay ();
    }

    public void setSoLinger (boolean on, int timeout) throws SocketException {
	sslSocket.setSoLinger (on,timeout);
    }

    public int getSoLinger () throws SocketException {
	return sslSocket.getSoLinger ();
    }

    public synchronized void setSoTimeout (int timeout) throws SocketException {
	sslSocket.setSoTimeout (timeout);
    }

    public synchronized int getSoTimeout () throws SocketException {
	return sslSocket.getSoTimeout ();
    }

    public synchronized void close () throws IOException {
	// If we have an SSL input stream, close only that.
	if (in != null) {
	    // Clearing in lets a later getInputStream build a fresh wrapper, and it sends a second
	    // close to the SSL socket.
	    in.close ();
	    in = null;
	}

	// Else close whole socket.
	else {
	    sslSocket.close ();
	}
    }

    /**
     * Don't leak file/socket descriptors.
     */

    protected void finalize () throws IOException {
	// This runs close, so a socket whose input was never requested is closed as a whole.
	close ();
    }

    public String toString() {
	return sslSocket.toString ();
    }

    /**
     * This forwards to Socket's static factory setter, which affects every Socket, not only this
     * class.
     */
    public static synchronized void setSocketImplFactory(SocketImplFactory fac) throws IOException {
	Socket.setSocketImplFactory (fac);
    }

}
