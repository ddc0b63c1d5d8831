/*
 * Keeps the registry of live plugin objects by instance id, along with the native bridge for page
 * status and navigation. createPluginObject picks the object type and registers it, and
 * PluginObject.stopPlugin removes its own entry. cleanUp stops every registered object, then
 * clears the table and pins a set of classes.
 */
package sun.plugin.navig.win32;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sun.plugin.AppletViewer;

public class PluginContext {

    private static Vector classRefs;

    private PluginContext() {}

    static Hashtable inst2plugin = new Hashtable(10);

    /**
     * A type that names a bean (such as application/x-java-bean) creates a BeansPluginObject, any
     * other an AppletPluginObject. A second object with the same id replaces the first in
     * inst2plugin.
     */
    static PluginObject createPluginObject(String type, String[] atts, String[] values, int id) {
	PluginObject p;
	// A null type skips the search and falls to the applet branch.
	if (type != null && type.indexOf("bean") != -1)
	    p = new BeansPluginObject(atts, values, id, AppletViewer.javaEnabled);
	else
	    p = new AppletPluginObject(atts, values, id, AppletViewer.javaEnabled);
	inst2plugin.put(new Integer(id), p);
	return p;
    }

    // Reset the navigator java plugin application.
    static void cleanUp() {

        PluginObject pluginObj = null;

        // Holding the table's lock while stopping keeps other threads from registering mid-sweep.
        // The remove inside stopPlugin re-enters this same lock.
        synchronized( inst2plugin ) {

            for( Enumeration e = inst2plugin.elements();
                e.hasMoreElements(); ) {

                pluginObj = (PluginObject)e.nextElement();

                if( pluginObj != null )
                    pluginObj.stopPlugin();
            }

            inst2plugin.clear();

            try {
                Thread.yield();
                // Gives the stopped panels about a second to wind down while the lock is still
                // held.
                Thread.sleep( 1000 );
                Thread.yield();
            } catch( Exception e ) {}
        }

        /* disable the JIT and keep references to these classes */

        Compiler.disable();

        classRefs = new Vector( 7 );
        try {

           // The first name that cannot be found ends the list, and the names after it are not
           // added.
           classRefs.addElement( Class.forName("sun.plugin.JavaExitEvent") );
           classRefs.addElement( Class.forName("sun.plugin.JavaExitListener") );
           classRefs.addElement( Class.forName("sun.plugin.JavaRunTime") );
           classRefs.addElement( Class.forName("sun.plugin.navig.win32.PluginContext") );
           classRefs.addElement( Class.forName("sun.plugin.navig.win32.PluginObject") );
           classRefs.addElement( Class.forName("java.util.Enumeration") );
           classRefs.addElement( Class.forName("java.util.VectorEnumerator") );

        } catch( ClassNotFoundException cnfe ) {}
    }

    public static void cleanUpOnExit() {
	PluginObject.cleanUpOnExit();
    }

    static native void showDocument(int id, String url, String target);

    static native void showStatus(int id, String status);
}
