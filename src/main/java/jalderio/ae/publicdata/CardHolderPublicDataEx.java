/*
 * Adds occupation, place of birth, company, passport, sponsor, mother's name and study fields, the
 * holder's signature image, and home and work addresses to the base public data. Because it
 * extends CardHolderPublicData, PublicDataFacade validates it with the same inherited certificate
 * and signature pairs. Like the base class it has only getters, so every field starts null and
 * each getter returns the stored object itself.
 */
package jalderio.ae.publicdata;

/**
 * Extended public data (the card's V2 fields, the holder's signature image and addresses). The native side fills the fields.
 */
public class CardHolderPublicDataEx extends CardHolderPublicData {
    /**
     * Occupation comes as English and Arabic text plus field and type values, kept apart from the
     * base class's Occupation field.
     */
    private char[] OccupationEnglish;
    private char[] OccupationArabic;
    private char[] OccupationField;
    private char[] OccupationTypeEnglish;
    private char[] OccupationTypeArabic;
    private char[] PlaceOfBirthEnglish;
    private char[] PlaceOfBirthArabic;
    /**
     * These company names are separate from the WorkAddress fields of the same names.
     */
    private char[] CompanyNameEnglish;
    private char[] CompanyNameArabic;
    /**
     * For passport fields, the country has a code plus English and Arabic descriptions, like the
     * address codes.
     */
    private char[] PassportNumber;
    private char[] PassportType;
    private char[] PassportIssueDate;
    private char[] PassportExpiryDate;
    private char[] PassportCountry;
    private char[] PassportCountryDescriptionEnglish;
    private char[] PassportCountryDescriptionArabic;
    private char[] SponsorUnifiedNumber;
    private char[] MotherFullNameEnglish;
    private char[] MotherFullNameArabic;
    private char[] DegreeDescriptionEnglish;
    private char[] DegreeDescriptionArabic;
    /**
     * FieldofStudy stands beside its English and Arabic variants; field names keep their spelling
     * as declared.
     */
    private char[] FieldofStudy;
    private char[] FieldofStudyEnglish;
    private char[] FieldofStudyArabic;
    private char[] PlaceofStudyEnglish;
    private char[] PlaceofStudyArabic;
    private char[] DateofGraduation;
    private char[] QualificationLevel;
    private char[] QualificationLevelDescriptionEnglish;
    private char[] QualificationLevelDescriptionArabic;
    /**
     * This image is asked for through the readSignatureImage flag of PublicDataFacade's extended
     * reads, and it stays null when not filled.
     */
    private char[] HolderSignatureImage;
    /**
     * The address objects are asked for through readAddress, so callers check each for null before
     * reading its fields.
     */
    private HomeAddress HomeAdress;
    private WorkAddress WorkAdress;

    public char[] getOccupationEnglish() {
        return OccupationEnglish;
    }

    public char[] getOccupationArabic() {
        return OccupationArabic;
    }

    public char[] getOccupationField() {
        return OccupationField;
    }

    public char[] getOccupationTypeEnglish() {
        return OccupationTypeEnglish;
    }

    public char[] getOccupationTypeArabic() {
        return OccupationTypeArabic;
    }

    public char[] getPlaceOfBirthEnglish() {
        return PlaceOfBirthEnglish;
    }

    public char[] getPlaceOfBirthArabic() {
        return PlaceOfBirthArabic;
    }

    public char[] getCompanyNameEnglish() {
        return CompanyNameEnglish;
    }

    public char[] getCompanyNameArabic() {
        return CompanyNameArabic;
    }

    public char[] getPassportNumber() {
        return PassportNumber;
    }

    public char[] getPassportType() {
        return PassportType;
    }

    public char[] getPassportIssueDate() {
        return PassportIssueDate;
    }

    public char[] getPassportExpiryDate() {
        return PassportExpiryDate;
    }

    public char[] getPassportCountry() {
        return PassportCountry;
    }

    public char[] getPassportCountryDescriptionEnglish() {
        return PassportCountryDescriptionEnglish;
    }

    public char[] getPassportCountryDescriptionArabic() {
        return PassportCountryDescriptionArabic;
    }

    public char[] getSponsorUnifiedNumber() {
        return SponsorUnifiedNumber;
    }

    public char[] getMotherFullNameEnglish() {
        return MotherFullNameEnglish;
    }

    public char[] getMotherFullNameArabic() {
        return MotherFullNameArabic;
    }

    public char[] getDegreeDescriptionEnglish() {
        return DegreeDescriptionEnglish;
    }

    public char[] getDegreeDescriptionArabic() {
        return DegreeDescriptionArabic;
    }

    public char[] getFieldofStudy() {
        return FieldofStudy;
    }

    public char[] getFieldofStudyEnglish() {
        return FieldofStudyEnglish;
    }

    public char[] getFieldofStudyArabic() {
        return FieldofStudyArabic;
    }

    public char[] getPlaceofStudyEnglish() {
        return PlaceofStudyEnglish;
    }

    public char[] getPlaceofStudyArabic() {
        return PlaceofStudyArabic;
    }

    public char[] getDateofGraduation() {
        return DateofGraduation;
    }

    public char[] getQualificationLevel() {
        return QualificationLevel;
    }

    public char[] getQualificationLevelDescriptionEnglish() {
        return QualificationLevelDescriptionEnglish;
    }

    public char[] getQualificationLevelDescriptionArabic() {
        return QualificationLevelDescriptionArabic;
    }

    public char[] getHolderSignatureImage() {
        return HolderSignatureImage;
    }

    public HomeAddress getHomeAdress() {
        return HomeAdress;
    }

    public WorkAddress getWorkAdress() {
        return WorkAdress;
    }
}
