/*
 * Per-pixel RGB filter whose mode picks the effect. Mode 1 paints every pixel with the fixed red,
 * green and blue at full alpha; 0 darkens each channel by a percentage; 2 subtracts fixed amounts;
 * 3 turns the pixel grey; other modes keep the colour. Pixels matching transparentRgb are returned
 * unchanged, and results are clamped to 0–255.
 */
package esign;

import java.awt.image.RGBImageFilter;

public abstract class ColorChangeFilter
extends RGBImageFilter {
    public int red;
    public int green;
    public int blue;
    /**
     * -1 never equals the masked 24-bit colour, so by default no pixel is skipped.
     */
    public int transparentRgb = -1;
    public int mode;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int colour = rgb & 0xFFFFFF;
        if (colour == this.transparentRgb) {
            return rgb;
        }
        int alpha = rgb >>> 24;
        int pixelRed = rgb >> 16 & 0xFF;
        int pixelGreen = rgb >> 8 & 0xFF;
        int pixelBlue = rgb & 0xFF;
        int redReduction = 0;
        int greenReduction = 0;
        int blueReduction = 0;
        if (this.mode == 1) {
            pixelRed = this.red;
            pixelGreen = this.green;
            pixelBlue = this.blue;
            alpha = 255;
        } else if (this.mode == 0) {
            // Example: red 40 reduces a channel of 200 by 80, to 120.
            redReduction = (int)(pixelRed * (this.red / 100.0));
            greenReduction = (int)(pixelGreen * (this.green / 100.0));
            blueReduction = (int)(pixelBlue * (this.blue / 100.0));
        } else if (this.mode == 2) {
            redReduction = this.red;
            greenReduction = this.green;
            blueReduction = this.blue;
        } else if (this.mode == 3) {
            // Integer average of the three channels; 10, 20 and 31 give 20.
            pixelGreen = pixelRed = (pixelRed + pixelGreen + pixelBlue) / 3;
            pixelBlue = pixelRed;
        }
        if (this.mode == 0 || this.mode == 2) {
            pixelRed += 0 - redReduction;
            pixelGreen += 0 - greenReduction;
            pixelBlue += 0 - blueReduction;
        }
        if (pixelRed < 0) {
            pixelRed = 0;
        }
        if (pixelRed > 255) {
            pixelRed = 255;
        }
        if (pixelGreen < 0) {
            pixelGreen = 0;
        }
        if (pixelGreen > 255) {
            pixelGreen = 255;
        }
        if (pixelBlue < 0) {
            pixelBlue = 0;
        }
        if (pixelBlue > 255) {
            pixelBlue = 255;
        }
        return alpha << 24 | pixelRed << 16 | pixelGreen << 8 | pixelBlue;
    }
}
