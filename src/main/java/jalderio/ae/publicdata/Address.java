/*
 * Holds the address fields shared by HomeAddress and WorkAddress as private char arrays with
 * getters only, so every field starts null and is filled outside these methods. Each getter
 * returns the stored array itself, not a copy.
 */
package jalderio.ae.publicdata;

/**
 * The fields that the home and the work address share.
 */
public class Address {
    /**
     * Codes such as this sit beside English and Arabic description pairs, and any field is null
     * when nothing filled it.
     */
    private char[] AddressTypeCode;
    private char[] LocationCode;
    private char[] EmirateCode;
    private char[] EmirateDescriptionEnglish;
    private char[] EmirateDescriptionArabic;
    private char[] CityCode;
    private char[] CityDescriptionEnglish;
    private char[] CityDescriptionArabic;
    private char[] AreaCode;
    private char[] AreaDescriptionEnglish;
    private char[] AreaDescriptionArabic;
    private char[] StreetEnglish;
    private char[] StreetArabic;
    private char[] BuildingNameEnglish;
    private char[] BuildingNameArabic;
    /**
     * Contact fields follow the place fields; the subclasses add their own phone and company
     * fields.
     */
    private char[] POBox;
    private char[] MobilePhoneNumber;
    private char[] Email;

    public char[] getAddressTypeCode() {
        return AddressTypeCode;
    }

    public char[] getLocationCode() {
        return LocationCode;
    }

    public char[] getEmirateCode() {
        return EmirateCode;
    }

    public char[] getEmirateDescriptionEnglish() {
        return EmirateDescriptionEnglish;
    }

    public char[] getEmirateDescriptionArabic() {
        return EmirateDescriptionArabic;
    }

    public char[] getCityCode() {
        return CityCode;
    }

    public char[] getCityDescriptionEnglish() {
        return CityDescriptionEnglish;
    }

    public char[] getCityDescriptionArabic() {
        return CityDescriptionArabic;
    }

    public char[] getAreaCode() {
        return AreaCode;
    }

    public char[] getAreaDescriptionEnglish() {
        return AreaDescriptionEnglish;
    }

    public char[] getAreaDescriptionArabic() {
        return AreaDescriptionArabic;
    }

    public char[] getStreetEnglish() {
        return StreetEnglish;
    }

    public char[] getStreetArabic() {
        return StreetArabic;
    }

    public char[] getBuildingNameEnglish() {
        return BuildingNameEnglish;
    }

    public char[] getBuildingNameArabic() {
        return BuildingNameArabic;
    }

    public char[] getPOBox() {
        return POBox;
    }

    public char[] getMobilePhoneNumber() {
        return MobilePhoneNumber;
    }

    public char[] getEmail() {
        return Email;
    }
}
