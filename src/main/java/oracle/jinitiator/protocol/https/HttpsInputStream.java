package oracle.jinitiator.protocol.https;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class HttpsInputStream extends FilterInputStream
{
    public HttpsInputStream(InputStream in) {
	super(in);
    }
    /**
     * Skips by calling read() until the skip size has been reached
     * or the stream ends.
     */

    public long skip(long n) throws IOException
    {
	long skipped = 0;
	int BUFSIZE = 1024;
	if (n > 0) {
	    int len = (int)Math.min(n, BUFSIZE);
	    byte buffer [] = new byte[len];
	    long r = 0;
	    do {
		r = read(buffer, 0, (int)Math.min(n - skipped, len));
		if (r > 0) {
		    skipped += r;
		}
	    } while (skipped < n && r > 0);
	}
	return skipped;
    }
}
