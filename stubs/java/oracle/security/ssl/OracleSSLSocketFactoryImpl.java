/*
 * Stand-in for the maker's SSL library (oracle.security.ssl), which cannot be had here;
 * written from its one caller, oracle.jinitiator.protocol.https.HttpsClient, and built on JSSE.
 *
 * The sockets trust exactly the certificates of the credentials. The version given to
 * setSSLProtocolVersion drops the JVM's enabled versions below it, and the sockets are
 * OracleSSLSocket wrappers whose setEnabledCipherSuites enables those of the asked suites
 * that the JVM enables, keeping the JVM's default suites when none of them is (see there).
 */
package oracle.security.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes TLS client sockets with JSSE.
 */
public class OracleSSLSocketFactoryImpl implements OracleSSLSocketFactory
{
    private int version;
    private SSLContext context;

    public void setSSLProtocolVersion(int version)
    {
	this.version = version;
    }

    /**
     * Builds the SSL context whose trust manager trusts the credentials'
     * certificates and nothing else.
     */
    public void setSSLCredentials(OracleSSLCredential credential) throws IOException
    {
	try {
	    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
	    ks.load(null, null);
	    for (int i = 0; i < credential.trustedCerts.size(); i++)
		ks.setCertificateEntry("trusted" + i,
		    (Certificate) credential.trustedCerts.elementAt(i));
	    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
		TrustManagerFactory.getDefaultAlgorithm());
	    tmf.init(ks);
	    context = SSLContext.getInstance("TLS");
	    context.init(null, tmf.getTrustManagers(), null);
	} catch (GeneralSecurityException e) {
	    throw new IOException("Cannot set SSL credentials: " + e.getMessage());
	}
    }

    /**
     * Layers a TLS client socket over the connected socket; closing it
     * closes the socket. The host name of the socket's peer is the name
     * given to the server (through a proxy tunnel that is the proxy's).
     */
    public Socket createSocket(Socket socket) throws IOException
    {
	SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket,
	    socket.getInetAddress().getHostName(), socket.getPort(), true);
	String[] enabled = ssl.getEnabledProtocols();
	Vector keep = new Vector();
	for (int i = 0; i < enabled.length; i++)
	    if (versionOf(enabled[i]) >= version)
		keep.addElement(enabled[i]);
	String[] protocols = new String[keep.size()];
	keep.copyInto(protocols);
	ssl.setEnabledProtocols(protocols);
	return new OracleSSLSocket(ssl);
    }

    /**
     * The record layer number of a JSSE protocol name: SSLv3 is 768,
     * TLSv1 769, TLSv1.1 770 and so on.
     */
    private static int versionOf(String protocol)
    {
	if (protocol.equals("SSLv3"))
	    return 768;
	if (protocol.equals("TLSv1"))
	    return 769;
	if (protocol.startsWith("TLSv1."))
	    return 769 + Integer.parseInt(protocol.substring(6));
	return 0;
    }
}
