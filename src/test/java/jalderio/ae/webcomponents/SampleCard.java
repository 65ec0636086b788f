package jalderio.ae.webcomponents;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;

/** The sample card of stubs/cards, variants of it, and what the tests check its answers with. */
class SampleCard {
    static final File DIR = new File("stubs/cards");
    static final String FILE = new File(DIR, "sample.card").getAbsolutePath();

    /** A copy of the sample card with these lines added; a later line stands over an earlier one. */
    static String variant(String... lines) throws IOException {
        Path dir = Files.createTempDirectory("card");
        // stubs/cards is taken relative to the working directory. If it is missing, listFiles
        // gives null and this loop throws. Every file is copied so that the files the card names
        // still sit beside the copy.
        for (File file : DIR.listFiles())
            Files.copy(file.toPath(), dir.resolve(file.getName()));
        Path card = dir.resolve("sample.card");
        // sample.card must end in a line break, or the first added line runs on into its last one.
        Files.write(card, Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        return card.toString();
    }

    /** An applet whose reader holds the card of these files. */
    static EIDAApplet open(String cards) {
        // This property is process-wide, so it stays set for later tests until one changes it.
        System.setProperty("uaeid.cards", cards);
        EIDAApplet applet = new EIDAApplet();
        assertEquals("", applet.Initialize());
        return applet;
    }

    static byte[] bytes(String hex) {
        // Spaces are dropped, so "3B 89" gives {0x3B, (byte) 0x89}. An odd count of digits throws.
        return HexFormat.of().parseHex(hex.replace(" ", ""));
    }

    /** An error code as the applet hands it to the page. */
    static String code(int errorCode) {
        return "" + errorCode;
    }

    static X509Certificate certificate(String hex) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bytes(hex)));
    }

    /** Whether the hex signature is the certificate's key's SHA256withRSA signature of the data. */
    static boolean verifies(String certificateHex, byte[] data, String signatureHex) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(certificate(certificateHex));
        verifier.update(data);
        return verifier.verify(bytes(signatureHex));
    }
}
