package jalderio.ae.biometrics;

/**
 * A fingerprint image: grey pixels, one per char, row by row.
 */
public class FTP_Image {
    /**
     * Holds Width × Height pixels, row by row. For example, 256 × 360 gives 92160 chars.
     */
    private char[] Pixels;
    private int Width;
    private int Height;

    public char[] getPixels() {
        return Pixels;
    }

    public void setPixels(char[] pixels) {
        Pixels = pixels;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }
}
