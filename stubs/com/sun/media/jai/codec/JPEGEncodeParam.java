/*
 * Stand-in for com.sun.media.jai.codec.JPEGEncodeParam of the JAI codec library (not served):
 * settings for writing a JPEG with the "filestore" operation of the JAI replacement.
 */
package com.sun.media.jai.codec;

public class JPEGEncodeParam {

    private float quality = 0.75f;

    /**
     * @param quality 0 (smallest file) to 1 (best quality)
     */
    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
