package jalderio.ae.biometrics;

/**
 * Biometric information template of one finger enrolled on the card. The native side fills the finger index; 0 means none.
 */
public class BIT {
    /**
     * There is no setter, so only the native side writes this field. 0 means no finger.
     */
    private int FingerIndex;

    public int getFingerIndex() {
        return FingerIndex;
    }
}
