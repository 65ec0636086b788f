/*
 * Drives the applet's public card methods against card files chosen through the uaeid.cards
 * property and checks each result string. An empty string means success, and a failure is the
 * string SampleCard.code gives for an ErrorCodes value. Most tests start from SampleCard.open on
 * the sample file, and variant supplies a card file with one entry changed. Biometric tests place
 * an image on the sensor through the uaeid.finger property, which the @After method clears between
 * tests.
 */
package jalderio.ae.webcomponents;

import static jalderio.ae.webcomponents.SampleCard.code;
import static jalderio.ae.webcomponents.SampleCard.open;
import static jalderio.ae.webcomponents.SampleCard.variant;
import static jalderio.ae.webcomponents.SampleCard.verifies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalderio.ae.exceptions.ErrorCodes;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Base64;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/** The card jobs of the applet, on the stand-in middleware and the sample card. */
public class EIDAAppletCardTest {
    /**
     * The sensor image set in uaeid.finger by the biometric tests.
     */
    private static final String FINGER = new File(SampleCard.DIR, "finger1.png").getAbsolutePath();
    /**
     * Passed for every flag argument that should be on.
     */
    private static final String ALL = "true";

    @After
    public void noFinger() {
        System.clearProperty("uaeid.finger");
    }

    @Test
    public void initializeSelectsTheIdCardReader() throws Exception {
        open(SampleCard.FILE);
        // With no card files configured there is no reader at all.
        System.clearProperty("uaeid.cards");
        assertEquals(code(ErrorCodes.E_NO_PCSC_READERS), new EIDAApplet().Initialize());
        // A reader holding a card whose ATR is not recognised counts as having no card present.
        System.setProperty("uaeid.cards", variant("ATR=0x3B00"));
        assertEquals(code(ErrorCodes.E_NO_CARDS_PRESENT), new EIDAApplet().Initialize());
    }

    @Test
    public void initializeContactlessNeedsAContactlessReader() throws Exception {
        System.setProperty("uaeid.cards", SampleCard.FILE);
        // The plain sample card is not in a contactless reader, so contactless initialisation
        // finds no card.
        assertEquals(code(ErrorCodes.E_NO_CARDS_PRESENT), new EIDAApplet().InitializeContactless());
        // Two card files joined by the path separator; the second one, marked contactless, is what
        // lets the call succeed.
        System.setProperty("uaeid.cards", SampleCard.FILE + File.pathSeparator + variant("Contactless=true"));
        assertEquals("", new EIDAApplet().InitializeContactless());
    }

    @Test
    public void cardSerialNumber() {
        assertEquals("1A 2B 3C 4D 5E 6F 70 81", open(SampleCard.FILE).GetCardSerialNumber());
        // An applet that never initialised returns null rather than an error string.
        assertNull(new EIDAApplet().GetCardSerialNumber());
    }

    @Test
    public void readPublicDataWithValidSignatures() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // With all five flags on, the signed blocks and the photo are read and then checked
        // against the MOI root certificate.
        assertEquals("", applet.ReadPublicData(ALL, ALL, ALL, ALL, ALL));
        assertEquals("Ahmed Ali Hassan", applet.GetFullName());
        assertEquals("أحمد علي حسن", applet.GetArabicFullName());
        assertEquals("12/03/1985", applet.GetDateOfBirth());
        assertEquals("0815", applet.GetOccupation());
        String moi = applet.GetMOIRootCertificate();
        assertTrue(verifies(moi, SampleCard.bytes(applet.GetCardHolderData_SF3_DataSigned()),
                applet.GetCardHolderData_SF3_Signature()));
        assertTrue(verifies(moi, SampleCard.bytes(applet.GetCardHolderData_SF5_DataSigned()),
                applet.GetCardHolderData_SF5_Signature()));
        assertTrue(verifies(moi, SampleCard.bytes(applet.GetPhotography()), applet.GetPhotography_Signature()));
    }

    @Test
    public void tamperedDataFailsValidationOnlyWhenAsked() throws Exception {
        // The sample card with its SF3 signature replaced by two bytes.
        EIDAApplet applet = open(variant("CardHolderData_SF3_Signature=0x0102"));
        // With the third and fifth flags on, the bad signature is reported.
        assertEquals(code(ErrorCodes.E_PUBLIC_DATA_SIGNATURE_INVALID),
                applet.ReadPublicData(ALL, "false", ALL, "false", ALL));
        // Turning off either of those flags lets the same read succeed.
        assertEquals("", applet.ReadPublicData(ALL, "false", "false", ALL, ALL));
        assertEquals("", applet.ReadPublicData(ALL, "false", ALL, "false", "false"));
        assertEquals("0102", applet.GetCardHolderData_SF3_Signature());
    }

    @Test
    public void readPublicDataKeepsWhatItReadUntilRefresh() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        assertEquals("", applet.ReadPublicData(ALL, "false", ALL, ALL, "false"));
        // Neither read so far had every flag on, so the photography is still empty.
        assertEquals("", applet.ReadPublicData("false", ALL, ALL, ALL, ALL));
        assertEquals("", applet.GetPhotography());
        // Only a read with all flags on fills it.
        assertEquals("", applet.ReadPublicData(ALL, ALL, ALL, ALL, ALL));
        assertNotEquals("", applet.GetPhotography());
    }

    @Test
    public void readPublicDataExFillsEveryGetter() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        assertEquals("", applet.ReadPublicDataEx(ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        // getMethods also lists inherited public methods, but the capital Get prefix keeps
        // lower-case getters out; GetServerAddress is skipped because setServerAddress sets it.
        for (Method getter : EIDAApplet.class.getMethods())
            if (getter.getName().startsWith("Get") && getter.getParameterCount() == 0
                    && getter.getReturnType() == String.class && !getter.getName().equals("GetServerAddress"))
                assertNotEquals(getter.getName(), "", getter.invoke(applet));
        assertEquals("Dubai", applet.GetHomeAddress_CityDesc());
        assertEquals("Civil Engineer", applet.GetOccupationEnglish());
        assertEquals("04/01/2029", applet.GetPassportExpiryDate());
    }

    @Test
    public void readPublicDataExLeavesOutWhatIsNotAskedFor() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // The second, seventh and eighth flags are off.
        assertEquals("", applet.ReadPublicDataEx(ALL, "false", ALL, ALL, ALL, ALL, "false", "false"));
        // Each of these four fields stays empty, while place of birth is still filled.
        assertEquals("", applet.GetHomeAddress_CityDesc());
        assertEquals("", applet.GetWorkAddress_CompanyName());
        assertEquals("", applet.GetHolderSignatureImage());
        assertEquals("", applet.GetPhotography());
        assertEquals("Cairo", applet.GetPlaceOfBirth());
    }

    @Test
    public void contactlessReadWithCardNumberAndDates() {
        System.clearProperty("uaeid.cards");
        // With no card files configured the call fails for lack of a reader.
        assertEquals(code(ErrorCodes.E_NO_PCSC_READERS), new EIDAApplet().ReadPublicDataContactless(
                "123456789", "850312", "290314", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        EIDAApplet applet = open(SampleCard.FILE);
        // The second value differs by one in its last digit from the value that succeeds below,
        // and access is denied.
        assertEquals(code(ErrorCodes.E_CONTACTLESS_ACCESS_DENIED), applet.ReadPublicDataContactless(
                "123456789", "850313", "290314", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        // An empty value is rejected as a null argument.
        assertEquals(code(ErrorCodes.E_NULL_ARGUMENT), applet.ReadPublicDataContactless(
                "123456789", "", "290314", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        assertEquals("", applet.ReadPublicDataContactless(
                "123456789", "850312", "290314", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        assertEquals("Ahmed Ali Hassan", applet.GetFullName());
        assertEquals("Dubai", applet.GetHomeAddress_CityDesc());
    }

    @Test
    public void contactlessReadWithMrzData() {
        EIDAApplet applet = open(SampleCard.FILE);
        // The two MRZ strings differ only in the tenth character, and the first one is denied.
        assertEquals(code(ErrorCodes.E_CONTACTLESS_ACCESS_DENIED), applet.ReadPublicDataContactlessWithMRZData(
                "123456789685031272903149", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        assertEquals("", applet.ReadPublicDataContactlessWithMRZData(
                "123456789785031272903149", ALL, ALL, ALL, ALL, ALL, ALL, ALL, ALL));
        assertEquals("123456789", applet.GetCardNumber());
    }

    @Test
    public void paintShowsThePhotoAfterARead() throws Exception {
        // The applet is shown in a 130 by 154 frame so that its painting can be sampled from the
        // screen.
        EIDAApplet applet = new EIDAApplet();
        JFrame frame = new JFrame();
        frame.add(applet);
        frame.setSize(130, 154);
        frame.setVisible(true);
        try {
            applet.init();
            System.setProperty("uaeid.cards", SampleCard.FILE);
            assertEquals("", applet.Initialize());
            assertEquals(Color.WHITE, corner(applet));
            assertEquals("", applet.ReadPublicData(ALL, ALL, ALL, ALL, ALL));
            Color photo = corner(applet);
            // After the read the same pixel must be clearly blue rather than white; the colour is
            // the failure message.
            assertTrue(photo.toString(), photo.getBlue() > photo.getRed() + 60);
        } finally {
            frame.dispose();
        }
    }

    private static Color corner(EIDAApplet applet) throws Exception {
        Robot robot = new Robot();
        // waitForIdle and the extra half second give the repaint time to reach the screen before
        // the capture.
        robot.waitForIdle();
        robot.delay(500);
        Rectangle area = new Rectangle(applet.getLocationOnScreen(), applet.getSize());
        // Pixel (3, 3) of the captured applet area; a Robot needs a real display.
        return new Color(robot.createScreenCapture(area).getRGB(3, 3));
    }

    @Test
    public void fingerIndexesOnTheCard() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // The card lists finger 7 first and finger 2 second, and GetFingerIndex counts positions
        // from 1.
        assertEquals("7", applet.GetFirstFingerIndex());
        assertEquals("2", applet.GetSecondFingerIndex());
        assertEquals(2, applet.GetNumberOfAvailableFingerprints());
        assertEquals(7, applet.GetFingerIndex(1));
        assertEquals(2, applet.GetFingerIndex(2));
        // A second index of 0 leaves one available fingerprint.
        assertEquals(1, open(variant("FingerIndex2=0")).GetNumberOfAvailableFingerprints());
    }

    @Test
    public void captureAndConvertTheFingerOnTheSensor() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // Nothing is on the sensor yet, so the capture times out.
        assertEquals(code(ErrorCodes.E_BIOMETRICS_CAPTURE_TIMEOUT), applet.CaptureAndConvert(7, 1));
        System.setProperty("uaeid.finger", FINGER);
        // Finger 11 is rejected, while finger 7 is accepted below.
        assertEquals(code(ErrorCodes.E_INVALID_ARGUMENT_VALUE), applet.CaptureAndConvert(11, 1));
        // A successful capture returns a Base64 template of 256 bytes.
        assertEquals(256, Base64.getDecoder().decode(applet.CaptureAndConvert(7, 1)).length);
    }

    @Test
    public void captureImageThenConvertIt() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        System.setProperty("uaeid.finger", FINGER);
        String pixels = applet.CaptureImage(0, 7, 1);
        assertEquals(160, applet.GetImageWidth());
        assertEquals(192, applet.GetImageHeight());
        // One byte per pixel: 160 × 192 = 30720 bytes.
        assertEquals(160 * 192, Base64.getDecoder().decode(pixels).length);
        // Converting the raw pixels gives the same template as capturing and converting in one
        // step.
        assertEquals(applet.CaptureAndConvert(7, 1), applet.ConvertImage(pixels, 160, 192));
        // Width 161 gives 161 × 192 = 30912, not the 30720 bytes supplied, and the conversion
        // fails.
        assertEquals(code(ErrorCodes.E_BIOMETRICS_CONVERSION), applet.ConvertImage(pixels, 161, 192));
    }

    @Test
    public void signDataVerifiesWithTheSignCertificate() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        String certificate = applet.ReadSignCertificate();
        assertTrue(verifies(certificate, "hello".getBytes(), applet.SignData("1234", "hello")));
        // The Base64 form, even with a line break inside, must carry the same bytes as hello for
        // the signature to verify.
        assertTrue(verifies(certificate, "hello".getBytes(), applet.SignDataBase64("1234", "aGVs\nbG8=")));
        assertEquals(code(ErrorCodes.E_NULL_ARGUMENT), applet.SignData("", "hello"));
    }

    @Test
    public void threeWrongPinsBlockThePin() {
        EIDAApplet applet = open(SampleCard.FILE);
        for (int i = 0; i < 3; i++)
            assertEquals(code(ErrorCodes.E_PKI_PIN_INCORRECT), applet.SignData("9999", "hello"));
        // After three wrong PINs, even the right PIN gets PIN blocked.
        assertEquals(code(ErrorCodes.E_PKI_PIN_BLOCKED), applet.SignData("1234", "hello"));
    }

    @Test
    public void authenticateThenWithTheCachedPin() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // No PIN has been verified yet, so the cached variant refuses.
        assertEquals(code(ErrorCodes.E_PKI_PIN_NOT_VERIFIED), applet.AuthenticateWithPinCached("challenge"));
        String certificate = applet.ReadAuthCertificate();
        assertTrue(verifies(certificate, "challenge".getBytes(), applet.Authenticate("1234", "challenge")));
        // After one Authenticate with the PIN, later calls sign without it.
        assertTrue(verifies(certificate, "again".getBytes(), applet.AuthenticateWithPinCached("again")));
    }

    @Test
    public void changePinThenSignWithTheNewOne() {
        EIDAApplet applet = open(SampleCard.FILE);
        // A wrong old PIN leaves the PIN unchanged; this try and the wrong one below make two,
        // under the three that block.
        assertEquals(code(ErrorCodes.E_PKI_PIN_INCORRECT), applet.PKIChangePIN("0000", "5678"));
        assertEquals("", applet.PKIChangePIN("1234", "5678"));
        assertEquals(code(ErrorCodes.E_PKI_PIN_INCORRECT), applet.SignData("1234", "hello"));
        // A signature made with the new PIN comes back as a string longer than 500 characters.
        assertTrue(applet.SignData("5678", "hello").length() > 500);
    }

    @Test
    public void certificatesAreTheHoldersOwn() throws Exception {
        EIDAApplet applet = open(SampleCard.FILE);
        // The subject names tell the signing certificate apart from the authentication one.
        assertTrue(SampleCard.certificate(applet.ReadSignCertificate()).getSubjectX500Principal().getName()
                .contains("Signing"));
        assertTrue(SampleCard.certificate(applet.ReadAuthCertificate()).getSubjectX500Principal().getName()
                .contains("Authentication"));
    }

    @Test
    public void serverAddressAndLifeCycle() {
        EIDAApplet applet = new EIDAApplet();
        // init, start, stop and destroy run in the applet life-cycle order, with no card involved.
        applet.init();
        applet.start();
        applet.setServerAddress("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", applet.GetServerAddress());
        applet.stop();
        applet.destroy();
    }
}
