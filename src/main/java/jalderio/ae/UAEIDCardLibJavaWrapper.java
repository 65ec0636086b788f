/*
 * Declares the Java side of a JNI bridge to a native smart-card middleware library. A static
 * initializer loads the library when the class is first initialized. LoadConfiguration runs the
 * native MW_Init and turns a negative status into MiddlewareException, and every other member is a
 * static native method. Native calls such as MW_EstablishContext and MW_Connect return long values
 * that callers pass back into later calls; the Java code never interprets them. Binary data
 * travels as char[] and small command fields as byte, while larger results come back as
 * publicdata, familybookdata, biometrics or sm objects. The class has no fields, so any session
 * state lives in the native library.
 */
package jalderio.ae;

import jalderio.ae.biometrics.BIT;
import jalderio.ae.biometrics.FTP_Image;
import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.containers.FAC;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.familybookdata.FamilyBookData;
import jalderio.ae.publicdata.CardHolderPublicData;
import jalderio.ae.publicdata.CardHolderPublicDataEx;
import jalderio.ae.sm.common.Terminal;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class UAEIDCardLibJavaWrapper {


    /**
     * Runs once, when the class is first initialized, so every native method below is linked
     * before any caller can reach it. If loading fails, the RuntimeException escapes the
     * initializer and the JVM reports ExceptionInInitializerError. Later uses of the class then
     * fail with NoClassDefFoundError instead of retrying the load.
     */
    static
    {
        try {
            System.out.println("LOADING UAEIDCardLibJavaWrapper DLL");
            // doPrivileged ends the security-manager stack check at this class. The load can
            // therefore succeed when less-privileged code on the stack triggers initialization, as
            // long as this class's own protection domain may load libraries.
            AccessController.doPrivileged(
                    new PrivilegedExceptionAction<Object>() {
                        @Override
                        public Object run() throws UnsatisfiedLinkError {
                            InitializeWrapper();
                            return null;
                        }
                    });
        } catch (UnsatisfiedLinkError e) {
           throw new RuntimeException(e);
        } catch (PrivilegedActionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the native library by base name. System.loadLibrary maps that name to the platform's
     * file name, for example UAEIDCardLibJavaWrapper.dll on Windows or
     * libUAEIDCardLibJavaWrapper.so on Linux, and searches java.library.path. The method is public
     * and can be called again; a repeat load of the same library by the same class loader has no
     * further effect.
     */
    public static void InitializeWrapper() throws UnsatisfiedLinkError {
        System.out.println("LOADING UAEIDCardLibJavaWrapper START ");
        System.loadLibrary("UAEIDCardLibJavaWrapper");
        System.out.println("LOADING UAEIDCardLibJavaWrapper END ");
    }

    /**
     * Runs the native MW_Init and converts its status into an exception. The static initializer
     * does not call this method, so loading the class links the library without running MW_Init;
     * callers invoke it themselves.
     */
    public static void LoadConfiguration() throws MiddlewareException {
        long retVal = MW_Init();

        // Only negative statuses are errors. A return of -3 throws a MiddlewareException built
        // from -3, while 0 or 1 returns normally.
        if(retVal < 0) {
            throw new MiddlewareException(retVal);
        }
    }

    /**
     * Each native method binds by name to an exported JNI symbol, with underscores escaped as
     * "_1". For example, MW_Init resolves to Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Init.
     * Renaming a method or moving the class breaks that binding, and this shows up as
     * UnsatisfiedLinkError at the first call rather than at load. A changed parameter list may
     * still link but no longer matches what the native code reads.
     */
    public static native long MW_Init();

    /**
     * The returned long is what MW_ListReaders and MW_Connect take as their context argument. A
     * sequence the signatures support is: establish, list readers, connect with one of the
     * returned names, work with the handle, then disconnect.
     */
    public static native long MW_EstablishContext();

    public static native String[] MW_ListReaders(long context);

    /**
     * Turns a context and a reader name, such as one of the strings from MW_ListReaders, into a
     * long. The card-level methods below take that long as their handle or hCard argument.
     */
    public static native long MW_Connect(long context, String readerName);

    /**
     * The returned char[] has the type that MW_IsUAECard, MW_IsUAETestCard and MW_IsUAESAM take.
     * Those three need no handle, so an ATR read here can be checked after the card is
     * disconnected.
     */
    public static native char[] MW_GetATR(long handle);

    public static native long MW_Disconnect(long handle);

    public static native long MW_CloseContext(long handle);

    public static native char[] MW_GetCardSerialNumber(long handle);

    public static native char[] MW_GetChipSerialNumber(long handle);

    public static native char[] MW_GetIssuerSerialNumber(long handle);

    public static native char[] MW_GetIssuerReferenceNumber(long handle);

    public static native char[] MW_GetCPLC0101(long handle);

    public static native char[] MW_GetCPLC9F7F(long handle);

    public static native int MW_GetCardVersion(long handle);

    /**
     * Each boolean chooses whether the part it names is requested. The Ex and contactless forms
     * add signature, fpChange and cancelledState flags and return CardHolderPublicDataEx.
     */
    public static native CardHolderPublicData MW_ReadPublicData(long handle, boolean photo, boolean address, boolean mrz, boolean family);

    public static native long MW_IsContactlessReader(long handle);

    /**
     * Contactless reads take inputs the contact read does not: MRZKey with dob and expirationDate
     * here, or a single MRZData array in the WithMRZData form below.
     */
    public static native CardHolderPublicDataEx MW_ReadPublicDataContactless(
            long handle,
            char[] MRZKey,
            char[] dob,
            char[] expirationDate,
            boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState);

    public static native CardHolderPublicDataEx MW_ReadPublicDataContactlessWithMRZData(
            long handle,
            char[] MRZData,
            boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState);

    public static native CardHolderPublicDataEx MW_ReadPublicDataEx(long handle, boolean photo, boolean address, boolean mrz, boolean family, boolean signature, boolean fpChange, boolean cancelledState);

    public static native FamilyBookData MW_ReadFamilyBookData(long handle);

    public static native long MW_IsCardGenuine(long handle);

    public static native long MW_IsCardGenuineEx(long handle);

    /**
     * The return is only a long, so any template information reaches Java through the two BIT
     * objects passed in.
     */
    public static native long MW_GetMOCBiometricInformationTemplate(long handle, BIT masterTemplate, BIT signatureTemplate);

    public static native char[] MW_GetMOCSerialNumber(long handle);

    public static native char[] MW_GetMOCAppletState(long handle);

    public static native long MW_GetMaxFailedMatch(long handle);

    public static native char[] MW_GetMOCAlgorithmVersion(long handle);

    /**
     * Capture and conversion take no card handle, so they involve no card connection. maxTime and
     * quality are passed straight through, and because the return is a long, any template produced
     * can reach Java only through the FTP_Template argument.
     */
    public static native long MW_CaptureAndConvert(int maxTime, int quality, FTP_Template ftpTemplate);

    public static native FTP_Image MW_CaptureImage(int maxTime, int quality, int format);

    public static native long MW_ConvertImage(FTP_Image ftpImage, FTP_Template ftpTemplate);

    public static native long MW_ConvertBmpImage(char[] imageContent, FTP_Template ftpTemplate);

    public static native long MW_MatchOnCard(long handle, int fingerPrintType, FTP_Template ftpTemplate);

    public static native long MW_ReadFingerprints(long handle, FTP_Template ftpTemplate1, FTP_Template ftpTemplate2);

    public static native char[] MW_ReadFingerprintsBinaryData(long handle);

    /**
     * Takes no handle, so no card takes part in the comparison; MW_MatchOnCard is the form that
     * takes a handle and a fingerPrintType.
     */
    public static native long MW_Match(FTP_Template ftpTemplate1, FTP_Template ftpTemplate2);

    public static native char[] MW_GenerateCardCryptogram(long handle, char[] challenge);

    public static native long MW_VerifyCipheredPIN(long handle, char[] encodedPin);

    public static native char[] MW_ExportCertificates(long handle, int direction);

    public static native char[] MW_SignData(long handle, char[] data, char[] encodedPIN);

    public static native char[] MW_Authenticate_PinCached(long handle, char[] challenge);

    public static native char[] MW_Authenticate(long handle, char[] challenge, char[] encodedpin);

    public static native long MW_MOC_Verify(long handle, char[] pin);

    public static native char[] MW_MOC_MutualAuthentication(long handle, char[] bitKey);

    public static native char[] MW_MOC_GetChallenge(long handle);

    public static native char[] MW_SM_LoadRefIdInfo(long handle, int pinRefID);

    public static native char[] MW_SM_LoadRefIds(long handle);

    public static native long MW_SM_Init(long handle, char[] adfAidContent);

    public static native long MW_SM_OpenContext(long connection);

    public static native long MW_SM_CloseContext(long handle, int RFU);

    public static native char[] MW_SM_MOC_GenerateSessionKeys (long handle, int frstInstanceNumber, int lastInstanceNumber, char[] rndMK, char[] rndICC, char[] rIFD, char[] rndIFD);

    /**
     * Takes no handle and works only on the arrays passed in, so the caller must hold ENCkey,
     * macKey and confMessage and supply them on every call.
     */
    public static native char[] MW_SM_MOC_BuildSMCommand (char[] commandAPDU, char[] ENCkey, int frstInstanceNumber, char[] confMessage, char[] macKey);

    /**
     * Returns a Terminal object instead of a status. MW_SM_PKI_MutualAuthentication has the same
     * shape, with bioInfo, pinInfo and MK in place of biometricTemplate, encodedPin and EncKey.
     */
    public static native Terminal MW_SM_MOC_MutualAuthentication (long handle, int frstInstanceNumber, int lstInstanceNumber, int KeyIdentifier, int KeyVersion, char[] biometricTemplate, char[] encodedPin, char[] EncKey);

    public static native char[] MW_SM_GetChallenge (long handle,int length);

    public static native char[] MW_SM_GetCipheredPIN(long handle,int pinID, int maxLen, int definedLength, char[] mapKey, char[] challenge, char[] plainPin);

    public static native char[] MW_SM_GetFamilyBookCipheredPIN(long handle,int pinID, int maxLen, int definedLength, char[] mapKey, char[] challenge, char[] plainPin);

    public static native char[] MW_SM_PKI_GenerateSessionKeys (long handle, int startCounter, int endCounter, char[] rndMK, char[] rndICC, char[] rIFD, char[] rndIFD, char[] confMessage);

    public static native char[] MW_SM_PKI_BuildSMCommand (char[] commandAPDU, char[] ENCkey, char[] confMessage, char[] macKey);

    public static native Terminal MW_SM_PKI_MutualAuthentication (long handle, int frstInstanceNumber, int lstInstanceNumber, int KeyIdentifier, int KeyVersion, char[] bioInfo, char[] pinInfo, char[] MK);

    public static native char[] MW_SM_PKI_BuildSMResetCommand (long handle, int frstInstanceNumber, int lstInstanceNumber, char[] rndMK, char[] rndICC, char[] rIFD, char[] confMessage, char[] macKey, char[] sequenceCounter);

    public static native char[] MW_PKI_MutualAuthentication (long handle, char[] rndMK);

    public static native char[] MW_PKI_GetChallenge (long handle);

    public static native char[] MW_PKI_GetSerialNumber (long handle);

    public static native long MW_PKI_SendSMCommand (long handle, char[] command);

    public static native long MW_SM_CheckCrycks (long handle, int pinID, int maxLen, char[] mapKey, char[] encChallenge, char[] plainPin);

    public static native char[] MW_InternalAuthenticate(long handle, char[] challenge);

    public static native long MW_UnBlockPIN(long handle, char[] pin);

    public static native long MW_ChangePIN(long handle, char[] oldPin, char[] newPin);

    public static native long MW_VerifyPIN(long handle, char[] pin);

    /**
     * Takes no handle, so PIN encoding involves no card connection.
     */
    public static native char[] MW_PKI_EncodePIN(char[] pin);

    /**
     * Takes no handle, so the Java caller cannot ask for the status of one connection in
     * particular.
     */
    public static native long MW_GetLastErrorStatus();

    public static native long MW_IsUAECard(char[] atr);

    public static native long MW_IsUAETestCard(char[] atr);

    public static native long MW_IsUAESAM(char[] atr);

    public static native char[] MW_GetFamilyBookCryptogram(long handle, char[] challenge);

    public static native long MW_MF1_IsMifareEmulationActive(long hCard);

    /**
     * The only call that takes two card values, hCard and hCard1, together with an int convert and
     * a String.
     */
    public static native long MW_MF1_SwitchToMifareEmulation(int convert, long hCard, long hCard1, String fileContent);

    /**
     * keyFile, file, offsetHigh and offsetLow are Java bytes, which are signed. Values from 0x80
     * to 0xFF must be cast: (byte) 0xC8 is -56 in Java, and the native jbyte receives the same bit
     * pattern 0xC8.
     */
    public static native long MW_MF1_LoadKey(long hCard, byte keyFile, char[] key);

    public static native char[] MW_MF1_ReadBinary(long hCard, byte file, byte offsetHigh, byte offsetLow);

    public static native long MW_MF1_UpdateBinary(long hCard, byte file, byte offsetHigh, byte offsetLow, char[] data);

    public static native long MW_MF1_UpdateKey(long hCard, byte file, byte offsetHigh, byte offsetLow, char[] oldKey, char[] newKey);

    /**
     * Labour, HealthInsurance, Defense, SocialServices, Qualification and DrivingLicense each
     * declare the same six calls with identical parameter lists: CreateKey, CreatePIN,
     * CreateDataFile, UpdateBinary, ReadBinary and FreezeAccessConditions. Each call binds to its
     * own exported symbol, so a signature change in one group does not carry over to the others.
     */
    public static native long MW_LabourCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_LabourCreatePIN(long hCard, byte pinRefId, char[] pin);

    /**
     * fileACL and offsetACL are FAC objects handed to the native side. childFID is a signed byte,
     * while numOfChild is an int.
     */
    public static native long MW_LabourCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_LabourUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    /**
     * ReadBinary mirrors UpdateBinary, with an int length in place of the data array, and returns
     * the bytes read as char[]. p1 to p4 follow the same signed-byte rule, for example (byte) 0xB0
     * is -80.
     */
    public static native char[] MW_LabourReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_LabourFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    /**
     * Same six-call shape and parameter lists as the Labour group; only the exported symbol names
     * differ.
     */
    public static native long MW_HealthInsuranceCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_HealthInsuranceCreatePIN(long hCard, byte pinRefId, char[] pin);

    public static native long MW_HealthInsuranceCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_HealthInsuranceUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    public static native char[] MW_HealthInsuranceReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_HealthInsuranceFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    public static native long MW_DefenseCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_DefenseCreatePIN(long hCard, byte pinRefId, char[] pin);

    public static native long MW_DefenseCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_DefenseUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    public static native char[] MW_DefenseReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_DefenseFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    public static native long MW_SocialServicesCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_SocialServicesCreatePIN(long hCard, byte pinRefId, char[] pin);

    public static native long MW_SocialServicesCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_SocialServicesUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    public static native char[] MW_SocialServicesReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_SocialServicesFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    public static native long MW_QualificationCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_QualificationCreatePIN(long hCard, byte pinRefId, char[] pin);

    public static native long MW_QualificationCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_QualificationUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    public static native char[] MW_QualificationReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_QualificationFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    /**
     * The last of the six per-application groups. A new group added to this class would need six
     * matching exports in the native library.
     */
    public static native long MW_DrivingLicenseCreateKey(long hCard, byte instIdentifier, byte keyFile, char[] key);

    public static native long MW_DrivingLicenseCreatePIN(long hCard, byte pinRefId, char[] pin);

    public static native long MW_DrivingLicenseCreateDataFile(long hCard, byte childFID, FAC fileACL, FAC offsetACL, int numOfChild);

    public static native long MW_DrivingLicenseUpdateBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, char[] data);

    public static native char[] MW_DrivingLicenseReadBinary(long hCard, byte p1, byte p2, char[] key, byte p3, byte p4, char[] aad, int sm, int length);

    public static native long MW_DrivingLicenseFreezeAccessConditions(long hCard, byte fid, boolean readCurrentDF, boolean selectChildDF);

    public static native long MW_UpdateModifiablePublicData(long hCard, char[] privateData);

    /**
     * MW_UpdateAdress and MW_UpdateFamilyBook each take a single p1 byte plus data, unlike the
     * four-byte addressing of the per-application UpdateBinary calls.
     */
    public static native long MW_UpdateAdress(long hCard, byte p1, char[] data);

    public static native long MW_UpdateFamilyBook(long hCard, byte p1, char[] data);

    public static native long MW_SetRFUPIN(long hCard, char[] key);

    /**
     * container is an int, while certContainerName and keyContainerName are Java Strings that JNI
     * hands to the native side as jstring.
     */
    public static native long MW_LoadRFUCertificate(long hCard, int container, char[] certificate, char[] privateChip, char[] prKey, String certContainerName, String keyContainerName);

    /**
     * Pairs the contactless inputs of the public-data reads, either MRZData alone or MRZKey with
     * dob and expirationDate, with the two-template output of MW_ReadFingerprints. The return is a
     * long, so the fingerprints reach Java only through ftpTemplate1 and ftpTemplate2.
     */
    public static native long MW_ReadFingerprintsContactlessWithMRZData(long hCard, char[] MRZData, FTP_Template ftpTemplate1, FTP_Template ftpTemplate2);

    public static native long MW_ReadFingerprintsContactless(long hCard, char[] MRZKey, char[] dob, char[] expirationDate, FTP_Template ftpTemplate1, FTP_Template ftpTemplate2);

}
