/*
 * Stand-in for sun.misc.MessageUtils of JDK 1.1, which JDK 17 no longer has. The applet panels
 * only create one and never call it, so it holds nothing but its default constructor.
 */
package sun.misc;

public class MessageUtils {
}
