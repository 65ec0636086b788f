package jalderio.ae.biometrics.exceptions;

/**
 * A fingerprint image that the middleware could not convert into a template.
 */
public class ImageConversionException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The status code appears only in the message. No getter keeps it.
     */
    public ImageConversionException(long code) {
        super("Image conversion failed: " + code);
    }
}
