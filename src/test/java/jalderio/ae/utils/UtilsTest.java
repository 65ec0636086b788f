/*
 * Pins the hex, BCD date, Base64 and UTF-8 conversions of Utils to fixed expected strings.
 */
package jalderio.ae.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    /**
     * 0xFF checks that a byte above 127 survives without sign extension.
     */
    private static final char[] BYTES = {0x0A, 0x1B, 0xFF};

    @Test
    public void hexIsUpperCaseWithOrWithoutSeparator() {
        assertEquals("0A1BFF", Utils.CharArrayToHex(BYTES));
        assertEquals("0A 1B FF", Utils.CharArrayToHex(BYTES, " "));
        assertEquals("0A:1B:FF", Utils.ByteArrayToHex(new byte[] {0x0A, 0x1B, (byte) 0xFF}, ":"));
    }

    @Test
    public void bcdCardDatePrintsDayMonthYear() {
        assertEquals("15/01/2024", Utils.CharArrayToStringDate(new char[] {0x20, 0x24, 0x01, 0x15}));
    }

    @Test
    public void base64KeepsEveryByte() {
        // The bytes 0A 1B FF are the bits 000010 100001 101111 111111, which are the Base64
        // letters C, h, v and /.
        assertEquals("Chv/", Utils.CharArrayToBase64(BYTES));
        assertArrayEquals(BYTES, Utils.Base64ToCharArray("Chv/"));
    }

    @Test
    public void utf8BytesDecodeToArabicText() {
        char[] bytes = Utils.ByteArrayToCharArray("أحمد".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Four Arabic letters of two UTF-8 bytes each make eight chars.
        assertEquals(8, bytes.length);
        assertEquals("أحمد", Utils.CharArrayToUTF8String(bytes));
    }
}
