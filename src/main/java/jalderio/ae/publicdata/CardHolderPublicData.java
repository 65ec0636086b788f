/*
 * Carries the holder's identity, sponsor and residency fields together with the photo and the
 * signed data blocks over them. All fields are private char arrays with getters only, so an
 * instance starts with every field null and is filled outside these methods, and each getter
 * returns the stored array itself. PublicDataFacade.validate reads the MOI root certificate and
 * the three data and signature pairs through these getters to check the issuer's signatures, for
 * this class and for its subclass.
 */
package jalderio.ae.publicdata;

/**
 * Public data of the card holder, as the middleware reads it from the card. The native side fills the fields.
 */
public class CardHolderPublicData {
    /**
     * Dates and numbers stay raw character data here; nothing in this class parses or checks them.
     */
    private char[] IDNumber;
    private char[] CardNumber;
    private char[] IDType;
    private char[] IssueDate;
    private char[] ExpiryDate;
    private char[] Title;
    private char[] ArabicTitle;
    private char[] FullName;
    private char[] ArabicFullName;
    private char[] Sex;
    private char[] Nationality;
    private char[] ArabicNationality;
    private char[] DateOfBirth;
    private char[] MotherFirstName;
    private char[] ArabicMotherFirstName;
    private char[] Occupation;
    private char[] MaritalStatus;
    private char[] FamilyID;
    private char[] HusbandIDN;
    private char[] SponsorType;
    private char[] SponsorNumber;
    private char[] SponsorName;
    private char[] ResidencyType;
    private char[] ResidencyNumber;
    private char[] ResidencyExpiryDate;
    private char[] Photography;
    /**
     * PublicDataFacade parses this as an X.509 certificate and uses its public key for every
     * signature check. If the certificate is missing or unparseable, the check fails with
     * E_PUBLIC_DATA_SIGNATURE_INVALID.
     */
    private char[] MOIRootCertificate;
    /**
     * This block is checked with SHA256withRSA against the signature below when photography
     * validation is asked for.
     */
    private char[] Photography_DataSigned;
    private char[] Photography_Signature;
    /**
     * The SF3 pair is checked for readNonModifiableData, and the SF5 pair below is checked for
     * readModifiableData.
     */
    private char[] CardHolderData_SF3_DataSigned;
    private char[] CardHolderData_SF3_Signature;
    private char[] CardHolderData_SF5_DataSigned;
    private char[] CardHolderData_SF5_Signature;

    public char[] getIDNumber() {
        return IDNumber;
    }

    public char[] getCardNumber() {
        return CardNumber;
    }

    public char[] getIDType() {
        return IDType;
    }

    public char[] getIssueDate() {
        return IssueDate;
    }

    public char[] getExpiryDate() {
        return ExpiryDate;
    }

    public char[] getTitle() {
        return Title;
    }

    public char[] getArabicTitle() {
        return ArabicTitle;
    }

    public char[] getFullName() {
        return FullName;
    }

    public char[] getArabicFullName() {
        return ArabicFullName;
    }

    public char[] getSex() {
        return Sex;
    }

    public char[] getNationality() {
        return Nationality;
    }

    public char[] getArabicNationality() {
        return ArabicNationality;
    }

    public char[] getDateOfBirth() {
        return DateOfBirth;
    }

    public char[] getMotherFirstName() {
        return MotherFirstName;
    }

    public char[] getArabicMotherFirstName() {
        return ArabicMotherFirstName;
    }

    public char[] getOccupation() {
        return Occupation;
    }

    public char[] getMaritalStatus() {
        return MaritalStatus;
    }

    public char[] getFamilyID() {
        return FamilyID;
    }

    public char[] getHusbandIDN() {
        return HusbandIDN;
    }

    public char[] getSponsorType() {
        return SponsorType;
    }

    public char[] getSponsorNumber() {
        return SponsorNumber;
    }

    public char[] getSponsorName() {
        return SponsorName;
    }

    public char[] getResidencyType() {
        return ResidencyType;
    }

    public char[] getResidencyNumber() {
        return ResidencyNumber;
    }

    public char[] getResidencyExpiryDate() {
        return ResidencyExpiryDate;
    }

    public char[] getPhotography() {
        return Photography;
    }

    public char[] getMOIRootCertificate() {
        return MOIRootCertificate;
    }

    public char[] getPhotography_DataSigned() {
        return Photography_DataSigned;
    }

    public char[] getPhotography_Signature() {
        return Photography_Signature;
    }

    public char[] getCardHolderData_SF3_DataSigned() {
        return CardHolderData_SF3_DataSigned;
    }

    public char[] getCardHolderData_SF3_Signature() {
        return CardHolderData_SF3_Signature;
    }

    public char[] getCardHolderData_SF5_DataSigned() {
        return CardHolderData_SF5_DataSigned;
    }

    public char[] getCardHolderData_SF5_Signature() {
        return CardHolderData_SF5_Signature;
    }
}
