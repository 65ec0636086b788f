/*
 * Converts between the char[] byte form and byte[], upper-case hex, Base64, UTF-8 text and a
 * printed date. Every conversion out of char[] goes through CharArrayToByteArray.
 */
package jalderio.ae.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Conversions of the card's bytes, which travel as char[] with one byte (0..255) per char.
 */
public class Utils {
    public static String CharArrayToHex(char[] data) {
        return CharArrayToHex(data, "");
    }

    public static String CharArrayToHex(char[] data, String separator) {
        return ByteArrayToHex(CharArrayToByteArray(data), separator);
    }

    public static String ByteArrayToHex(byte[] data, String separator) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0)
                hex.append(separator);
            // The & 0xFF makes byte -1 print as FF instead of a sign-extended value.
            hex.append(String.format("%02X", data[i] & 0xFF));
        }
        return hex.toString();
    }

    public static String CharArrayToBase64(char[] data) {
        return Base64.getEncoder().encodeToString(CharArrayToByteArray(data));
    }

    public static char[] Base64ToCharArray(String data) {
        return ByteArrayToCharArray(Base64.getDecoder().decode(data));
    }

    public static String CharArrayToUTF8String(char[] data) {
        return new String(CharArrayToByteArray(data), StandardCharsets.UTF_8);
    }

    /** A card date is 4 BCD bytes YYYY MM DD; it prints as DD/MM/YYYY. */
    public static String CharArrayToStringDate(char[] data) {
        String digits = CharArrayToHex(data);
        // For bytes 20 24 01 15 the hex is 20240115, which gives 15 + / + 01 + / + 2024 =
        // 15/01/2024; with fewer than four bytes, substring throws.
        return digits.substring(6, 8) + "/" + digits.substring(4, 6) + "/" + digits.substring(0, 4);
    }

    public static byte[] CharArrayToByteArray(char[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            bytes[i] = (byte) data[i];
        return bytes;
    }

    public static char[] ByteArrayToCharArray(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++)
            chars[i] = (char) (data[i] & 0xFF);
        return chars;
    }
}
