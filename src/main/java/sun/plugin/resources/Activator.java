/*
 * Supplies English message text for the plugin activator as a ListResourceBundle, which builds its
 * key lookup from the pairs that getContents returns.
 */
package sun.plugin.resources;

import java.util.ListResourceBundle;

public class Activator extends ListResourceBundle {

    /**
     * Returns the shared static array itself, not a copy, so the bundle reads its pairs straight
     * from contents.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each inner array is a key followed by its text. A null key or value would make the bundle
     * fail when it loads. Several values end in a space or colon so that further text can follow
     * them directly.
     */
    static final Object[][] contents = {
    // LOCALIZE THIS
    // product name
    {"product_name", "Oracle JInitiator"}, {"version", "Version"}, 
    	{"using_jre_version", "Using JRE version"}, {"user_home_dir", "User home directory"},
	{"user_overriden_browser", "User has overriden browser's proxy settings."},
        {"proxy_configuration", "Proxy Configuration: "}, {"auto_config", "Automatic Proxy Configuration"},
        {"manual_config", "Manual Configuration"}, {"no_proxy_config", "No proxy"},     
        {"proxy_is", "Proxy: "}, {"proxy_override_is", "Proxy Overrides: "}, {"loading", "Loading "}, {"java_applet", "Java Applet"}, 
        {"java_bean", "JavaBeans"}, {"java_not_enabled", "Java is not enabled"}, 
        {"opening_url", "Opening "}, {"no_proxy", "no proxy"}, {"proxy_equals", "proxy="},
        {"bean_code_and_ser", "Bean cannot have both CODE and JAVA_OBJECT defined "}, 
        {"proxy_defaulted_direct", "Proxy is defaulted to DIRECT."},
        
        // LOCALIZE THE NEXT FOUR VALUES (should be single words)
        {"status", ""}, {"status_applet", "Applet "}, {"status_bean", "JavaBeans "}, 
        {"status_exception", "Exception: "}, 
    };
}
