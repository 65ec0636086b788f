package jalderio.ae.biometrics;

/**
 * A finger position (ISO: 1 right thumb .. 10 left little finger).
 */
public class FingerIndexType {
    private final int value;

    public FingerIndexType(int value) {
        // Accepts 1 to 10 only. NumberFormatException is a subclass of IllegalArgumentException.
        if (value < 1 || value > 10)
            throw new NumberFormatException("Finger index out of range: " + value);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
