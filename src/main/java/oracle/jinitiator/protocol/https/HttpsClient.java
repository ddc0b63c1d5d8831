/*
 * Supplies the HTTPS transport for connections. doConnect opens a plain socket, either direct or
 * tunnelled through a proxy with CONNECT, wraps it in an SSL socket from a shared factory, runs
 * the handshake, checks the server certificate against the URL host and returns an HttpsSocket.
 * The factory is built once, on a separate thread, from the trusted certificates in a text
 * certificate database under java.home, guarded by factoryLock. Proxy host and port reach
 * doConnect through static fields, which New and HttpsURLConnection.getProxiedClient assign under
 * HttpsURLConnection.proxyLock just before constructing a client.
 */
package oracle.jinitiator.protocol.https;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import oracle.security.jwallet.JWalletCertificate;
import oracle.security.jwallet.JWalletPersona;
import oracle.security.jwallet.txtwallet.TxtWalletReader;
import oracle.security.ssl.OracleSSLCredential;
import oracle.security.ssl.OracleSSLSocketFactory;
import oracle.security.ssl.OracleSSLSocketFactoryImpl;

import sun.net.www.HeaderParser;
import sun.net.www.MessageHeader;
import sun.plugin.PluginAuthenticator;
import sun.plugin.protocol.http.HttpClient;
import sun.security.util.HostnameChecker;

public class HttpsClient extends HttpClient
{
    /**
     * These hold the proxy for the next client built, and null means connect directly. They are
     * shared by all instances, so doConnect reads whatever was assigned last.
     */
    static String proxyHost;
    static int proxyPort;

    // Initializes the shared SSL socket factory from the certificate database.
    private static class TrustedThread extends Thread {
	private HttpsClient client;
	private IOException exception = null;
	TrustedThread(HttpsClient httpsClient, String name) {
	    super(name);
	    this.client = httpsClient;
	}
	/**
	 * This runs with factoryLock held, which it can only take once the starting thread is inside
	 * wait(). Every certificateError throw and any other failure ends up in exception, and the
	 * finally block wakes the waiter whether or not the factory was configured.
	 */
	public void run() {
	    synchronized (factoryLock) {
		try {
		    socketFactory = new OracleSSLSocketFactoryImpl();
		    // TLS 1.2 is 771.
		    socketFactory.setSSLProtocolVersion(771);
		    OracleSSLCredential sslcred  = new OracleSSLCredential();
		    String dbName = System.getProperty("java.home")+
			"\\lib\\security\\certdb.txt";
		    if (!(new File(dbName)).exists())
			certificateError(dbName);
		    TxtWalletReader txtWallet = 
			new TxtWalletReader(dbName, "");
		    if (txtWallet == null)
			certificateError(dbName);
		    // Only the first persona of the wallet is read. Each of its trusted certificates is
		    // copied into the credential, and a missing one aborts initialization.
		    JWalletPersona persona = txtWallet.getPersonaByIndex(0);
		    if (persona == null)
			certificateError(dbName);
		    int numOfTrustedCert = persona.getTrustedCertCount();
		    if (numOfTrustedCert <= 0)
			certificateError(dbName);
		    JWalletCertificate jwcert = null;
		    for (int index=0; index < numOfTrustedCert; index ++) {
			jwcert = persona.getTrustedCertByIndex(index);
			if (jwcert == null) 
			    certificateError(dbName);
			sslcred.addTrustedCert(jwcert.getCertData());
		    }
		    socketFactory.setSSLCredentials(sslcred);
		}
		catch (IOException e) {
		    exception = e;
		}
		catch (RuntimeException e) {
		    // Runtime failures are rewrapped, so the waiting caller only ever sees an IOException.
		    exception = new IOException(e.toString());
		}
		finally {
		    factoryLock.notify();
		}
	    }
	}
    }

    private static OracleSSLSocketFactory socketFactory = null;
    private static Object factoryLock = new Object();

    private final static String[] ciphers = {
	"TLS_AES_128_GCM_SHA256", "TLS_AES_256_GCM_SHA384",
	"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
	"TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"
    };

    protected HttpsClient(URL url) throws IOException
    {
	super(url, false);
    }

    public static HttpClient New(URL url,String proxyHost,int proxyPort) 
	throws IOException {
	// A client already found for this url is reused with its url updated. Only a new client gets
	// the proxy statics, assigned under the same lock as HttpsURLConnection.getProxiedClient so
	// the two writers cannot interleave.
	HttpsClient ret = (HttpsClient)HttpClient.kac.get(url, null);
	if (ret == null) {
	    synchronized(HttpsURLConnection.proxyLock) {
		HttpsClient.proxyHost = proxyHost;
		HttpsClient.proxyPort = proxyPort;
		ret = new HttpsClient(url);
	    }
	} else {
	    ret.url = url;
	}
	return ret;
    }

    protected int getDefaultPort()
    {
	return 443;
    }

    /**
     * Does not return successfully unless SSLSocketFactory has
     * been initialized.
     */
    private void createSocketFactory() throws IOException
    {
	// The caller holds factoryLock while starting the thread, so the initializer blocks until
	// wait() releases the lock. Because of this, the notify in run cannot fire before the wait and
	// be lost. Only a caller that finds socketFactory null starts an initializer.
	synchronized (factoryLock) {
	    if (socketFactory == null) {

		TrustedThread initializer = new TrustedThread
		    (this, "HTTPS Initializer");
		initializer.start();

		// Wait for initialization ... then proceed.
		try {
		    factoryLock.wait();
		} catch (InterruptedException e) {
		    Thread.currentThread().interrupt();
		    throw new InterruptedIOException("HTTPS initialization interrupted");
		}

		// Errors the initializer caught are rethrown here, on the caller's thread.
		if (initializer.exception != null) {
		    throw initializer.exception;
		}
	    }
	}
    }

    /**
     *  Overriding the doConnect(String, int) in sun.net.www.http.HttpClient.
     *  Instead of a Socket to return, we return SSLSocket with enabled cipher
     *  suite, whose certificate must be issued for the URL's host. It also
     *  check the proxy too.
     */
    protected Socket doConnect(String host, int port) 
	throws IOException, UnknownHostException
    {
	createSocketFactory();
	Socket socket;
	// The tunnel is used only when a proxy is set and it is not the target itself. With proxy
	// p:8080, a request to p:8080 connects directly, while p:443 or any other host is tunnelled.
	if (proxyHost != null &&
	    (!proxyHost.equals(host) || proxyPort != port)) {
	    socket = tunnelThroughProxy
		(url.getHost(), url.getPort(), proxyHost, proxyPort);
	} else {
	    socket = new Socket(host, port);
	    socket.setTcpNoDelay(true);
	}
	// The SSL layer is built over the already connected socket, so tunnelled and direct
	// connections get the same handshake, cipher restriction and host check.
	SSLSocket sslsock = (SSLSocket) socketFactory.createSocket(socket);
	sslsock.setEnabledCipherSuites(ciphers);
	sslsock.startHandshake();
	try {
	    // The first peer certificate must match the URL's host under TLS naming rules. Otherwise
	    // the socket is closed and the failure surfaces as SSLPeerUnverifiedException.
	    HostnameChecker.getInstance(HostnameChecker.TYPE_TLS).match(url.getHost(),
		(X509Certificate) sslsock.getSession().getPeerCertificates()[0]);
	} catch (CertificateException e) {
	    sslsock.close();
	    throw new SSLPeerUnverifiedException(e.getMessage());
	}
	return new HttpsSocket(sslsock);
    }

    /**
     * Opens a tunnel through the proxy with CONNECT, authenticating
     * when the proxy asks for it. Throws if no tunnel can be set up.
     */

    private Socket tunnelThroughProxy(String destHost, int destPort, 
				      String proxyHost, int proxyPort)
	throws IOException
    {
	Socket tunnel;
	// triedStoredAuth marks that the realm-specific stored credential was tried. usingStoredAuth
	// marks that the current attempt carries it, so a following 407 removes it. authCount counts
	// user prompts only and caps the loop at three.
	boolean triedStoredAuth = false;
	boolean usingStoredAuth = false;
	String realm = null;
	String userAuth = null;
	int authCount = 0;
	int actualCode = -1;
	MessageHeader responses = null;

	// Open a socket to the proxy, send the CONNECT command, and
	// wait for the response.  On a 407, try to authenticate and
	// retry; the user is asked at most three times.

	do {

	    // New socket.  We'll need this in a moment.
	    tunnel = new Socket(proxyHost, proxyPort);
	    tunnel.setTcpNoDelay(true);

	    // Keep the streams open for subsequent use.
	    OutputStream out = tunnel.getOutputStream();
	    InputStream in = tunnel.getInputStream();

	    // A port of -1 means the URL gave none, so the CONNECT line uses 443.
	    if (destPort == -1) {
		destPort = getDefaultPort();
	    }
	    /*
	     * CONNECT request line, followed by "host:port".
	     */

	    String requestLine = new StringBuffer("CONNECT ")
		.append(destHost).append(":").append(destPort)
		    .append(" HTTP/1.0\r\n")
		    .append("User-Agent: Oracle Proxy Enabled SSL Socket\r\n")
			.toString();
		
	    /*
	     * First try stored credentials for the proxy; after a 407,
	     * try stored credentials for the realm, then ask the user.
	     */

	    String authstr = null;
	    // On the first pass there is no response yet, so only credentials stored for the proxy
	    // host and port are sent, if any exist.
	    if (actualCode == -1) {
		authstr  = getProxyAuth(proxyHost, proxyPort);
	    } 
	    else {
		String proxyAuthenticateHeader = 
		    responses.findValue("Proxy-authenticate");
		HeaderParser authParser = 
		    new HeaderParser(proxyAuthenticateHeader);
		realm = authParser.findValue("realm");
		String scheme = authParser.findKey(0);

		// After a 407 the realm and scheme come from the Proxy-authenticate header. Stored
		// credentials for that realm are tried once before the user is asked.
		if (!triedStoredAuth) {
		    authstr = getProxyAuth(proxyHost, proxyPort, realm);

		    if (authstr != null) {
			usingStoredAuth = true;
		    }
		    triedStoredAuth = true;
		} 
		else if (usingStoredAuth) { // stored credentials were rejected
		    removeProxyAuth(proxyHost, proxyPort, realm);
		    usingStoredAuth = false;
		}
		// The user is asked whenever no stored credential is available, including the pass right
		// after a rejected one is removed. An unsupported scheme aborts, and a null answer leaves
		// the loop with code 407.
		if (authstr == null) {
		    PluginAuthenticator authenticator = new PluginAuthenticator();
		    if (!authenticator.schemeSupported(scheme))
			throw new IOException("Proxy " + proxyHost + ":" + proxyPort
			    + " uses unsupported authentication scheme '" + scheme + "'");
		    try {
			userAuth  = authenticator.authString
			    (new URL("http", proxyHost, proxyPort, "/"), 
			     scheme, realm);
			authCount++;
			if (userAuth == null) {
			    break;
			}
		    } catch (MalformedURLException e) {
		    }
		    authstr = scheme + " " + userAuth;
		}
	    }
	    if (authstr != null) {
		requestLine += "Proxy-authorization: " + authstr + "\r\n";
	    }
	    requestLine += "\r\n";
	    out.write(requestLine.getBytes(), 0, requestLine.length());
	    responses = new MessageHeader();
	    responses.parseHeader(in);
		
	    /*
	     * Just extract error code from first line of certain formatting
	     */
		
	    String statusLine = responses.getValue(0);
	    // The code is the three characters after the first run of spaces. For "HTTP/1.0 407 Proxy
	    // Authentication Required", firstSpace is 8, advances to 9, and substring(9, 12) is "407".
	    int firstSpace = statusLine.indexOf(' ');
	    while (statusLine.charAt(firstSpace) == ' ')
		firstSpace++;
	    actualCode = Integer.parseInt(
		statusLine.substring(firstSpace, firstSpace+3));

	    // A connection that got 407 is discarded, because each retry opens a new socket to the
	    // proxy.
	    if (actualCode == 407) {
		if (in != null) {
		    in.close();
		}
		if (out != null) {
		    out.close();
		}
		if (tunnel != null) {
		    tunnel.close();
		}
	    }
	} while (actualCode == 407 && authCount < 3);
		
	if (actualCode == 407) {
	    throw new IOException("Proxy authentication failed for " + proxyHost + ":" + proxyPort);
	}
	// On 200 the open socket is the tunnel. Only credentials the user typed are stored, keyed by
	// proxy host, port and realm.
	if (actualCode == 200) {
	    /*
	     * Tunnel established; remember credentials entered by the user.
	     */
	    if (userAuth != null)
		addProxyAuth(proxyHost, proxyPort, realm, userAuth);
	    return tunnel;
	} 
		
	throw new IOException("Unexpected response " + actualCode + " from proxy "
	    + proxyHost + ":" + proxyPort);
    }

    private static native String getProxyAuth(String proxyHost, int proxyPort);
    private static native String getProxyAuth(String proxyHost, int proxyPort, 
					      String authRealm);
    private static native void addProxyAuth(String proxyHost, int proxyPort, 
					    String realm, String authstr);
    private static native void removeProxyAuth(String proxyHost, int proxyPort, 
					       String authRealm);

    /**
     * This prints the message and always throws, so each caller stops at that point.
     */
    private final static void certificateError(String resource) 
	throws IOException {
	String errMsg = new StringBuffer
	    ("Error reading certificate database: ")
		.append(resource).toString();
	System.out.println(errMsg);
	throw new IOException(errMsg);
    }
    
}
