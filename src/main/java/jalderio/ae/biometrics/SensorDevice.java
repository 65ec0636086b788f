/*
 * Captures a finger through the middleware, either as a template in a chosen format or as an
 * image, and turns a timeout in seconds into milliseconds for the native call. A failed capture
 * becomes a MiddlewareException: for templates that is a negative status, and for images it is a
 * null result plus the last error status.
 */
package jalderio.ae.biometrics;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;

/**
 * The fingerprint sensor: captures a finger as an image or as a template.
 */
public class SensorDevice {
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;
    private static final int QUALITY = 50;
    private static final int RAW_IMAGE = 0;

    public SensorDevice() {
    }

    /** The middleware drives the one sensor attached, whatever its id. */
    public SensorDevice(int sensorId) {
    }

    public FTP_Template captureAndConvert(FormatType format, FingerIndexType fingerIndex, int seconds)
            throws MiddlewareException {
        FTP_Template template = new FTP_Template();
        template.setFingerIndex(fingerIndex.getValue());
        template.setFormat(format.getFormat());
        // Seconds go in as milliseconds, so 10 becomes 10000; QUALITY 50 is passed unchanged on
        // every capture.
        long status = UAEIDCardLibJavaWrapper.MW_CaptureAndConvert(seconds * 1000, QUALITY, template);
        if (status < 0)
            throw new MiddlewareException(status);
        return template;
    }

    public FTP_Image captureImage(int fingerIndex, int seconds) throws MiddlewareException {
        // The object is built only to check the range: an index such as 0 or 11 throws
        // NumberFormatException before the sensor is touched.
        new FingerIndexType(fingerIndex);
        FTP_Image image = UAEIDCardLibJavaWrapper.MW_CaptureImage(seconds * 1000, QUALITY, RAW_IMAGE);
        if (image == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        return image;
    }

    public FTP_Image captureImage(int fingerIndex) throws MiddlewareException {
        return captureImage(fingerIndex, DEFAULT_TIMEOUT_SECONDS);
    }
}
