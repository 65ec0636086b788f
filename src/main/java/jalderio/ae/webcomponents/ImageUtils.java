package jalderio.ae.webcomponents;

import jalderio.ae.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Turns the card's pictures (JPEG and the like) into images to draw.
 */
public class ImageUtils {
    public static BufferedImage toImage(char[] data) throws IOException {
        return FiletoImage(new ByteArrayInputStream(Utils.CharArrayToByteArray(data)));
    }

    public static BufferedImage FiletoImage(InputStream in) throws IOException {
        // Returns null when no installed reader recognises the format.
        return ImageIO.read(in);
    }
}
