package sun.plugin;

import java.io.OutputStream;

/**
 * Stream that shows everything written to it as text in the Java console.
 */
public class DebugOutputStream extends OutputStream {

    private ConsoleWindow console;

    public DebugOutputStream(ConsoleWindow console) {
	this.console = console;
    }

    public void write(int b) {
	write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) {
	console.append(new String(b, off, len));
    }
}
