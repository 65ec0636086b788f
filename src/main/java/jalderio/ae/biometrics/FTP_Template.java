package jalderio.ae.biometrics;

/**
 * A fingerprint template, with the finger it was taken from and its format.
 */
public class FTP_Template {
    private char[] Fingerprint;
    private int FingerIndex;
    /**
     * Set from FormatType.getFormat() before a capture or conversion. The fingerprint itself comes
     * back from the native side.
     */
    private int Format;

    public char[] getFingerprint() {
        return Fingerprint;
    }

    public void setFingerprint(char[] fingerprint) {
        Fingerprint = fingerprint;
    }

    public int getFingerIndex() {
        return FingerIndex;
    }

    public void setFingerIndex(int fingerIndex) {
        FingerIndex = fingerIndex;
    }

    public int getFormat() {
        return Format;
    }

    public void setFormat(int format) {
        Format = format;
    }
}
