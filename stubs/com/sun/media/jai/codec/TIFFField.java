/*
 * Stand-in for com.sun.media.jai.codec.TIFFField of the JAI codec library (not served): one tag
 * of a TIFF directory with its values.
 */
package com.sun.media.jai.codec;

public class TIFFField {

    private final javax.imageio.plugins.tiff.TIFFField field;

    TIFFField(javax.imageio.plugins.tiff.TIFFField field) {
        this.field = field;
    }

    public int getAsInt(int index) {
        return field.getAsInt(index);
    }

    /**
     * @return numerator and denominator of the rational value at index
     */
    public long[] getAsRational(int index) {
        return field.getAsRational(index);
    }
}
