/*
 * Stand-in for com.sun.media.jai.codec.PNGEncodeParam of the JAI codec library (not served):
 * settings for writing a PNG with the "filestore" operation of the JAI replacement.
 */
package com.sun.media.jai.codec;

public abstract class PNGEncodeParam {

    /**
     * Settings for a palette (indexed colour) PNG.
     */
    public static class Palette extends PNGEncodeParam {

        private byte[] paletteTransparency;

        /**
         * @param alpha alpha per palette entry, 0 transparent to 255 opaque
         */
        public void setPaletteTransparency(byte[] alpha) {
            paletteTransparency = (byte[])alpha.clone();
        }

        /**
         * @return alpha per palette entry, or null when none was set
         */
        public byte[] getPaletteTransparency() {
            return paletteTransparency == null ? null : (byte[])paletteTransparency.clone();
        }
    }
}
