/*
 * Wraps the card's key operations and certificate export behind the handle given at construction.
 * Data goes to the native side as char arrays through Utils and comes back the same way, and PINs
 * for signing and authentication first pass through MW_PKI_EncodePIN. Each native call that
 * returns an array goes through checked, so a null result becomes a MiddlewareException with the
 * last error status. exportCertificates must run before the certificate getters return anything
 * but null.
 */
package jalderio.ae.pki;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * PKI functions of the connected card: signing and authentication with the holder's keys, the PIN and the
 * certificates.
 */
public class PKIFacade {
    private static final int AUTHENTICATION_CERTIFICATE = 1;
    private static final int SIGNING_CERTIFICATE = 2;
    private final long handle;
    private Certificate authCertificate;
    private Certificate signCertificate;

    public PKIFacade(long handle) {
        this.handle = handle;
    }

    public byte[] signData(String pin, byte[] data) throws MiddlewareException {
        return Utils.CharArrayToByteArray(checked(UAEIDCardLibJavaWrapper.MW_SignData(handle,
                Utils.ByteArrayToCharArray(data), encodePin(pin))));
    }

    public byte[] authenticate(String pin, byte[] data) throws MiddlewareException {
        return Utils.CharArrayToByteArray(checked(UAEIDCardLibJavaWrapper.MW_Authenticate(handle,
                Utils.ByteArrayToCharArray(data), encodePin(pin))));
    }

    public byte[] authenticate_PinCached(byte[] data) throws MiddlewareException {
        return Utils.CharArrayToByteArray(checked(UAEIDCardLibJavaWrapper.MW_Authenticate_PinCached(handle,
                Utils.ByteArrayToCharArray(data))));
    }

    /**
     * Returns true or throws on a negative status, so false is never returned. Unlike signing, the
     * PINs go to the native call as plain chars without encodePin.
     */
    public boolean changePin(String oldPin, String newPin) throws MiddlewareException {
        long status = UAEIDCardLibJavaWrapper.MW_ChangePIN(handle, oldPin.toCharArray(), newPin.toCharArray());
        if (status < 0)
            throw new MiddlewareException(status);
        return true;
    }

    public void exportCertificates() throws MiddlewareException, CertificateException {
        // The authentication certificate is read first. If the signing export then fails,
        // authCertificate already holds the new value while signCertificate keeps its old one.
        authCertificate = certificate(AUTHENTICATION_CERTIFICATE);
        signCertificate = certificate(SIGNING_CERTIFICATE);
    }

    public Certificate getAuthCertificate() {
        return authCertificate;
    }

    public Certificate getSignCertificate() {
        return signCertificate;
    }

    private Certificate certificate(int direction) throws MiddlewareException, CertificateException {
        // The exported bytes are parsed as one X.509 certificate, and a parse error surfaces as
        // CertificateException.
        byte[] der = Utils.CharArrayToByteArray(checked(UAEIDCardLibJavaWrapper.MW_ExportCertificates(handle, direction)));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private char[] encodePin(String pin) throws MiddlewareException {
        return checked(UAEIDCardLibJavaWrapper.MW_PKI_EncodePIN(pin.toCharArray()));
    }

    /** What a native returned, or its failure as an exception. */
    private static char[] checked(char[] result) throws MiddlewareException {
        if (result == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        return result;
    }
}
