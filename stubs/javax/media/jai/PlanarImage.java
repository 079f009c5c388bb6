/*
 * Stand-in for javax.media.jai.PlanarImage of Java Advanced Imaging 1.1 (not served): an image of
 * the small JAI replacement, held as a java.awt.image.BufferedImage.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class PlanarImage {

    BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public ColorModel getColorModel() {
        return image.getColorModel();
    }

    public int getNumBands() {
        return image.getSampleModel().getNumBands();
    }

    /**
     * Releases the pixels; the image must not be used afterwards.
     */
    public void dispose() {
        image = null;
    }
}
