package sun.applet;

import java.applet.AudioClip;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * An applet's audio clip, played through javax.sound.sampled. The sound is read and the line
 * opened at the first play or loop. When that fails, for instance because there is no sound
 * device, the failure is reported on System.err and the call does nothing.
 */
public class AppletAudioClip implements AudioClip {

    private URL url;
    private Clip clip;

    public AppletAudioClip(URL url) {
	this.url = url;
    }

    public synchronized void play() {
	Clip c = open();
	if (c != null) {
	    c.stop();
	    c.setFramePosition(0);
	    c.start();
	}
    }

    public synchronized void loop() {
	Clip c = open();
	if (c != null) {
	    c.stop();
	    c.setFramePosition(0);
	    c.loop(Clip.LOOP_CONTINUOUSLY);
	}
    }

    public synchronized void stop() {
	if (clip != null) {
	    clip.stop();
	}
    }

    /**
     * The open clip, or null when it cannot be had. The applet context has already checked the
     * URL, so the clip is opened with the plug-in's rights (playing needs an AudioPermission).
     */
    private Clip open() {
	if (clip == null) {
	    clip = (Clip) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    try {
			Clip c = AudioSystem.getClip();
			c.open(AudioSystem.getAudioInputStream(url));
			return c;
		    } catch (Exception e) {
			System.err.println("Cannot play audio clip " + url + ": " + e);
			return null;
		    }
		}
	    });
	}
	return clip;
    }
}
