// Stand-in for the card maker's native middleware, the PC/SC readers, the UAE ID card and the
// fingerprint sensor (they cannot be had here), working on card files of Key=Value lines.
// The JNI shim forwards each native of UAEIDCardLibJavaWrapper to the method of the same name.
package stubs;

import jalderio.ae.biometrics.*;
import jalderio.ae.publicdata.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.*;
import static jalderio.ae.exceptions.ErrorCodes.*;

public class CardMiddleware {
    // the stand-in ID card's ATR (historical bytes "UAEIDCARD")
    private static final byte[] ATR = HexFormat.of().parseHex("3B89800155414549444341524440");
    // the fields signed in SF3 and in SF5, in order
    private static final String[][] SF = {("IDNumber CardNumber IDType IssueDate ExpiryDate Title ArabicTitle FullName ArabicFullName"
            + " Sex Nationality ArabicNationality DateOfBirth MotherFirstName ArabicMotherFirstName").split(" "), ("Occupation"
            + " MaritalStatus FamilyID HusbandIDN SponsorType SponsorNumber SponsorName ResidencyType ResidencyNumber ResidencyExpiryDate").split(" ")};
    private static volatile List<Card> cards = List.of();
    private static volatile long err;

    // a card in its reader: its file's data and its chip's state
    private static final class Card {
        final Map<String, byte[]> d;
        final String reader;
        String pin;
        int tries = 3;
        boolean cached;
        byte[] challenge;
        KeyStore ks;

        Card(File f, List<Card> others) throws IOException {
            d = loadCard(f);
            String r = d.containsKey("Reader") ? text(d.get("Reader")) : f.getName();
            reader = others.stream().anyMatch(o -> o.reader.equals(r)) ? r + " " + others.size() : r; // unique, as in PC/SC
            pin = text(d.get("PIN"));
        }

        byte[] need(String key) {
            if (!d.containsKey(key)) throw new Fail(E_INVALID_CONFIGURATION);
            return d.get(key);
        }

        PrivateKey key(String alias) throws Exception {
            if (ks == null) ks = keystore(d);
            if (!(ks.getKey(alias, password(d)) instanceof PrivateKey k)) throw new Fail(E_INVALID_CONFIGURATION);
            return k;
        }

        byte[] cert(String alias) throws Exception {
            key(alias);
            return ks.getCertificate(alias).getEncoded();
        }

        int finger(int n) { return d.containsKey("FingerIndex" + n) ? Integer.parseInt(text(d.get("FingerIndex" + n))) : 0; }
    }

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code) { this.code = code; }
    }

    private interface Job<T> { T run() throws Exception; }

    // runs a native's body; a failure sets the last error and gives null
    private static synchronized <T> T call(Job<T> job) {
        err = 0;
        try {
            return job.run();
        } catch (Exception e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            err = e instanceof Fail f ? f.code : E_UNKNOWN_ERROR;
        }
        return null;
    }

    private static synchronized long num(Job<Long> job) {
        Long r = call(job);
        return r == null ? err : r;
    }

    // ---- readers: one per card file, handle 100 + index

    public static long MW_Init() {
        return num(() -> {
            cards = List.of();
            List<Card> l = new ArrayList<>();
            try {
                for (String s : System.getProperty("uaeid.cards", "").split(File.pathSeparator)) if (!s.isEmpty()) l.add(new Card(new File(s), l));
            } catch (IOException | IllegalArgumentException e) {
                throw new Fail(E_INVALID_CONFIGURATION);
            }
            cards = l;
            return 0L;
        });
    }

    public static long MW_EstablishContext() { return num(() -> 1L); }

    public static String[] MW_ListReaders(long context) { return call(() -> cards.stream().map(c -> c.reader).toArray(String[]::new)); }

    public static long MW_Connect(long context, String readerName) {
        return num(() -> {
            for (int i = 0; i < cards.size(); i++) if (cards.get(i).reader.equals(readerName)) return 100L + i;
            throw new Fail(E_INVALID_ARGUMENT_VALUE);
        });
    }

    public static long MW_Disconnect(long handle) { return num(() -> { card(handle); return 0L; }); }

    public static char[] MW_GetATR(long handle) { return call(() -> chars(card(handle).d.getOrDefault("ATR", ATR))); }

    public static long MW_IsUAECard(char[] atr) { return num(() -> Arrays.equals(bytes(atr), ATR) ? 1L : 0L); }

    public static long MW_IsContactlessReader(long handle) { return num(() -> "true".equals(text(card(handle).d.get("Contactless"))) ? 1L : 0L); }

    public static char[] MW_GetCardSerialNumber(long handle) { return call(() -> chars(card(handle).need("CardSerialNumber"))); }

    public static long MW_GetLastErrorStatus() { return err; }

    // ---- public data

    public static CardHolderPublicData MW_ReadPublicData(long handle, boolean photo, boolean address, boolean mrz, boolean family) {
        return call(() -> read(card(handle), new CardHolderPublicData(), photo, address, false));
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataEx(long handle, boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState) {
        return call(() -> read(card(handle), new CardHolderPublicDataEx(), photo, address, signature));
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataContactless(long handle, char[] MRZKey, char[] dob, char[] expirationDate,
            boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState) {
        return call(() -> read(access(handle, str(MRZKey) + "," + str(dob) + "," + str(expirationDate) + ",", false),
                new CardHolderPublicDataEx(), photo, address, signature));
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataContactlessWithMRZData(long handle, char[] MRZData,
            boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState) {
        return call(() -> read(access(handle, str(MRZData), true), new CardHolderPublicDataEx(), photo, address, signature));
    }

    // contactless: card number, birth and expiry dates (YYMMDD), each with "," or, in MRZ data, its check digit
    private static Card access(long handle, String given, boolean checks) {
        Card c = card(handle);
        String m = "";
        for (String k : new String[] {"CardNumber", "DateOfBirth", "ExpiryDate"}) {
            String p = k.startsWith("C") ? text(c.need(k)) : HexFormat.of().formatHex(c.need(k)).substring(2);
            m += p + (checks ? check(p) : ",");
        }
        if (!m.equals(given)) throw new Fail(E_CONTACTLESS_ACCESS_DENIED);
        return c;
    }

    // ICAO 9303: weights 7 3 1; A-Z = 10..35, '<' = 0
    private static int check(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) sum += Math.max(0, Character.digit(s.charAt(i), 36)) * ("731".charAt(i % 3) - '0');
        return sum % 10;
    }

    // fills o's char[] fields named in the card's data; other keys are skipped
    private static <T> T read(Card c, T o, boolean photo, boolean address, boolean signature) throws Exception {
        for (Map.Entry<String, byte[]> e : issued(c).entrySet()) {
            String k = e.getKey();
            int dot = k.indexOf('.');
            if (!photo && k.startsWith("Photography") || !address && dot > 0 || !signature && k.equals("HolderSignatureImage"))
                continue;
            Object t = o;
            if (dot > 0) { // HomeAdress.X, WorkAdress.X
                Field f = field(o.getClass(), k.substring(0, dot));
                if (f == null || f.getType().isArray()) continue;
                if (f.get(o) == null) f.set(o, f.getType().getDeclaredConstructor().newInstance());
                t = f.get(o);
                k = k.substring(dot + 1);
            }
            Field f = field(t.getClass(), k);
            if (f != null && f.getType() == char[].class) f.set(t, chars(e.getValue()));
        }
        return o;
    }

    // as issuer: signed data, moi key signatures, moi certificate; the card file's own win
    private static Map<String, byte[]> issued(Card c) throws Exception {
        Map<String, byte[]> m = new HashMap<>();
        if (c.d.containsKey("Photography")) m.put("Photography_DataSigned", c.d.get("Photography"));
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (String k : SF[i]) if (c.d.containsKey(k)) o.write(c.d.get(k));
            m.put("CardHolderData_SF" + (3 + 2 * i) + "_DataSigned", o.toByteArray());
        }
        if (c.d.containsKey("Keystore")) {
            for (String k : new ArrayList<>(m.keySet())) m.put(k.replace("DataSigned", "Signature"), sign(c.key("moi"), m.get(k)));
            m.put("MOIRootCertificate", c.cert("moi"));
        }
        m.putAll(c.d);
        return m;
    }

    // ---- biometrics: a template is an image's 16x16 grid of mean grey values

    public static long MW_GetMOCBiometricInformationTemplate(long handle, BIT masterTemplate, BIT signatureTemplate) {
        return num(() -> {
            Field f = field(BIT.class, "FingerIndex");
            f.setInt(masterTemplate, card(handle).finger(1));
            f.setInt(signatureTemplate, card(handle).finger(2));
            return 0L;
        });
    }

    // per finger: index byte + template; then HMAC-SHA256(CardKey) of it all
    public static char[] MW_ReadFingerprintsBinaryData(long handle) {
        return call(() -> {
            Card c = card(handle);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int n = 1; n <= 2; n++)
                if (c.finger(n) > 0 && c.d.containsKey("Fingerprint" + n)) {
                    o.write(c.finger(n));
                    o.write(template(grey(c.d.get("Fingerprint" + n), E_INVALID_CONFIGURATION)));
                }
            o.write(hmac(c.need("CardKey"), o.toByteArray()));
            return chars(o.toByteArray());
        });
    }

    public static long MW_CaptureAndConvert(int maxTime, int quality, FTP_Template ftpTemplate) {
        return num(() -> { ftpTemplate.setFingerprint(chars(template(sensor()))); return 0L; });
    }

    public static FTP_Image MW_CaptureImage(int maxTime, int quality, int format) { return call(CardMiddleware::sensor); }

    public static long MW_ConvertImage(FTP_Image ftpImage, FTP_Template ftpTemplate) {
        return num(() -> { ftpTemplate.setFingerprint(chars(template(ftpImage))); return 0L; });
    }

    private static FTP_Image sensor() throws IOException {
        File f = new File(System.getProperty("uaeid.finger", ""));
        if (!f.isFile()) throw new Fail(E_BIOMETRICS_CAPTURE_TIMEOUT);
        return grey(Files.readAllBytes(f.toPath()), E_BIOMETRICS_CAPTURE_TIMEOUT);
    }

    // grey pixels row by row: a grey image's own, else (299 R + 587 G + 114 B) / 1000
    private static FTP_Image grey(byte[] file, int code) throws IOException {
        BufferedImage b = ImageIO.read(new ByteArrayInputStream(file));
        if (b == null) throw new Fail(code);
        FTP_Image im = new FTP_Image();
        int w = b.getWidth(), h = b.getHeight();
        char[] p = new char[w * h];
        for (int i = 0; i < p.length; i++) {
            int v = b.getRGB(i % w, i / w);
            p[i] = (char) (b.getType() == BufferedImage.TYPE_BYTE_GRAY ? b.getRaster().getSample(i % w, i / w, 0)
                    : (299 * (v >> 16 & 255) + 587 * (v >> 8 & 255) + 114 * (v & 255)) / 1000);
        }
        im.setPixels(p);
        im.setWidth(w);
        im.setHeight(h);
        return im;
    }

    // cell (i,j): mean (rounded down) of rows [i*h/16, (i+1)*h/16) x columns [j*w/16, (j+1)*w/16)
    private static byte[] template(FTP_Image im) {
        int w = im.getWidth(), h = im.getHeight();
        char[] p = im.getPixels();
        if (p == null || w < 16 || h < 16 || p.length != (long) w * h) throw new Fail(E_BIOMETRICS_CONVERSION);
        byte[] t = new byte[256];
        for (int i = 0; i < 256; i++) {
            long s = 0, n = 0;
            for (int y = i / 16 * h / 16; y < (i / 16 + 1) * h / 16; y++)
                for (int x = i % 16 * w / 16; x < (i % 16 + 1) * w / 16; x++, n++) s += p[y * w + x] & 255;
            t[i] = (byte) (s / n);
        }
        return t;
    }

    // ---- PKI

    public static char[] MW_PKI_EncodePIN(char[] pin) { return call(() -> chars(pinBlock(str(pin)))); }

    public static char[] MW_SignData(long handle, char[] data, char[] encodedPIN) { return call(() -> pki(handle, data, encodedPIN, "sign")); }

    public static char[] MW_Authenticate(long handle, char[] challenge, char[] encodedpin) { return call(() -> pki(handle, challenge, encodedpin, "auth")); }

    public static char[] MW_Authenticate_PinCached(long handle, char[] challenge) { return call(() -> pki(handle, challenge, null, "auth")); }

    public static long MW_ChangePIN(long handle, char[] oldPin, char[] newPin) {
        return num(() -> {
            pinBlock(str(newPin));
            verify(card(handle), pinBlock(str(oldPin)));
            card(handle).pin = str(newPin);
            return 0L;
        });
    }

    // 1: auth, 2: sign certificate
    public static char[] MW_ExportCertificates(long handle, int direction) {
        return call(() -> {
            if (direction != 1 && direction != 2) throw new Fail(E_INVALID_ARGUMENT_VALUE);
            return chars(card(handle).cert(direction == 1 ? "auth" : "sign"));
        });
    }

    // signs after a PIN try, or on the cached PIN (pin null)
    private static char[] pki(long handle, char[] data, char[] pin, String alias) throws Exception {
        Card c = card(handle);
        byte[] b = bytes(data);
        if (pin != null) verify(c, bytes(pin));
        else if (!c.cached) throw new Fail(E_PKI_PIN_NOT_VERIFIED);
        return chars(sign(c.key(alias), b));
    }

    // 3 wrong tries block the PIN; a right one resets them and is cached
    private static void verify(Card c, byte[] block) {
        if (c.pin == null) throw new Fail(E_INVALID_CONFIGURATION);
        if (c.tries == 0) throw new Fail(E_PKI_PIN_BLOCKED);
        c.cached = MessageDigest.isEqual(block, pinBlock(c.pin));
        c.tries = c.cached ? 3 : c.tries - 1;
        if (!c.cached) throw new Fail(E_PKI_PIN_INCORRECT);
    }

    // ---- secure messaging

    public static char[] MW_GenerateCardCryptogram(long handle, char[] challenge) { return call(() -> chars(hmac(card(handle).need("CardKey"), bytes(challenge)))); }

    public static char[] MW_InternalAuthenticate(long handle, char[] challenge) { return call(() -> chars(sign(card(handle).key("auth"), bytes(challenge)))); }

    public static char[] MW_PKI_GetChallenge(long handle) {
        return call(() -> {
            byte[] b = new byte[8];
            new SecureRandom().nextBytes(b);
            return chars(card(handle).challenge = b);
        });
    }

    // PIN block (8) + HMAC-SHA256(CardKey, challenge + PIN block) (32), once per challenge: sets the PIN, unblocks it
    public static long MW_PKI_SendSMCommand(long handle, char[] command) {
        return num(() -> {
            Card c = card(handle);
            byte[] ch = c.challenge, m = bytes(command), b = Arrays.copyOf(m, 8);
            c.challenge = null;
            if (ch == null || m.length != 40 || !MessageDigest.isEqual(hmac(c.need("CardKey"), ch, b), Arrays.copyOfRange(m, 8, 40)))
                throw new Fail(E_PKI_PIN_UNBLOCK_GENERAL);
            c.pin = HexFormat.of().formatHex(b).substring(2, 2 + (b[0] & 15)); // the server made the block
            c.tries = 3;
            c.cached = false;
            return 0L;
        });
    }

    // ---- shared with the server stand-in

    // Key=Value lines; a value is 0x.. hex, @file (beside the card file) or UTF-8 text
    public static Map<String, byte[]> loadCard(File cardFile) throws IOException {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(cardFile.toPath(), UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (eq < 1) throw new IOException(cardFile + ": " + line);
            String v = line.substring(eq + 1).strip();
            m.put(line.substring(0, eq).strip(), v.startsWith("0x") ? HexFormat.of().parseHex(v.substring(2))
                    : v.startsWith("@") ? Files.readAllBytes(cardFile.toPath().resolveSibling(v.substring(1)))
                    : v.getBytes(UTF_8));
        }
        return m;
    }

    public static KeyStore keystore(Map<String, byte[]> card) throws Exception {
        if (!card.containsKey("Keystore")) throw new Fail(E_INVALID_CONFIGURATION);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(card.get("Keystore")), password(card));
        return ks;
    }

    public static byte[] hmac(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] p : parts) mac.update(p);
        return mac.doFinal();
    }

    // ISO 9564 format 2: 0x2N, the N digits, F padding (8 bytes)
    public static byte[] pinBlock(String pin) {
        if (!pin.matches("[0-9]{4,12}")) throw new Fail(pin.matches("[0-9]*") ? E_PKI_PIN_LENGTH_INCORRECT : E_INVALID_ARGUMENT_VALUE);
        return HexFormat.of().parseHex((Integer.toHexString(0x20 + pin.length()) + pin + "FFFFFFFFFFFF").substring(0, 16));
    }

    // mean absolute difference under 10
    public static boolean matches(byte[] template1, byte[] template2) {
        if (template1.length != 256 || template2.length != 256) return false;
        int sum = 0;
        for (int i = 0; i < 256; i++) sum += Math.abs((template1[i] & 255) - (template2[i] & 255));
        return sum < 10 * 256;
    }

    private static Card card(long handle) {
        List<Card> l = cards;
        if (handle < 100 || handle >= 100 + l.size()) throw new Fail(E_INVALID_ARGUMENT_VALUE);
        return l.get((int) (handle - 100));
    }

    private static Field field(Class<?> c, String name) {
        if (c == null) return null;
        for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) { f.setAccessible(true); return f; }
        return field(c.getSuperclass(), name);
    }

    private static byte[] sign(PrivateKey k, byte[] data) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(k);
        s.update(data);
        return s.sign();
    }

    private static char[] password(Map<String, byte[]> card) {
        return text(card.getOrDefault("KeystorePassword", new byte[0])).toCharArray();
    }

    private static String text(byte[] b) { return b == null ? null : new String(b, UTF_8); }

    private static String str(char[] c) {
        if (c == null) throw new Fail(E_NULL_ARGUMENT);
        return new String(c);
    }

    // one char (0..255) per byte
    private static char[] chars(byte[] b) { return new String(b, ISO_8859_1).toCharArray(); }

    private static byte[] bytes(char[] c) { return str(c).getBytes(ISO_8859_1); }
}
