/*
 * Stand-in for the maker's wallet library (oracle.security.jwallet), which cannot be had
 * here; written from its one caller, oracle.jinitiator.protocol.https.HttpsClient.
 */
package oracle.security.jwallet;

/**
 * A certificate held in a wallet.
 */
public class JWalletCertificate
{
    private byte[] certData;

    public JWalletCertificate(byte[] certData)
    {
	this.certData = certData;
    }

    /**
     * Returns the certificate in DER encoding.
     */
    public byte[] getCertData()
    {
	return certData;
    }
}
