/*
 * Reads which fingers are enrolled on one card and turns fingerprint images into templates, both
 * through native calls on the handle given at construction. readBiometricInfoTemplates must run
 * before the getters return anything but null, and a negative status from either native call
 * becomes an exception carrying that status.
 */
package jalderio.ae.biometrics;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.biometrics.exceptions.ImageConversionException;
import jalderio.ae.exceptions.MiddlewareException;

/**
 * Biometric functions of one connected card: the fingers enrolled on it, and image conversion.
 */
public class BiometricFacade {
    private final long handle;
    private BIT firstBit;
    private BIT secondBit;

    public BiometricFacade(long handle) {
        this.handle = handle;
    }

    public void readBiometricInfoTemplates() throws MiddlewareException {
        BIT first = new BIT();
        BIT second = new BIT();
        long status = UAEIDCardLibJavaWrapper.MW_GetMOCBiometricInformationTemplate(handle, first, second);
        if (status < 0)
            throw new MiddlewareException(status);
        // A finger index of 0 means the slot holds no finger, so that slot is stored as null;
        // callers check getFirstBit() and getSecondBit() for null before use.
        firstBit = first.getFingerIndex() == 0 ? null : first;
        secondBit = second.getFingerIndex() == 0 ? null : second;
    }

    public BIT getFirstBit() {
        return firstBit;
    }

    public BIT getSecondBit() {
        return secondBit;
    }

    public FTP_Template convertImage(FTP_Image image, int format) throws MiddlewareException, ImageConversionException {
        FTP_Template template = new FTP_Template();
        template.setFormat(format);
        long status = UAEIDCardLibJavaWrapper.MW_ConvertImage(image, template);
        if (status < 0)
            throw new ImageConversionException(status);
        return template;
    }
}
