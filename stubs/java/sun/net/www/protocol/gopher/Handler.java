/*
 * Stand-in for sun.net.www.protocol.gopher.Handler, the gopher URL handler that the JDK no
 * longer has; sun.plugin.protocol.gopher.Handler extends it for direct gopher access.
 */
package sun.net.www.protocol.gopher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import sun.net.www.ParseUtil;

/**
 * Opens gopher URLs: gopher://host:port/Tselector, where T is the item
 * type and the selector is %-escaped (%09 separates a search string).
 */
public class Handler extends URLStreamHandler {

    public URLConnection openConnection(URL u) throws IOException {
	return new GopherURLConnection(u);
    }

    /**
     * Sends the selector and CRLF to the server (port 70 unless the URL
     * names one); the input is what the server sends until it closes.
     */
    static class GopherURLConnection extends URLConnection {
	private Socket socket;

	GopherURLConnection(URL u) {
	    super(u);
	}

	public void connect() throws IOException {
	    if (connected)
		return;
	    String file = url.getFile();
	    // Drop the leading slash and the type character.
	    String selector = file.length() > 2 ? ParseUtil.decode(file.substring(2)) : "";
	    socket = new Socket(url.getHost(), url.getPort() == -1 ? 70 : url.getPort());
	    OutputStream out = socket.getOutputStream();
	    out.write((selector + "\r\n").getBytes("UTF-8"));
	    out.flush();
	    connected = true;
	}

	public InputStream getInputStream() throws IOException {
	    connect();
	    return socket.getInputStream();
	}
    }
}
