package sun.plugin.protocol;

/**
 * The kinds of proxy configuration: none, manual and automatic.
 */
public interface ProxyType {
    public static final int no_proxy = 0;
    public static final int manual_config = 1;
    public static final int auto_config = 2;
}
