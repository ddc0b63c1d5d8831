/*
 * Stand-in for the maker's wallet library (oracle.security.jwallet), which cannot be had
 * here; written from its one caller, oracle.jinitiator.protocol.https.HttpsClient.
 */
package oracle.security.jwallet;

import java.util.Vector;

/**
 * One identity of a wallet; here only its trusted certificates.
 */
public class JWalletPersona
{
    private Vector trustedCerts;

    /**
     * Makes a persona of the given JWalletCertificates.
     */
    public JWalletPersona(Vector trustedCerts)
    {
	this.trustedCerts = trustedCerts;
    }

    public int getTrustedCertCount()
    {
	return trustedCerts.size();
    }

    public JWalletCertificate getTrustedCertByIndex(int index)
    {
	return (JWalletCertificate) trustedCerts.elementAt(index);
    }
}
