/*
 * Stand-in for sun.misc.Queue of JDK 1.1, which JDK 17 no longer has: a first-in first-out queue
 * of objects whose dequeue waits while it is empty.
 */
package sun.misc;

import java.util.Vector;

public class Queue {

    private Vector items = new Vector();

    /**
     * Adds an object at the end and wakes the threads waiting for one.
     */
    public synchronized void enqueue(Object obj) {
	items.addElement(obj);
	notifyAll();
    }

    /**
     * Takes the oldest object, waiting while the queue is empty.
     */
    public synchronized Object dequeue() throws InterruptedException {
	while (items.isEmpty()) {
	    wait();
	}
	Object obj = items.elementAt(0);
	items.removeElementAt(0);
	return obj;
    }

    public synchronized boolean isEmpty() {
	return items.isEmpty();
    }
}
