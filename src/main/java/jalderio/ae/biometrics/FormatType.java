package jalderio.ae.biometrics;

/**
 * Fingerprint template formats that the middleware produces.
 */
public enum FormatType {
    /**
     * The number, not the constant, reaches the native side through FTP_Template.setFormat.
     */
    ISO_19794_CS(1);

    private final int format;

    FormatType(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
