/*
 * Stand-in for the maker's wallet library (oracle.security.jwallet.txtwallet), which cannot
 * be had here; written from its one caller, oracle.jinitiator.protocol.https.HttpsClient.
 * A text wallet here is a text file of PEM certificates ("-----BEGIN CERTIFICATE-----"
 * blocks), all of them trusted certificates of the wallet's one persona.
 */
package oracle.security.jwallet.txtwallet;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Vector;

import oracle.security.jwallet.JWalletCertificate;
import oracle.security.jwallet.JWalletPersona;

/**
 * Reads a text wallet.
 */
public class TxtWalletReader
{
    private JWalletPersona persona;

    /**
     * Reads the wallet file. A text wallet is not encrypted, so the
     * password is not needed.
     */
    public TxtWalletReader(String file, String password) throws IOException
    {
	FileInputStream in = new FileInputStream(file);
	try {
	    Vector certs = new Vector();
	    Iterator it = CertificateFactory.getInstance("X.509")
		.generateCertificates(in).iterator();
	    while (it.hasNext())
		certs.addElement(new JWalletCertificate(((Certificate) it.next()).getEncoded()));
	    persona = new JWalletPersona(certs);
	} catch (CertificateException e) {
	    throw new IOException("Bad wallet " + file + ": " + e.getMessage());
	} finally {
	    in.close();
	}
    }

    /**
     * Returns the persona at the index, or null if there is none; a text
     * wallet has one.
     */
    public JWalletPersona getPersonaByIndex(int index)
    {
	return index == 0 ? persona : null;
    }
}
