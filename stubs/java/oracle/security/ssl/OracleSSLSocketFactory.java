/*
 * Stand-in for the maker's SSL library (oracle.security.ssl), which cannot be had here;
 * written from its one caller, oracle.jinitiator.protocol.https.HttpsClient.
 */
package oracle.security.ssl;

import java.io.IOException;
import java.net.Socket;

/**
 * Makes SSL client sockets over sockets that are already connected.
 */
public interface OracleSSLSocketFactory
{
    /**
     * Sets the lowest protocol version to speak, as the SSL record
     * layer numbers it (768 is SSL 3.0).
     */
    void setSSLProtocolVersion(int version);

    /**
     * Sets the credentials, i.e. the certificates that are trusted.
     */
    void setSSLCredentials(OracleSSLCredential credential) throws IOException;

    /**
     * Returns an SSL client socket (a javax.net.ssl.SSLSocket) layered
     * over the given connected socket.
     */
    Socket createSocket(Socket socket) throws IOException;
}
