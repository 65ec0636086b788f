/*
 * Before each test, starts a secure-messaging HTTP server built from the sample card file on a
 * free loopback port and points the applet's server-backed methods at it. After each test, stops
 * the server and clears the sensor image.
 */
package jalderio.ae.webcomponents;

import static jalderio.ae.webcomponents.SampleCard.code;
import static jalderio.ae.webcomponents.SampleCard.open;
import static jalderio.ae.webcomponents.SampleCard.variant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalderio.ae.exceptions.ErrorCodes;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.SecureMessagingServer;

/** The applet's jobs that need the secure-messaging server, against its stand-in on a free loopback port. */
public class EIDAAppletSecureMessagingTest {
    private HttpServer server;
    private String address;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose the port, and the real port is read back for the address.
        server = SecureMessagingServer.start(0, SampleCard.FILE);
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
        System.clearProperty("uaeid.finger");
    }

    private static void fingerOnSensor(String image) {
        System.setProperty("uaeid.finger", new File(SampleCard.DIR, image).getAbsolutePath());
    }

    @Test
    public void matchOffCardWithAGivenTemplate() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        fingerOnSensor("finger2.png");
        // With finger2.png on the sensor, capturing and matching as finger 2 succeeds.
        assertEquals("", applet.MatchOffCard(address, 2, applet.CaptureAndConvert(2, 1)));
        // A photo on the sensor gives a template that the server does not match.
        fingerOnSensor("photo.jpg");
        assertEquals(code(ErrorCodes.E_BIOMETRICS_NOT_MATCHED),
                applet.MatchOffCard(address, 2, applet.CaptureAndConvert(2, 1)));
    }

    @Test
    public void captureAndMatchOffCard() {
        EIDAApplet applet = open(SampleCard.FILE);
        fingerOnSensor("finger1.png");
        assertEquals("", applet.MatchOffCard(address));
    }

    @Test
    public void cardIsGenuineOnlyWithTheKeyTheServerShares() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        assertEquals("", applet.CheckCardGenuine(address));
        assertTrue(applet.IsCardGenuine(address));
        // An empty address is refused before any exchange takes place.
        assertEquals(code(ErrorCodes.E_REMOTE_SM_ADDRESS_EMPTY), applet.CheckCardGenuine(""));
        // A card with a different key makes a cryptogram that the server, built from the sample
        // card file, rejects.
        assertEquals(code(ErrorCodes.E_SM_CARD_NOT_GENUINE),
                open(variant("CardKey=0xFFEEDDCCBBAA99887766554433221100")).CheckCardGenuine(address));
    }

    @Test
    public void cardSignatureIsGenuine() {
        EIDAApplet applet = open(SampleCard.FILE);
        assertEquals("", applet.CheckCardGenuineEx(address));
        // Stopping the server turns the next exchange into a connection error.
        server.stop(0);
        assertEquals(code(ErrorCodes.E_REMOTE_SM_CONNECTION), applet.CheckCardGenuineEx(address));
    }

    @Test
    public void resetABlockedPinThroughTheServer() {
        EIDAApplet applet = open(SampleCard.FILE);
        for (int i = 0; i < 3; i++)
            applet.SignData("0000", "hello");
        // Three wrong PINs have blocked the PIN.
        assertEquals(code(ErrorCodes.E_PKI_PIN_BLOCKED), applet.SignData("1234", "hello"));
        // A three-digit new PIN is refused for its length.
        assertEquals(code(ErrorCodes.E_PKI_PIN_LENGTH_INCORRECT), applet.PKIResetPIN(address, "123"));
        assertEquals("", applet.PKIResetPIN(address, "4321"));
        // After the reset the old PIN fails and the new one signs.
        assertEquals(code(ErrorCodes.E_PKI_PIN_INCORRECT), applet.SignData("1234", "hello"));
        assertTrue(applet.SignData("4321", "hello").length() > 500);
    }
}
