/*
 * Stand-in for the maker's SSL library (oracle.security.ssl), which cannot be had here;
 * written from its one caller, oracle.jinitiator.protocol.https.HttpsClient.
 */
package oracle.security.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Vector;

/**
 * The certificates that an SSL socket trusts.
 */
public class OracleSSLCredential
{
    Vector trustedCerts = new Vector();

    /**
     * Adds a trusted certificate given in DER encoding.
     */
    public void addTrustedCert(byte[] certData) throws IOException
    {
	try {
	    trustedCerts.addElement(CertificateFactory.getInstance("X.509")
		.generateCertificate(new ByteArrayInputStream(certData)));
	} catch (CertificateException e) {
	    throw new IOException("Bad trusted certificate: " + e.getMessage());
	}
    }
}
