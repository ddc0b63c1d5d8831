/*
 * Hosts one applet inside an AWT panel and drives its life cycle on a dedicated handler thread.
 * Callers post integer event IDs through sendEvent. A load event first starts the handler thread
 * in the class loader's thread group; the handler then takes events one at a time and moves the
 * applet through the load, init, start, stop, destroy and dispose states, rejecting events that
 * arrive in the wrong state. The load itself runs on a separate loader thread that the handler
 * joins, so stopLoading can interrupt it, and a dispose event starts a thread that waits for the
 * handler and then releases the shared class loader. Class loaders are shared per code base URL,
 * and created applets can be reused across panels through a static cache, while subclasses supply
 * the tag attributes such as code, size, archives and parameters.
 */
package sun.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import sun.misc.MessageUtils;
import sun.misc.Queue;

public abstract class JinitAppletPanel extends Panel 
implements AppletStub, Runnable
{
    /**
     * Whether the applet's init() still has to be called; false for applets
     * taken from the cache or read from a serialized object.
     */

    protected boolean doInit = true;

    /**
     * Class loader for the current code base; set when a load event arrives and cleared by the
     * dispose thread after it releases its hold.
     */
    AppletClassLoader loader;

    /**
     * The values 0 to 7 serve both as event IDs passed to sendEvent and as values of status; the
     * handler compares status against them to decide whether an event is allowed.
     */
    public static final int APPLET_DISPOSE = 0;
    public static final int APPLET_LOAD = 1;
    public static final int APPLET_INIT = 2;
    public static final int APPLET_START = 3;
    public static final int APPLET_STOP = 4;
    public static final int APPLET_DESTROY = 5;
    public static final int APPLET_QUIT = 6;
    public static final int APPLET_ERROR = 7;
    /**
     * In the shown code these three IDs are only passed to listeners through dispatchAppletEvent
     * and are never queued.
     */
    public static final int APPLET_RESIZE = 51234;
    public static final int APPLET_LOADING = 51235;
    public static final int APPLET_LOADING_COMPLETED = 51236;

    /**
     * The status of the applet.
     */
    protected int status;

    /**
     * Consumes queued events in run(); a new one is started on each load event, and the dispose
     * thread joins it.
     */
    Thread handler;

    /**
     * The size of the applet.
     */
    Dimension appletSize = new Dimension(100,100);

    MessageUtils mu = new MessageUtils();

    /**
     * run() tells the loader, dispose and handler roles apart by comparing the current thread with
     * these fields; loaderThread is non-null only while a load is running.
     */
    Thread loaderThread;
    Thread disposeThread;
    /**
     * Set by stopLoading when no load is running, so that okToLoad refuses the next load event;
     * the handler clears it after every event.
     */
    boolean loadAbortRequest = false;
    /**
     * Shared by all panels; maps getHashKey() strings to applet instances so a later load of the
     * same applet can reuse an existing instance.
     */
    static Hashtable appletCache = new Hashtable(30);

    /**
     * Any jinit_appletcache value other than off or stateless (ignoring case), including a missing
     * one, keeps the default: caching on, stateful. The event queue is created here, so init must
     * run before sendEvent or getNextEvent, which synchronize on the queue.
     */
    public void init() {
        // Check if caching has been disabled
	String str = getParameter("jinit_appletcache");
	if ((str != null) && str.equalsIgnoreCase("off")) {
	    debug("disabling caching");
	    caching = false;
	}
 	else if ((str != null) && str.equalsIgnoreCase("stateless")) {
	    stateless = true;
	}

        setLayout(new BorderLayout());
        try {
	    appletSize.width  = getWidth();
	    appletSize.height = getHeight();
        } catch (NumberFormatException e) {
	    status = APPLET_ERROR;
	    showAppletStatus("badattribute.exception");
	    showAppletLog("badattribute.exception");
	    showAppletException(e);
        }
        queue = new Queue();
    }

    /**
     * Return the applet's minimum size.
     */
    public Dimension minimumSize() {
	// A new Dimension is returned, so callers cannot change appletSize through it.
	return new Dimension(appletSize.width, appletSize.height);
    }

    /**
     * Return the applet's preferred size.
     */
    public Dimension preferredSize() {
        return minimumSize();
    }

    /**
     * Multicast Listener list
     */
    private AppletListener listeners;

    /**
     * Event queue
     */
    private Queue queue;

    /**
     * Adds the specified applet listener to receive applet events from
     * this applet.
     *
     * @param	listener		the applet listener
     * @see	sun.applet.AppletEvent
     */
    public synchronized void addAppletListener(AppletListener listener) {
 	// The multicaster chains listeners, so one field holds any number of them.
 	listeners = AppletEventMulticaster.add(listeners, listener);
    }

    /**
     * Removes the specified applet listener so that it no longer
     * receives applet events from this applet.
     *
     * @param   listener		the applet listener
     * @see	sun.applet.AppletEvent
     */
    public synchronized void removeAppletListener(AppletListener listener) {
	listeners = AppletEventMulticaster.remove(listeners, listener);
    }

    /**
     * Dispatches an applet event (only for multicast listeners).
     *
     * @see 	sun.applet.AppletEvent
     */
    public void dispatchAppletEvent(int id, Object argument) {
	// Events are delivered synchronously on the calling thread; when no listener is registered, no
	// event object is created.
	if (listeners != null) {
 	    AppletEvent evt = new AppletEvent(this, id, argument);
	    listeners.appletStateChanged(evt);
        }
    }

    /**
     * Sends an event to the thread running the applet.
     * 
     * @see sun.applet.AppletEvent
     */
    public void sendEvent(int eventID) {
        synchronized(this){
	    // If the event is load, create a new thread to run the applet.
            if (eventID == APPLET_LOAD) {
	        // Every load event starts a new handler thread and takes another hold on the class
	        // loader with grab(); the dispose thread gives that hold back.
	        String name = new StringBuffer("applet-").
	                                append(getCode()).
                                        toString();
	        // The loader comes from the per-code-base table, so panels with the same code base
	        // share one loader and its thread group.
	        loader = getClassLoader(getCodeBase());
                loader.grab();  // Holds a reference until disposed
	        ThreadGroup g = loader.getThreadGroup();
	 
	        handler = new Thread(g, this,
                                     new StringBuffer("thread ").
                                             append(name).
                                             toString());
	        handler.start();
            }
        }
	// The handler may already be running; it waits in getNextEvent until notifyAll wakes it to
	// take this ID.
	synchronized (queue) {
	    Integer id = new Integer(eventID);
	    queue.enqueue(id);
	    queue.notifyAll();
        }
        // Besides being queued for the handler, dispose starts a thread whose run() joins the
        // handler and then releases the loader.
        if (eventID == APPLET_DISPOSE) {
            disposeThread = new Thread(this);
            disposeThread.start();
        }
    }

    /**
     * Blocks until an event is queued and returns events in the order they were sent; wait()
     * releases the queue lock so sendEvent can enqueue meanwhile.
     */
    AppletEvent getNextEvent() throws InterruptedException {
	synchronized (queue) {
	    while (queue.isEmpty()) {
	 	queue.wait();
            }
	    Integer id = (Integer)queue.dequeue();
	    return new AppletEvent(this, id, null);
        }
    }

    /**
     * Runs the applet loader, collects the dispose thread, or handles
     * the applet events, depending on the current thread.
     */
    public void run() {

        Thread current_thread = Thread.currentThread();

        if (current_thread == loaderThread) {
            runLoader();
            return;
        }

        if (current_thread == disposeThread) {
            try {
                // Joining first means the loader is released only after the handler has handled
                // its last event.
                handler.join();
            } catch (InterruptedException e) {
                // ignore
            }
            synchronized(this) {
                // If the field was already cleared, an earlier dispose has released the loader.
                if (loader == null) {
                    return;
                }
                loader.release(); // Release the reference
                loader = null;
            }
            return;
        }

        boolean done = false;

        // The loop ends after a dispose or quit event, on interruption, or when ThreadDeath is
        // caught.
        while (!done && !current_thread.isInterrupted()) {
            // Listen for event.
            AppletEvent event = null;
            try {
                event = getNextEvent();
            } catch (InterruptedException e) {
                // Terminate applet handler thread if interrupted while
                // waiting for next event
                showAppletStatus("bail");
                return;
            }

            try {
                switch (event.getID()) {
	 
                case APPLET_DISPOSE: {
                    // Dispose is accepted only when status is APPLET_LOAD, which a destroy leaves
                    // behind; the applet is then removed from the panel and the handler loop ends.
                    if (status != APPLET_LOAD) {
                     // cannot destroy if it has not been loaded
			showAppletStatus("notdestroyed");
			break;
                    }

                    if (true) {
                        status = APPLET_DISPOSE;
                        remove(applet);
                        applet = null;
	 
                        showAppletStatus("disposed");
                        done = true;
	 
                    } 
                    break;
                }
	 
                case APPLET_LOAD: {
                    // The load runs on its own loader thread and is joined here, so stopLoading
                    // can interrupt it without interrupting the handler; a pending abort request
                    // skips the load entirely.
                    boolean update = okToLoad();
                    if (update && (loaderThread == null)) {
                        setLoaderThread(
			      new Thread(this)
			      );
	 		loaderThread.start();
	 		try {
                	    loaderThread.join();
	 		} catch (InterruptedException e) {
			    showAppletStatus("bail");
	 		    return;
	 		}
	    
	 		// Clearing the field makes a later stopLoading set the abort flag instead of
	 		// interrupting a finished thread.
	 		setLoaderThread(null);
                    }
                    break;
                }
	 
                case APPLET_INIT: {
                    if (status != APPLET_LOAD) {
			showAppletStatus("notloaded");
			break;
                    }
                    // Make sure the applet is of the right size.
                    applet.resize(appletSize);
	 
                    // doInit is false when the applet came from the cache or from a serialized
                    // object, so its init() is not called a second time; it is then reset to true
                    // for the next load.
                    if (doInit) {
                        applet.init();
                    }
                    doInit = true; // reset it, other applets may need it to be set.
                    validate();
	 
                    status = APPLET_INIT;
                    showAppletStatus("inited");
	 
                    break;
                }
	 
                case APPLET_START: {
                    if (status != APPLET_INIT) {
			showAppletStatus("notinited");
			break;
                    }
                    // The size is applied again because appletResize may have changed appletSize
                    // since init.
                    applet.resize(appletSize);
                    applet.start();
                    validate();
                    applet.show();	
                    status = APPLET_START;
                    showAppletStatus("started");
                    break;
                }
	 
                case APPLET_STOP: {
                    if (status != APPLET_START) {
			showAppletStatus("notstarted");
			break;
                    }
                    // Stop returns status to APPLET_INIT, so the applet can be started again or
                    // destroyed. In stateless caching mode the lookup in runLoader removed the
                    // applet from the cache, and this step puts the stopped instance back for the
                    // next load.
                    status = APPLET_INIT;
                    applet.hide();
                    applet.stop();
                    if (caching && stateless) {
                        putAppletIntoCache(getHashKey(), applet);
                    }
                    showAppletStatus("stopped");
                    break;
                }
	 
                case APPLET_DESTROY: {
                    // cannot destroy if it has not been stopped
                    if (status != APPLET_INIT) {
			showAppletStatus("notstopped");
			break;
                    }
                    // Status becomes APPLET_LOAD, which allows a new init event or a dispose.
                    status = APPLET_LOAD;
                    applet.destroy();
                    showAppletStatus("destroyed");
                    break;
                }
	 
                case APPLET_QUIT: {
                    // Quit leaves the handler without removing the applet or changing status.
                    return;
                }
	 
                case APPLET_ERROR:
                default:
                    break;
                } // switch		     	       
            } catch (Exception e) {
                // Exceptions and errors from applet code are reported and the loop goes on, so a
                // failing call does not block later events; only ThreadDeath ends the thread.
                if (e.getMessage() != null) {
                    showAppletStatus("exception2", e.getClass().getName(), e.getMessage());
                } else {
                    showAppletStatus("exception", e.getClass().getName());
                }
                showAppletException(e);
            } catch (ThreadDeath e) {
                showAppletStatus("death");
                return;
            } catch (Error e) {
                if (e.getMessage() != null) {
                    showAppletStatus("error2", e.getClass().getName(), e.getMessage());
                } else {
                    showAppletStatus("error", e.getClass().getName());
                }
                showAppletException(e);
            }
	 
            // Cleared after every event, so an abort request set while no load runs affects only
            // the next event the handler takes.
            clearLoadAbortRequest();

        } // while
	 
    }

    /**
     * The applet loader.
     */

    private void runLoader() 
    {
        // Loading is allowed only from status 0, APPLET_DISPOSE, which is both the initial value
        // of the field and the status left by a dispose.
        if (status != APPLET_DISPOSE) {
            showAppletStatus("notdisposed");
            return;
        }

        // Listeners get APPLET_LOADING before anything is fetched, and APPLET_LOADING_COMPLETED
        // from the finally block whether loading succeeds or fails.
        dispatchAppletEvent(APPLET_LOADING,null);

	    status = APPLET_LOAD;

        loader = getClassLoader(getCodeBase());

        String code = getCode();

        try {

            // On a cache hit, fetching archives is skipped and doInit is set to false. In stateful
            // mode a new applet is stored at once and later lookups leave it in the cache; in
            // stateless mode a lookup removes the entry and the stop event puts it back.
            if (caching) {
                String key = getHashKey();
                applet = getAppletFromCache(key);
                if (applet == null) {
                    loadJarFiles(loader); // Handle any archives
                    applet = createApplet(loader); // Instantiate now
                    if (!stateless) {
                        putAppletIntoCache(key, applet);
                    }
                }
                else {
                    doInit = false;
                }
            }
            else {
                loadJarFiles(loader); // Handle any archives
                applet = createApplet(loader); // Instantiate now
            }

        } catch (ClassNotFoundException e) {
	    status = APPLET_ERROR;
	    showAppletStatus("notfound", code);
	    showAppletLog("notfound", code);
	    showAppletException(e);
	    return;
        } catch (InstantiationException e) {
	    status = APPLET_ERROR;
	    showAppletStatus("nocreate", code);
	    showAppletLog("nocreate", code);
	    showAppletException(e);
	    return;
        } catch (IllegalAccessException e) {
	    status = APPLET_ERROR;
	    showAppletStatus("noconstruct", code);
	    showAppletLog("noconstruct", code);
	    showAppletException(e);
	    return;
        } catch (Exception e) {
            status = APPLET_ERROR;
            showAppletStatus("exception", e.getMessage());
            showAppletException(e);
            return;
        } catch (ThreadDeath e) {
            status = APPLET_ERROR;
            showAppletStatus("death");
	    return;
        } catch (Error e) {
            status = APPLET_ERROR;
            showAppletStatus("error", e.getMessage());
            showAppletException(e);
            return;
        } finally {
            dispatchAppletEvent(APPLET_LOADING_COMPLETED,null);
        }

        // createApplet returns null when the tag is inconsistent or the load was interrupted;
        // nothing is then added to the panel.
        if (applet == null) {
            return;
        }

        // The stub is set before the applet joins the panel, so its parameter and context calls
        // reach this panel; it stays hidden until the start event shows it.
        applet.setStub(this);
        applet.hide();

        // The applet has been successfully loaded.
        add("Center", applet);
        showAppletStatus("loaded");
        validate();
	    return;
    }

    protected Applet createApplet(AppletClassLoader loader)
                 throws ClassNotFoundException, IllegalAccessException,
                        IOException, InstantiationException,
                        InterruptedException
    
    {
        // Exactly one of code and serialized object must be given; both or neither yields null. A
        // code value is loaded and instantiated; a serialized object name is read as a resource
        // through the applet's loader and deserialized, and its init() is then skipped.
        String sob = getSerializedObject();
        String code = getCode();

        if ((code != null) && (sob != null)) {
            System.err.println(amh.getMessage("runloader.err"));
            return null;
        }

        if ((code == null) && (sob == null)) {
            String key = "nocode";
            status = APPLET_ERROR;
            showAppletStatus(key);
            showAppletLog(key);
            repaint();
            return null;
        }

        if (code != null) {
            applet = (Applet)loader.loadCode(code).newInstance();
            doInit = true;
        } else { 
	    // Read the applet from the serialized object.
            InputStream insob = loader.getResourceAsStream(sob);
            ObjectInputStream ois = new AppletObjectInputStream
                                            (insob, loader);
            try {
                applet = (Applet)ois.readObject();
            } finally {
                ois.close();
            }
            doInit = false; // Has been initialized
        }

	    // Thread.interrupted() clears the flag, so it is set again before returning null; the new
	    // applet is dropped and status returns to APPLET_DISPOSE, which lets a later load try
	    // again.
	    if (Thread.interrupted()) {

	        try {
		    status = APPLET_DISPOSE;
		    applet = null;
		    showAppletStatus("death");
	        } catch (Throwable e) {
            }

	        Thread.currentThread().interrupt();
	        return null;
        }

	    return applet;
    }

    protected void loadJarFiles(AppletClassLoader loader)
	                 throws IOException, InterruptedException 
    {

		// Archives are given as a comma-separated list with each entry trimmed, so "a.jar, b.jar"
		// yields a.jar and b.jar. Entries the resource loader takes on demand are skipped; the
		// rest are fetched now from the code base.
		String jar_files = getJarFiles();

        if (jar_files==null) return;

		AppletResourceLoader arl=loader.getResourceLoader();

		StringTokenizer st = new StringTokenizer(jar_files,",",false);
		ProgressDialog dlog = null;
		String showProgress=getParameter("java_showprogress");
		// The progress dialog opens only when java_showprogress is true in any case; its jar list
		// falls back to the full archive list when java_progressjars is missing or empty.
		if (showProgress!=null && showProgress.equalsIgnoreCase("true")) {
			dlog=new ProgressDialog(loader.getThreadGroup(),
				getParameter("java_progressimage"),
				getParameter("java_appletname"));
			String plist=getParameter("java_progressjars");
			if (plist==null || plist.equals("")) {
				plist=jar_files;
			}
			dlog.setJarList(arl.getJARCache(),getCodeBase(),plist);
			arl.setProgressDialog(dlog);
		}

		while(st.hasMoreTokens()) {
			String loc=st.nextToken().trim();
			if (!arl.loadOnDemand(loc)) {
				arl.loadJar(getCodeBase(),loc);
			}
		}

		// The dialog is closed and detached from the resource loader once all archives have been
		// handled.
		if (dlog!=null) {
			dlog.close();
			arl.setProgressDialog(null);
		}

	}

    private static final boolean debug = false;

    /**
     * Set from jinit_appletcache in init; they select whether runLoader and the stop event use the
     * cache, and whether lookups remove entries.
     */
    protected boolean caching = true;
    private boolean stateless = false;

    /**
     * Turns the status keys used below into message text.
     */
    static private AppletMessageHandler amh =
        new AppletMessageHandler("appletpanel");


    /**
     * The current applet; set by runLoader and createApplet, and cleared on dispose or on an
     * interrupted load.
     */
    Applet applet;

    /**
     * Return the parameter.
     */
    public abstract String getParameter(String name);

    /**
     * Get the applet context.
     */
    public abstract AppletContext getAppletContext();

    /**
     * Get the URL of the document containing the applet.
     */
    public abstract URL getDocumentBase(); 
    /**
     * Get the URL to the directory containing the class.
     */
    public abstract URL getCodeBase();

    protected abstract String getCode();

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract String getJarFiles();

    protected abstract String getSerializedObject();

    protected abstract String getDocumentName();

    private void putAppletIntoCache(String key, Applet applet) {
	if (caching == true) {
            appletCache.put(key, applet);
	}
    }

    /**
     * Returns null when caching is off or the key has no entry.
     */
    private Applet getAppletFromCache(String key) {
        Applet app = null;
        if (caching == true) {
            if (stateless) {
                app = (Applet)appletCache.remove(key);
            } else {
		        app = (Applet)appletCache.get(key);
            }
	    }
        return app;
    }

    public static void cleanUpCache() {
        // Static, so it destroys the cached applets of every panel before emptying the cache; the
        // emptiness check runs before the lock is taken.
        if (appletCache.isEmpty()) {
            return;
        }
        synchronized(appletCache) {
            for(Enumeration e = appletCache.elements(); 
                                        e.hasMoreElements() ; ) {
                Applet app = (Applet) e.nextElement();
                app.destroy();
            }
            appletCache.clear();
        }
    }

    private String getHashKey() {
        // The key joins document base, code base and code (or the serialized object's name) with
        // plus signs, e.g. D+C+X. In stateful mode serverArgs is appended too, so the same applet
        // with different serverArgs values gets separate entries; a missing value appends the
        // text null.
        String retval = getDocumentBase().toString() + "+" +
                        getCodeBase().toString() + "+" +
                        (getCode() != null ? getCode() : getSerializedObject());
                        
        if (! stateless) {
            retval = retval + "+" + getParameter("serverArgs");
        }

        return retval;
    }

    protected synchronized void stopLoading() {
	// A running load is interrupted, which createApplet notices after the instance is created;
	// with no load running, the abort flag makes the handler skip the next load event.
	if (loaderThread != null) {
		loaderThread.interrupt();
        }
	else {
	    setLoadAbortRequest();
        }
    }

    protected synchronized boolean okToLoad() {
	if (loadAbortRequest) return false;
	return true;
    }

    protected synchronized void clearLoadAbortRequest() {
	loadAbortRequest = false;
    }

    protected synchronized void setLoadAbortRequest() {
	loadAbortRequest = true;
    }

    /**
     * Synchronized, like stopLoading, so both see the same loaderThread value.
     */
    private synchronized void setLoaderThread(Thread t) {
	loaderThread = t;
    }

    /**
     * Returns true if the status of the applet is started. 
     * @return boolean true if active
     */
    public boolean isActive() {
        
        // True only between a start event and the next stop.
        if (status != APPLET_START) {
	    return false;
        } else {
	    return true;
        }

    }    /**
     * Applet Stub methods.
     */

    /**
     * Called by the system to indicate that a new size has been requested by the applet.  
     * Will be called by the system in lieu of a resize(w,h) call from the applet. 
     * @param w the new width
     * @param h the new height
     */

    public void appletResize(int w, int h) 
    {
		// The new size reaches the applet at the next init or start event, when the handler
		// resizes it; listeners are told at once with a copy of the size.
		appletSize.width = w;
		appletSize.height = h;
		dispatchAppletEvent(APPLET_RESIZE, preferredSize());
    }

    public Applet getApplet() {
	return applet;
    }

    /**
     * Show applet status & debug messages.
     */

    protected void showAppletStatus(String key) {
        // Status messages go to the applet context's status line, while showAppletLog writes to
        // standard output.
        AppletContext appletcontext = getAppletContext();
        appletcontext.showStatus(amh.getMessage(key));
    }

    protected void showAppletStatus(String key, Object arg1) {
        AppletContext appletcontext = getAppletContext();
        appletcontext.showStatus(amh.getMessage(key, arg1));
    }

    protected void showAppletStatus(String key, Object arg1, Object arg2) {
        AppletContext appletcontext = getAppletContext();
        appletcontext.showStatus(amh.getMessage(key, arg1, arg2));
    }

    protected void showAppletLog(String key) {
        System.out.println(amh.getMessage(key));
    }

    protected void showAppletLog(String key, Object arg1) {
        System.out.println(amh.getMessage(key, arg1));
    }

    protected void showAppletException(Throwable t)
    {
        // Repainting lets the panel redraw after a failure.
        t.printStackTrace();
        repaint();
    }

    /**
     *  Map of URL's to their corresponding classloader. 
     */
    private static Hashtable classloaders = new Hashtable();

    /**
     * public loader finder functions.
     */

    public static synchronized void flushClassLoader(URL cb) {
	// Removing an entry only affects later lookups; panels that already hold that loader keep
	// using it.
	classloaders.remove(cb);
    }

    public static synchronized void flushClassLoaders() {
	// Replaces the whole table, so every later lookup creates a new loader.
	classloaders = new Hashtable();
    }

    static synchronized AppletClassLoader getClassLoader(URL cb) 
    {
	// The first request for a code base creates its loader, and later ones return the same
	// instance; the class lock stops two callers from creating two loaders for one URL.
	AppletClassLoader cl = (AppletClassLoader) classloaders.get(cb);
	if (cl==null) {
	    cl = new AppletClassLoader(cb);
	    classloaders.put(cb,cl);
	}
	return cl;
    }

    /**
     * The handler thread started by the latest load event, or null before any load.
     */
    public Thread getAppletHandlerThread() {
        return handler;
    }

    public int getAppletWidth() {
	return appletSize.width;
    }

    public int getAppletHeight() {
	return appletSize.height;
    }

    // For debugging purposes
    static void debug(String s) {
	// The debug constant is false, so these methods never print.
	if (debug!=false) {
            System.err.println(s);
        }
    }

    static void debug(String s,Throwable e) {
	if (debug!=false) {
            e.printStackTrace();
        }
    }
}
