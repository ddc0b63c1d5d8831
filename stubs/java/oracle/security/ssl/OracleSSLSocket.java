/*
 * Stand-in for the maker's SSL library (oracle.security.ssl), which cannot be had here.
 *
 * A JSSE client socket behind a thin wrapper. It exists for one reason: a JSSE socket given
 * only suites that the JVM disables fails its handshake. Here setEnabledCipherSuites enables
 * the asked suites that the JVM enables by default and keeps the JVM's defaults when there
 * are none. Every other method passes to the JSSE socket; of java.net.Socket only the
 * methods that HttpsClient and HttpsSocket call are passed on.
 */
package oracle.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

class OracleSSLSocket extends SSLSocket
{
    private SSLSocket ssl;

    OracleSSLSocket(SSLSocket ssl) {
	this.ssl = ssl;
    }

    /**
     * Enables those of the suites that are enabled now (the JVM's
     * defaults); if none of them is, the enabled suites stay as they are.
     */
    public void setEnabledCipherSuites(String[] suites) {
	String[] enabled = ssl.getEnabledCipherSuites();
	Vector keep = new Vector();
	for (int i = 0; i < suites.length; i++)
	    for (int j = 0; j < enabled.length; j++)
		if (suites[i].equals(enabled[j]))
		    keep.addElement(suites[i]);
	if (keep.size() > 0) {
	    String[] use = new String[keep.size()];
	    keep.copyInto(use);
	    ssl.setEnabledCipherSuites(use);
	}
    }

    public String[] getEnabledCipherSuites() { return ssl.getEnabledCipherSuites(); }
    public String[] getSupportedCipherSuites() { return ssl.getSupportedCipherSuites(); }
    public String[] getSupportedProtocols() { return ssl.getSupportedProtocols(); }
    public String[] getEnabledProtocols() { return ssl.getEnabledProtocols(); }
    public void setEnabledProtocols(String[] protocols) { ssl.setEnabledProtocols(protocols); }
    public SSLSession getSession() { return ssl.getSession(); }
    public void addHandshakeCompletedListener(HandshakeCompletedListener l) {
	ssl.addHandshakeCompletedListener(l);
    }
    public void removeHandshakeCompletedListener(HandshakeCompletedListener l) {
	ssl.removeHandshakeCompletedListener(l);
    }
    public void startHandshake() throws IOException { ssl.startHandshake(); }
    public void setUseClientMode(boolean mode) { ssl.setUseClientMode(mode); }
    public boolean getUseClientMode() { return ssl.getUseClientMode(); }
    public void setNeedClientAuth(boolean need) { ssl.setNeedClientAuth(need); }
    public boolean getNeedClientAuth() { return ssl.getNeedClientAuth(); }
    public void setWantClientAuth(boolean want) { ssl.setWantClientAuth(want); }
    public boolean getWantClientAuth() { return ssl.getWantClientAuth(); }
    public void setEnableSessionCreation(boolean flag) { ssl.setEnableSessionCreation(flag); }
    public boolean getEnableSessionCreation() { return ssl.getEnableSessionCreation(); }

    public InetAddress getInetAddress() { return ssl.getInetAddress(); }
    public InetAddress getLocalAddress() { return ssl.getLocalAddress(); }
    public int getPort() { return ssl.getPort(); }
    public int getLocalPort() { return ssl.getLocalPort(); }
    public InputStream getInputStream() throws IOException { return ssl.getInputStream(); }
    public OutputStream getOutputStream() throws IOException { return ssl.getOutputStream(); }
    public boolean getTcpNoDelay() throws SocketException { return ssl.getTcpNoDelay(); }
    public void setSoLinger(boolean on, int linger) throws SocketException {
	ssl.setSoLinger(on, linger);
    }
    public int getSoLinger() throws SocketException { return ssl.getSoLinger(); }
    public void setSoTimeout(int timeout) throws SocketException { ssl.setSoTimeout(timeout); }
    public int getSoTimeout() throws SocketException { return ssl.getSoTimeout(); }
    public void close() throws IOException { ssl.close(); }
    public String toString() { return ssl.toString(); }
}
