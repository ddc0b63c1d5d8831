package sun.plugin.navig.win32;

/**
 * Context of the BeansPluginPanel with the given id: status and documents go to the browser,
 * as for an applet.
 */
class BeansPluginContext extends AppletPluginContext {

    BeansPluginContext(int id) {
	super(id);
    }
}
