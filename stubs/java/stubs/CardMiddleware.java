// Stand-in for the card maker's native middleware, the PC/SC readers, the UAE ID card and the
// fingerprint sensor (they cannot be had here), working on card files of Key=Value lines.
// The JNI shim forwards each native of UAEIDCardLibJavaWrapper to the method of the same name.
package stubs;

import jalderio.ae.biometrics.BIT;
import jalderio.ae.biometrics.FTP_Image;
import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.publicdata.CardHolderPublicData;
import jalderio.ae.publicdata.CardHolderPublicDataEx;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static jalderio.ae.exceptions.ErrorCodes.E_BIOMETRICS_CAPTURE_TIMEOUT;
import static jalderio.ae.exceptions.ErrorCodes.E_BIOMETRICS_CONVERSION;
import static jalderio.ae.exceptions.ErrorCodes.E_CONTACTLESS_ACCESS_DENIED;
import static jalderio.ae.exceptions.ErrorCodes.E_INVALID_ARGUMENT_VALUE;
import static jalderio.ae.exceptions.ErrorCodes.E_INVALID_CONFIGURATION;
import static jalderio.ae.exceptions.ErrorCodes.E_NULL_ARGUMENT;
import static jalderio.ae.exceptions.ErrorCodes.E_PKI_PIN_BLOCKED;
import static jalderio.ae.exceptions.ErrorCodes.E_PKI_PIN_INCORRECT;
import static jalderio.ae.exceptions.ErrorCodes.E_PKI_PIN_LENGTH_INCORRECT;
import static jalderio.ae.exceptions.ErrorCodes.E_PKI_PIN_NOT_VERIFIED;
import static jalderio.ae.exceptions.ErrorCodes.E_PKI_PIN_UNBLOCK_GENERAL;
import static jalderio.ae.exceptions.ErrorCodes.E_UNKNOWN_ERROR;

public class CardMiddleware {
    // the stand-in ID card's ATR (historical bytes "UAEIDCARD")
    private static final byte[] ATR = HexFormat.of().parseHex("3B89800155414549444341524440");
    // the fields signed in SF3 and in SF5, in order
    private static final String[][] SIGNED_FIELDS = {
            ("IDNumber CardNumber IDType IssueDate ExpiryDate Title ArabicTitle FullName ArabicFullName"
                    + " Sex Nationality ArabicNationality DateOfBirth MotherFirstName ArabicMotherFirstName")
                    .split(" "),
            ("Occupation MaritalStatus FamilyID HusbandIDN SponsorType SponsorNumber SponsorName ResidencyType"
                    + " ResidencyNumber ResidencyExpiryDate").split(" ")};
    private static volatile List<Card> cards = List.of();
    private static volatile long lastError;

    // a card in its reader: its file's data and its chip's state
    private static final class Card {
        final Map<String, byte[]> data;
        final String reader;
        String pin;
        int tries = 3;
        boolean cached;
        byte[] challenge;
        KeyStore keyStore;

        Card(File file, List<Card> others) throws IOException {
            data = loadCard(file);
            String readerName = data.containsKey("Reader") ? text(data.get("Reader")) : file.getName();
            // unique, as in PC/SC
            reader = others.stream().anyMatch(other -> other.reader.equals(readerName))
                    ? readerName + " " + others.size()
                    : readerName;
            pin = text(data.get("PIN"));
        }

        byte[] need(String key) {
            if (!data.containsKey(key))
                throw new Fail(E_INVALID_CONFIGURATION);
            return data.get(key);
        }

        PrivateKey key(String alias) throws Exception {
            if (keyStore == null)
                keyStore = keystore(data);
            if (!(keyStore.getKey(alias, password(data)) instanceof PrivateKey privateKey))
                throw new Fail(E_INVALID_CONFIGURATION);
            return privateKey;
        }

        byte[] cert(String alias) throws Exception {
            key(alias);
            return keyStore.getCertificate(alias).getEncoded();
        }

        int finger(int number) {
            return data.containsKey("FingerIndex" + number)
                    ? Integer.parseInt(text(data.get("FingerIndex" + number)))
                    : 0;
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    private interface Job<T> {
        T run() throws Exception;
    }

    // runs a native's body; a failure sets the last error and gives null
    private static synchronized <T> T call(Job<T> job) {
        lastError = 0;
        try {
            return job.run();
        } catch (Exception exception) {
            if (!(exception instanceof Fail))
                exception.printStackTrace();
            lastError = exception instanceof Fail failure ? failure.code : E_UNKNOWN_ERROR;
        }
        return null;
    }

    private static synchronized long status(Job<Long> job) {
        Long result = call(job);
        return result == null ? lastError : result;
    }

    // ---- readers: one per card file, handle 100 + index

    public static long MW_Init() {
        return status(() -> {
            cards = List.of();
            List<Card> list = new ArrayList<>();
            try {
                for (String path : System.getProperty("uaeid.cards", "").split(File.pathSeparator)) {
                    if (!path.isEmpty())
                        list.add(new Card(new File(path), list));
                }
            } catch (IOException | IllegalArgumentException exception) {
                throw new Fail(E_INVALID_CONFIGURATION);
            }
            cards = list;
            return 0L;
        });
    }

    public static long MW_EstablishContext() {
        return status(() -> 1L);
    }

    public static String[] MW_ListReaders(long context) {
        return call(() -> cards.stream().map(card -> card.reader).toArray(String[]::new));
    }

    public static long MW_Connect(long context, String readerName) {
        return status(() -> {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).reader.equals(readerName))
                    return 100L + i;
            }
            throw new Fail(E_INVALID_ARGUMENT_VALUE);
        });
    }

    public static long MW_Disconnect(long handle) {
        return status(() -> {
            card(handle);
            return 0L;
        });
    }

    public static char[] MW_GetATR(long handle) {
        return call(() -> chars(card(handle).data.getOrDefault("ATR", ATR)));
    }

    public static long MW_IsUAECard(char[] atr) {
        return status(() -> Arrays.equals(bytes(atr), ATR) ? 1L : 0L);
    }

    public static long MW_IsContactlessReader(long handle) {
        return status(() -> "true".equals(text(card(handle).data.get("Contactless"))) ? 1L : 0L);
    }

    public static char[] MW_GetCardSerialNumber(long handle) {
        return call(() -> chars(card(handle).need("CardSerialNumber")));
    }

    public static long MW_GetLastErrorStatus() {
        return lastError;
    }

    // ---- public data

    public static CardHolderPublicData MW_ReadPublicData(long handle, boolean photo, boolean address, boolean mrz,
            boolean family) {
        return call(() -> read(card(handle), new CardHolderPublicData(), photo, address, false));
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataEx(long handle, boolean photo, boolean address, boolean mrz,
            boolean family, boolean signature, boolean fpChange, boolean cancelledState) {
        return call(() -> read(card(handle), new CardHolderPublicDataEx(), photo, address, signature));
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataContactless(long handle, char[] MRZKey, char[] dob,
            char[] expirationDate, boolean photo, boolean address, boolean mrz, boolean family, boolean signature,
            boolean fpChange, boolean cancelledState) {
        return call(() -> {
            String given = string(MRZKey) + "," + string(dob) + "," + string(expirationDate) + ",";
            return read(contactlessAccess(handle, given, false), new CardHolderPublicDataEx(), photo, address,
                    signature);
        });
    }

    public static CardHolderPublicDataEx MW_ReadPublicDataContactlessWithMRZData(long handle, char[] MRZData,
            boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange,
            boolean cancelledState) {
        return call(() -> read(contactlessAccess(handle, string(MRZData), true), new CardHolderPublicDataEx(), photo,
                address, signature));
    }

    // contactless: card number, birth and expiry dates (YYMMDD), each with "," or, in MRZ data, its check digit
    private static Card contactlessAccess(long handle, String given, boolean withCheckDigits) {
        Card card = card(handle);
        String expected = "";
        for (String key : new String[] {"CardNumber", "DateOfBirth", "ExpiryDate"}) {
            String part = key.startsWith("C")
                    ? text(card.need(key))
                    : HexFormat.of().formatHex(card.need(key)).substring(2);
            expected += part + (withCheckDigits ? checkDigit(part) : ",");
        }
        if (!expected.equals(given))
            throw new Fail(E_CONTACTLESS_ACCESS_DENIED);
        return card;
    }

    // ICAO 9303: weights 7 3 1; A-Z = 10..35, '<' = 0
    private static int checkDigit(String value) {
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            int weight = "731".charAt(i % 3) - '0';
            sum += Math.max(0, Character.digit(value.charAt(i), 36)) * weight;
        }
        return sum % 10;
    }

    // fills out's char[] fields named in the card's data; other keys are skipped
    private static <T> T read(Card card, T out, boolean photo, boolean address, boolean signature) throws Exception {
        for (Map.Entry<String, byte[]> entry : issuedData(card).entrySet()) {
            String key = entry.getKey();
            int dot = key.indexOf('.');
            boolean skipped = !photo && key.startsWith("Photography")
                    || !address && dot > 0
                    || !signature && key.equals("HolderSignatureImage");
            if (skipped)
                continue;
            Object target = out;
            if (dot > 0) { // HomeAdress.X, WorkAdress.X
                Field addressField = field(out.getClass(), key.substring(0, dot));
                if (addressField == null || addressField.getType().isArray())
                    continue;
                if (addressField.get(out) == null)
                    addressField.set(out, addressField.getType().getDeclaredConstructor().newInstance());
                target = addressField.get(out);
                key = key.substring(dot + 1);
            }
            Field field = field(target.getClass(), key);
            if (field != null && field.getType() == char[].class)
                field.set(target, chars(entry.getValue()));
        }
        return out;
    }

    // as issuer: signed data, moi key signatures, moi certificate; the card file's own win
    private static Map<String, byte[]> issuedData(Card card) throws Exception {
        Map<String, byte[]> issued = new HashMap<>();
        if (card.data.containsKey("Photography"))
            issued.put("Photography_DataSigned", card.data.get("Photography"));
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String key : SIGNED_FIELDS[i]) {
                if (card.data.containsKey(key))
                    out.write(card.data.get(key));
            }
            issued.put("CardHolderData_SF" + (3 + 2 * i) + "_DataSigned", out.toByteArray());
        }
        if (card.data.containsKey("Keystore")) {
            for (String key : new ArrayList<>(issued.keySet()))
                issued.put(key.replace("DataSigned", "Signature"), sign(card.key("moi"), issued.get(key)));
            issued.put("MOIRootCertificate", card.cert("moi"));
        }
        issued.putAll(card.data);
        return issued;
    }

    // ---- biometrics: a template is an image's 16x16 grid of mean grey values

    public static long MW_GetMOCBiometricInformationTemplate(long handle, BIT masterTemplate, BIT signatureTemplate) {
        return status(() -> {
            Card card = card(handle);
            Field fingerIndex = field(BIT.class, "FingerIndex");
            fingerIndex.setInt(masterTemplate, card.finger(1));
            fingerIndex.setInt(signatureTemplate, card.finger(2));
            return 0L;
        });
    }

    // per finger: index byte + template; then HMAC-SHA256(CardKey) of it all
    public static char[] MW_ReadFingerprintsBinaryData(long handle) {
        return call(() -> {
            Card card = card(handle);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int number = 1; number <= 2; number++) {
                if (card.finger(number) > 0 && card.data.containsKey("Fingerprint" + number)) {
                    out.write(card.finger(number));
                    out.write(template(greyImage(card.data.get("Fingerprint" + number), E_INVALID_CONFIGURATION)));
                }
            }
            out.write(hmac(card.need("CardKey"), out.toByteArray()));
            return chars(out.toByteArray());
        });
    }

    public static long MW_CaptureAndConvert(int maxTime, int quality, FTP_Template ftpTemplate) {
        return status(() -> {
            ftpTemplate.setFingerprint(chars(template(readSensor())));
            return 0L;
        });
    }

    public static FTP_Image MW_CaptureImage(int maxTime, int quality, int format) {
        return call(CardMiddleware::readSensor);
    }

    public static long MW_ConvertImage(FTP_Image ftpImage, FTP_Template ftpTemplate) {
        return status(() -> {
            ftpTemplate.setFingerprint(chars(template(ftpImage)));
            return 0L;
        });
    }

    private static FTP_Image readSensor() throws IOException {
        File file = new File(System.getProperty("uaeid.finger", ""));
        if (!file.isFile())
            throw new Fail(E_BIOMETRICS_CAPTURE_TIMEOUT);
        return greyImage(Files.readAllBytes(file.toPath()), E_BIOMETRICS_CAPTURE_TIMEOUT);
    }

    // grey pixels row by row: a grey image's own, else (299 R + 587 G + 114 B) / 1000
    private static FTP_Image greyImage(byte[] file, int failureCode) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image == null)
            throw new Fail(failureCode);
        FTP_Image ftpImage = new FTP_Image();
        int width = image.getWidth();
        int height = image.getHeight();
        char[] pixels = new char[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int rgb = image.getRGB(i % width, i / width);
            pixels[i] = (char) (image.getType() == BufferedImage.TYPE_BYTE_GRAY
                    ? image.getRaster().getSample(i % width, i / width, 0)
                    : (299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
        }
        ftpImage.setPixels(pixels);
        ftpImage.setWidth(width);
        ftpImage.setHeight(height);
        return ftpImage;
    }

    // cell (i,j): mean (rounded down) of rows [i*h/16, (i+1)*h/16) x columns [j*w/16, (j+1)*w/16)
    private static byte[] template(FTP_Image ftpImage) {
        int width = ftpImage.getWidth();
        int height = ftpImage.getHeight();
        char[] pixels = ftpImage.getPixels();
        if (pixels == null || width < 16 || height < 16 || pixels.length != (long) width * height)
            throw new Fail(E_BIOMETRICS_CONVERSION);
        byte[] template = new byte[256];
        for (int i = 0; i < 256; i++) {
            long sum = 0;
            long count = 0;
            for (int y = i / 16 * height / 16; y < (i / 16 + 1) * height / 16; y++) {
                for (int x = i % 16 * width / 16; x < (i % 16 + 1) * width / 16; x++) {
                    sum += pixels[y * width + x] & 255;
                    count++;
                }
            }
            template[i] = (byte) (sum / count);
        }
        return template;
    }

    // ---- PKI

    public static char[] MW_PKI_EncodePIN(char[] pin) {
        return call(() -> chars(pinBlock(string(pin))));
    }

    public static char[] MW_SignData(long handle, char[] data, char[] encodedPIN) {
        return call(() -> signWithPin(handle, data, encodedPIN, "sign"));
    }

    public static char[] MW_Authenticate(long handle, char[] challenge, char[] encodedpin) {
        return call(() -> signWithPin(handle, challenge, encodedpin, "auth"));
    }

    public static char[] MW_Authenticate_PinCached(long handle, char[] challenge) {
        return call(() -> signWithPin(handle, challenge, null, "auth"));
    }

    public static long MW_ChangePIN(long handle, char[] oldPin, char[] newPin) {
        return status(() -> {
            pinBlock(string(newPin));
            Card card = card(handle);
            verify(card, pinBlock(string(oldPin)));
            card.pin = string(newPin);
            return 0L;
        });
    }

    // 1: auth, 2: sign certificate
    public static char[] MW_ExportCertificates(long handle, int direction) {
        return call(() -> {
            if (direction != 1 && direction != 2)
                throw new Fail(E_INVALID_ARGUMENT_VALUE);
            return chars(card(handle).cert(direction == 1 ? "auth" : "sign"));
        });
    }

    // signs after a PIN try, or on the cached PIN (pin null)
    private static char[] signWithPin(long handle, char[] data, char[] pin, String alias) throws Exception {
        Card card = card(handle);
        byte[] dataBytes = bytes(data);
        if (pin != null)
            verify(card, bytes(pin));
        else if (!card.cached)
            throw new Fail(E_PKI_PIN_NOT_VERIFIED);
        return chars(sign(card.key(alias), dataBytes));
    }

    // 3 wrong tries block the PIN; a right one resets them and is cached
    private static void verify(Card card, byte[] block) {
        if (card.pin == null)
            throw new Fail(E_INVALID_CONFIGURATION);
        if (card.tries == 0)
            throw new Fail(E_PKI_PIN_BLOCKED);
        card.cached = MessageDigest.isEqual(block, pinBlock(card.pin));
        card.tries = card.cached ? 3 : card.tries - 1;
        if (!card.cached)
            throw new Fail(E_PKI_PIN_INCORRECT);
    }

    // ---- secure messaging

    public static char[] MW_GenerateCardCryptogram(long handle, char[] challenge) {
        return call(() -> chars(hmac(card(handle).need("CardKey"), bytes(challenge))));
    }

    public static char[] MW_InternalAuthenticate(long handle, char[] challenge) {
        return call(() -> chars(sign(card(handle).key("auth"), bytes(challenge))));
    }

    public static char[] MW_PKI_GetChallenge(long handle) {
        return call(() -> {
            byte[] challenge = new byte[8];
            new SecureRandom().nextBytes(challenge);
            card(handle).challenge = challenge;
            return chars(challenge);
        });
    }

    // PIN block (8) + HMAC-SHA256(CardKey, challenge + PIN block) (32), once per challenge: sets the PIN, unblocks it
    public static long MW_PKI_SendSMCommand(long handle, char[] command) {
        return status(() -> {
            Card card = card(handle);
            byte[] challenge = card.challenge;
            byte[] commandBytes = bytes(command);
            byte[] block = Arrays.copyOf(commandBytes, 8);
            card.challenge = null;
            if (challenge == null
                    || commandBytes.length != 40
                    || !MessageDigest.isEqual(hmac(card.need("CardKey"), challenge, block),
                            Arrays.copyOfRange(commandBytes, 8, 40)))
                throw new Fail(E_PKI_PIN_UNBLOCK_GENERAL);
            card.pin = HexFormat.of().formatHex(block).substring(2, 2 + (block[0] & 15)); // the server made the block
            card.tries = 3;
            card.cached = false;
            return 0L;
        });
    }

    // ---- shared with the server stand-in

    // Key=Value lines; a value is 0x.. hex, @file (beside the card file) or UTF-8 text
    public static Map<String, byte[]> loadCard(File cardFile) throws IOException {
        Map<String, byte[]> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(cardFile.toPath(), UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#"))
                continue;
            int equalsSign = line.indexOf('=');
            if (equalsSign < 1)
                throw new IOException(cardFile + ": " + line);
            String value = line.substring(equalsSign + 1).strip();
            values.put(line.substring(0, equalsSign).strip(),
                    value.startsWith("0x") ? HexFormat.of().parseHex(value.substring(2))
                    : value.startsWith("@") ? Files.readAllBytes(cardFile.toPath().resolveSibling(value.substring(1)))
                    : value.getBytes(UTF_8));
        }
        return values;
    }

    public static KeyStore keystore(Map<String, byte[]> card) throws Exception {
        if (!card.containsKey("Keystore"))
            throw new Fail(E_INVALID_CONFIGURATION);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(card.get("Keystore")), password(card));
        return keyStore;
    }

    public static byte[] hmac(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] part : parts)
            mac.update(part);
        return mac.doFinal();
    }

    // ISO 9564 format 2: 0x2N, the N digits, F padding (8 bytes)
    public static byte[] pinBlock(String pin) {
        if (!pin.matches("[0-9]{4,12}"))
            throw new Fail(pin.matches("[0-9]*") ? E_PKI_PIN_LENGTH_INCORRECT : E_INVALID_ARGUMENT_VALUE);
        String padded = Integer.toHexString(0x20 + pin.length()) + pin + "FFFFFFFFFFFF";
        return HexFormat.of().parseHex(padded.substring(0, 16));
    }

    // mean absolute difference under 10
    public static boolean matches(byte[] template1, byte[] template2) {
        if (template1.length != 256 || template2.length != 256)
            return false;
        int sum = 0;
        for (int i = 0; i < 256; i++)
            sum += Math.abs((template1[i] & 255) - (template2[i] & 255));
        return sum < 10 * 256;
    }

    private static Card card(long handle) {
        List<Card> cardList = cards;
        if (handle < 100 || handle >= 100 + cardList.size())
            throw new Fail(E_INVALID_ARGUMENT_VALUE);
        return cardList.get((int) (handle - 100));
    }

    private static Field field(Class<?> type, String name) {
        if (type == null)
            return null;
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                field.setAccessible(true);
                return field;
            }
        }
        return field(type.getSuperclass(), name);
    }

    private static byte[] sign(PrivateKey privateKey, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    private static char[] password(Map<String, byte[]> card) {
        return text(card.getOrDefault("KeystorePassword", new byte[0])).toCharArray();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    private static String string(char[] characters) {
        if (characters == null)
            throw new Fail(E_NULL_ARGUMENT);
        return new String(characters);
    }

    // one char (0..255) per byte
    private static char[] chars(byte[] bytes) {
        return new String(bytes, ISO_8859_1).toCharArray();
    }

    private static byte[] bytes(char[] characters) {
        return string(characters).getBytes(ISO_8859_1);
    }
}
