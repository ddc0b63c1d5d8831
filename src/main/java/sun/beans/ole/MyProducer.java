package sun.beans.ole;

import java.io.FilterInputStream;
import java.io.InputStream;

import sun.beanbox.InputStreamProducer;

/**
 * Hands the bean stream to the loader as its local resource. The loader may
 * close what it gets; the stream stays open so that it can be read again.
 */
class MyProducer implements InputStreamProducer {
	private InputStream in;

	MyProducer(InputStream in) {
		this.in = in;
	}

	public InputStream getInputStream() {
		return new FilterInputStream(in) {
			public void close() {
			}
		};
	}
}
