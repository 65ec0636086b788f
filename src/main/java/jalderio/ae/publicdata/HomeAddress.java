/*
 * Adds a resident phone number and a flat number to the shared address fields, both read-only char
 * arrays.
 */
package jalderio.ae.publicdata;

/**
 * Home address of the card holder.
 */
public class HomeAddress extends Address {
    private char[] ResidentPhoneNumber;
    private char[] FlatNo;

    public char[] getResidentPhoneNumber() {
        return ResidentPhoneNumber;
    }

    public char[] getFlatNo() {
        return FlatNo;
    }
}
