package sun.plugin.panel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class holds the settings shown on the control panel. They are
 * kept in the user's properties file, user.home/.java/properties, which
 * the plug-in reads when it starts.
 */
public class ConfigurationInfo {

    /**
     * Creates the model and loads it from the properties file.
     */
    public ConfigurationInfo() {
        String fileSep = File.separator;
        propsFile = new File(System.getProperty("user.home")
                             + fileSep + ".java" + fileSep + "properties");
        load();
    }

    /**
     * Reads the properties file. A missing or unreadable file gives the
     * defaults: Java enabled, no console, host access, no parameters.
     */
    public void load() {
        props = new Properties();
        try {
            FileInputStream in = new FileInputStream(propsFile);
            props.load(new BufferedInputStream(in));
            in.close();
        } catch (IOException e) {
        }

        javaEnabled = !"false".equalsIgnoreCase(props.getProperty("javaplugin.enabled", "true"));
        consoleEnabled = "true".equalsIgnoreCase(props.getProperty("javaplugin.console", "false"));
        // The level is used as a combo box index, so a value outside 0..2 gives host access.
        try {
            networkAccessLevel = Integer.parseInt(props.getProperty("javaplugin.network.access", "1").trim());
        } catch (NumberFormatException e) {
            networkAccessLevel = 1;
        }
        if (networkAccessLevel < 0 || networkAccessLevel > 2)
            networkAccessLevel = 1;
        javaParms = props.getProperty("javaplugin.jre.params", "");
    }

    /**
     * Writes the settings to the properties file with its header comment.
     * The other keys read from the file are written back as they were.
     */
    public void save() throws IOException {
        props.put("javaplugin.enabled", String.valueOf(javaEnabled));
        props.put("javaplugin.console", String.valueOf(consoleEnabled));
        props.put("javaplugin.network.access", String.valueOf(networkAccessLevel));
        props.put("javaplugin.jre.params", javaParms);

        // store() puts a "#" before the comment and the header has its own
        // "# " lines, so the header's first "#" is dropped.
        String header = new MessageHandler("config").getMessage("property_file_header").substring(1);

        propsFile.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(propsFile);
        props.store(new BufferedOutputStream(out), header);
        out.close();
    }

    public boolean isJavaEnabled() {
        return javaEnabled;
    }

    public void setJavaEnabled(boolean enabled) {
        javaEnabled = enabled;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    /**
     * Returns the network access level: 0 none, 1 applet host, 2 unrestricted.
     */
    public int getNetworkAccessLevel() {
        return networkAccessLevel;
    }

    public void setNetworkAccessLevel(int level) {
        networkAccessLevel = level;
    }

    public String getJavaParms() {
        return javaParms;
    }

    public void setJavaParms(String parms) {
        javaParms = parms;
    }

    private File propsFile;
    private Properties props;
    private boolean javaEnabled;
    private boolean consoleEnabled;
    private int networkAccessLevel;
    private String javaParms;
}
