package esign;

import java.awt.image.RGBImageFilter;

public abstract class ColorChangeFilter
extends RGBImageFilter {
    public int red;
    public int green;
    public int blue;
    public int transparentRgb = -1;
    public int mode;

    @Override
    public int filterRGB(int n, int n2, int n3) {
        // Alpha is ignored for this match; the default -1 never equals a 24-bit value, so by
        // default no pixel is skipped.
        int n4 = n3 & 0xFFFFFF;
        if (n4 == this.transparentRgb) {
            return n3;
        }
        int n5 = n3 >>> 24;
        int n6 = n3 >> 16 & 0xFF;
        int n7 = n3 >> 8 & 0xFF;
        int n8 = n3 & 0xFF;
        int n9 = 0;
        int n10 = 0;
        int n11 = 0;
        // Mode 1 paints a solid colour and forces full opacity.
        if (this.mode == 1) {
            n6 = this.red;
            n7 = this.green;
            n8 = this.blue;
            n5 = 255;
        } else if (this.mode == 0) {
            // Mode 0 removes a percentage: red 20 takes 40 off a channel of 200, leaving 160.
            n9 = (int)((double)n6 * ((double)this.red / 100.0));
            n10 = (int)((double)n7 * ((double)this.green / 100.0));
            n11 = (int)((double)n8 * ((double)this.blue / 100.0));
        } else if (this.mode == 2) {
            n9 = this.red;
            n10 = this.green;
            n11 = this.blue;
        } else if (this.mode == 3) {
            // Mode 3 sets all three channels to their average.
            n7 = n6 = (n6 + n7 + n8) / 3;
            n8 = n6;
        }
        if (this.mode == 0 || this.mode == 2) {
            n6 += 0 - n9;
            n7 += 0 - n10;
            n8 += 0 - n11;
        }
        // Clamping keeps each channel within 0..255 so it cannot spill into its neighbour when
        // packed.
        if (n6 < 0) {
            n6 = 0;
        }
        if (n6 > 255) {
            n6 = 255;
        }
        if (n7 < 0) {
            n7 = 0;
        }
        if (n7 > 255) {
            n7 = 255;
        }
        if (n8 < 0) {
            n8 = 0;
        }
        if (n8 > 255) {
            n8 = 255;
        }
        // Alpha is kept except in mode 1.
        return n5 << 24 | n6 << 16 | n7 << 8 | n8;
    }
}
