package esign;

import java.awt.image.BufferedImage;

/**
 * Makes the images the OSMesa drawable renders into.
 */
public final class ImageFactory {

    private ImageFactory() {
    }

    /**
     * @return an image of RGBA bytes (the layout OSMesa writes); the alpha keeps the coverage
     *         of what was drawn
     */
    public static BufferedImage createImage(int width, int height) {

        return TextureImage.createImage(width, height, null);
    }
}
