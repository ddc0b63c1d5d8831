package sun.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** With network access none, applet code connects nowhere, not even to its own host. */
public class SandboxNoneTest {

    @Test
    public void noNetworkAccess() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, ".java").mkdirs();
        Files.writeString(new File(home, ".java/properties").toPath(), "javaplugin.network.access=0\n");
        System.setProperty("user.home", home.getPath());
        assertEquals("probe read denied own denied bind denied other denied ", TestKit.probe());
    }
}
