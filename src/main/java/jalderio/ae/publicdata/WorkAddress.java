/*
 * Adds a land phone and the company name in English and Arabic to the shared address fields; these
 * are separate from CardHolderPublicDataEx's company fields.
 */
package jalderio.ae.publicdata;

/**
 * Work address of the card holder.
 */
public class WorkAddress extends Address {
    private char[] LandPhoneNo;
    private char[] CompanyNameEnglish;
    private char[] CompanyNameArabic;

    public char[] getLandPhoneNo() {
        return LandPhoneNo;
    }

    public char[] getCompanyNameEnglish() {
        return CompanyNameEnglish;
    }

    public char[] getCompanyNameArabic() {
        return CompanyNameArabic;
    }
}
