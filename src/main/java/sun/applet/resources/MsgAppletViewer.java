package sun.applet.resources;

import java.util.ListResourceBundle;

public class MsgAppletViewer extends ListResourceBundle {

    /**
     * Returns the shared static array itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a {key, value} pair; the values are MessageFormat patterns when they take
     * arguments, so a quote in them must be doubled.
     */
    static final Object[][] contents = {
    // LOCALIZE THIS
	{"appletpanel.badattribute.exception", "HTML parsing: incorrect value for width or height"},
	{"appletpanel.bail", "Interrupted: bailing out."},
	{"appletpanel.notdestroyed", "Cannot dispose applet: not destroyed."},
	{"appletpanel.disposed", "Applet disposed"},
	{"appletpanel.notloaded", "Cannot initialize applet: not loaded."},
	{"appletpanel.inited", "Applet initialized"},
	{"appletpanel.notinited", "Cannot start applet: not initialized."},
	{"appletpanel.started", "Applet started"},
	{"appletpanel.notstarted", "Cannot stop applet: not started."},
	{"appletpanel.stopped", "Applet stopped"},
	{"appletpanel.notstopped", "Cannot destroy applet: not stopped."},
	{"appletpanel.destroyed", "Applet destroyed"},
	{"appletpanel.exception", "exception: {0}."},
	{"appletpanel.exception2", "exception: {0}: {1}."},
	{"appletpanel.error", "error: {0}."},
	{"appletpanel.error2", "error: {0}: {1}."},
	{"appletpanel.death", "Applet killed"},
	{"appletpanel.notdisposed", "Cannot load applet: not disposed."},
	{"appletpanel.notfound", "load: class {0} not found."},
	{"appletpanel.nocreate", "load: {0} cannot be instantiated."},
	{"appletpanel.noconstruct", "load: {0} is not public or has no public constructor."},
	{"appletpanel.loaded", "Applet loaded."},
	{"appletpanel.runloader.err", "Either the code or the object parameter may be given, not both."},
	{"appletpanel.nocode", "APPLET tag is missing the CODE parameter."},
    };
}
