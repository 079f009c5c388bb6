package esign;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Recolours the pixels whose colour lies within the tolerances of one colour to another colour,
 * keeping their alpha.
 */
public final class TintFilter extends RGBImageFilter {

    private final Color from;
    private final Color to;
    public int redTolerance;
    public int greenTolerance;
    public int blueTolerance;

    public TintFilter(Color from, Color to) {
        this.from = from;
        this.to = to;
        canFilterIndexColorModel = true;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        if (Math.abs(((rgb >> 16) & 255) - from.getRed()) <= redTolerance
                && Math.abs(((rgb >> 8) & 255) - from.getGreen()) <= greenTolerance
                && Math.abs((rgb & 255) - from.getBlue()) <= blueTolerance) {
            return (rgb & 0xff000000) | (to.getRGB() & 0xffffff);
        }
        return rgb;
    }
}
