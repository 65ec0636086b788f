/*
 * Reads the holder's public data over a contact or contactless connection, caches the result, and
 * can check the issuer's signatures over it. The plain read keeps its own cache. The extended,
 * contactless and MRZ reads all share publicDataEx, so without refresh any of them returns
 * whatever the last of them stored. Each read goes through validated, which turns a null result
 * into the last error status and, when asked, verifies the signed blocks with the key from the MOI
 * root certificate in the data.
 */
package jalderio.ae.publicdata;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;

/**
 * Reads the public data of the connected card, keeps what it read, and checks the issuer's signatures over it.
 */
public class PublicDataFacade {
    private final long handle;
    private CardHolderPublicData publicData;
    private CardHolderPublicDataEx publicDataEx;

    public PublicDataFacade(long handle) {
        this.handle = handle;
    }

    public CardHolderPublicData readPublicData(boolean refresh, boolean readPhotography,
            boolean readNonModifiableData, boolean readModifiableData, boolean validateSignature)
            throws MiddlewareException {
        // With refresh false and a stored result, no native call or validation happens and this
        // call's flags are ignored. For example, a first call with readPhotography true and a
        // second call with it false both return the first call's data. readNonModifiableData and
        // readModifiableData never reach the native call; they only choose which signature pairs
        // are checked.
        if (refresh || publicData == null)
            publicData = validated(UAEIDCardLibJavaWrapper.MW_ReadPublicData(handle, readPhotography, false, false,
                    false), validateSignature, readPhotography, readNonModifiableData, readModifiableData);
        return publicData;
    }

    public CardHolderPublicDataEx readPublicDataEx(boolean refresh, boolean readPhotography,
            boolean readNonModifiableData, boolean readModifiableData, boolean validateSignature,
            boolean readV2Fields, boolean readSignatureImage, boolean readAddress) throws MiddlewareException {
        // Of the flags, only readPhotography, readAddress and readSignatureImage reach the native
        // call, and the other native arguments are constant false.
        if (refresh || publicDataEx == null)
            publicDataEx = validated(UAEIDCardLibJavaWrapper.MW_ReadPublicDataEx(handle, readPhotography,
                    readAddress, false, false, readSignatureImage, false, false),
                    validateSignature, readPhotography, readNonModifiableData, readModifiableData);
        return publicDataEx;
    }

    public CardHolderPublicDataEx readPublicDataContactless(char[] cardNumber, char[] dateOfBirth,
            char[] expiryDate, boolean refresh, boolean readPhotography, boolean readNonModifiableData,
            boolean readModifiableData, boolean validateSignature, boolean readV2Fields,
            boolean readSignatureImage, boolean readAddress) throws MiddlewareException {
        // The card number, date of birth and expiry date go to the middleware along with the same
        // three flags used by the contact read.
        if (refresh || publicDataEx == null)
            publicDataEx = validated(UAEIDCardLibJavaWrapper.MW_ReadPublicDataContactless(handle, cardNumber,
                    dateOfBirth, expiryDate, readPhotography, readAddress, false, false, readSignatureImage,
                    false, false), validateSignature, readPhotography, readNonModifiableData, readModifiableData);
        return publicDataEx;
    }

    public CardHolderPublicDataEx readPublicDataContactlessWithMRZData(char[] mrzData, boolean refresh,
            boolean readPhotography, boolean readNonModifiableData, boolean readModifiableData,
            boolean validateSignature, boolean readV2Fields, boolean readSignatureImage, boolean readAddress)
            throws MiddlewareException {
        if (refresh || publicDataEx == null)
            publicDataEx = validated(UAEIDCardLibJavaWrapper.MW_ReadPublicDataContactlessWithMRZData(handle,
                    mrzData, readPhotography, readAddress, false, false, readSignatureImage, false, false),
                    validateSignature, readPhotography, readNonModifiableData, readModifiableData);
        return publicDataEx;
    }

    /** What a read returned, checked when asked; a failed read throws the middleware's last error. */
    private static <T extends CardHolderPublicData> T validated(T data, boolean validateSignature,
            boolean photography, boolean nonModifiable, boolean modifiable) throws MiddlewareException {
        // Checking for null first means a failed read reports the middleware's status rather than
        // a signature error.
        if (data == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        if (validateSignature)
            validate(data, photography, nonModifiable, modifiable);
        return data;
    }

    /** Checks the issuer's signature over each part asked for, with the key of the MOI root certificate. */
    private static void validate(CardHolderPublicData data, boolean photography, boolean nonModifiable,
            boolean modifiable) throws MiddlewareException {
        try {
            // A missing or unparseable certificate ends in the catch below as
            // E_PUBLIC_DATA_SIGNATURE_INVALID.
            PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                    Utils.CharArrayToByteArray(data.getMOIRootCertificate()))).getPublicKey();
            // Parts are checked in the order photography, SF3, SF5, and the first failure stops
            // the rest; a part whose flag is false is skipped.
            if ((photography && !verify(key, data.getPhotography_DataSigned(), data.getPhotography_Signature()))
                    || (nonModifiable && !verify(key, data.getCardHolderData_SF3_DataSigned(),
                            data.getCardHolderData_SF3_Signature()))
                    || (modifiable && !verify(key, data.getCardHolderData_SF5_DataSigned(),
                            data.getCardHolderData_SF5_Signature())))
                throw new MiddlewareException(ErrorCodes.E_PUBLIC_DATA_SIGNATURE_INVALID);
        } catch (GeneralSecurityException | RuntimeException e) {
            // A MiddlewareException thrown above is neither a GeneralSecurityException nor a
            // RuntimeException, so it passes through. This catch maps only algorithm, key,
            // signature and runtime failures to the same code.
            throw new MiddlewareException(ErrorCodes.E_PUBLIC_DATA_SIGNATURE_INVALID);
        }
    }

    private static boolean verify(PublicKey key, char[] dataSigned, char[] signature)
            throws GeneralSecurityException {
        // A new Signature object is made on each call because a verifier holds state between
        // initVerify and verify.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key);
        verifier.update(Utils.CharArrayToByteArray(dataSigned));
        return verifier.verify(Utils.CharArrayToByteArray(signature));
    }
}
