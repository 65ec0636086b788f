/*
 * Checks two behaviours of the wrapper. LoadConfiguration accepts an existing card file named by
 * the uaeid.cards property and rejects a missing one with E_INVALID_CONFIGURATION. An applet
 * started in a JVM whose java.library.path points at the temp directory reports
 * E_TOOLKIT_NOT_FOUND from Initialize.
 */
package jalderio.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.webcomponents.EIDAApplet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The wrapper's Java jobs: binding the native library and loading the configuration. */
public class UAEIDCardLibJavaWrapperTest {
    @Test
    public void loadConfigurationReadsTheCardFiles() throws Exception {
        System.setProperty("uaeid.cards", new File("stubs/cards/sample.card").getAbsolutePath());
        UAEIDCardLibJavaWrapper.LoadConfiguration();
        System.setProperty("uaeid.cards", new File("stubs/cards/missing.card").getAbsolutePath());
        try {
            UAEIDCardLibJavaWrapper.LoadConfiguration();
            fail("a missing card file was loaded");
        } catch (MiddlewareException e) {
            assertEquals(ErrorCodes.E_INVALID_CONFIGURATION, e.getCode());
        }
    }

    /** Without the library on java.library.path, the applet answers that the toolkit is not found. */
    @Test
    public void missingLibraryIsToolkitNotFound() throws Exception {
        File output = File.createTempFile("applet", ".txt");
        // The child JVM runs this class's main with java.library.path set to the temp file's
        // directory, and both stdout and stderr go into the temp file.
        Process java = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + output.getParent(),
                getClass().getName()).redirectErrorStream(true).redirectOutput(output).start();
        assertEquals(0, java.waitFor());
        String[] lines = Files.readString(output.toPath(), StandardCharsets.UTF_8).split("\n");
        // Other output such as stack traces can come first, so only the last line, the printed
        // Initialize result, is compared.
        assertEquals("" + ErrorCodes.E_TOOLKIT_NOT_FOUND, lines[lines.length - 1]);
    }

    public static void main(String[] args) {
        System.out.println(new EIDAApplet().Initialize());
        // Exiting with 0 is what waitFor above expects.
        System.exit(0);
    }
}
