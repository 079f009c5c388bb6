/*
 * Stand-in for javax.media.jai.KernelJAI of Java Advanced Imaging 1.1 (not served): a separable
 * convolution kernel, the product of a horizontal and a vertical weight row.
 */
package javax.media.jai;

public class KernelJAI {

    final int width, height, xOrigin, yOrigin;
    final float[] dataH, dataV;

    /**
     * @param dataH width weights along x
     * @param dataV height weights along y
     */
    public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] dataH, float[] dataV) {
        if (dataH.length != width || dataV.length != height) {
            throw new IllegalArgumentException("kernel data does not match its size");
        }
        this.width = width;
        this.height = height;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.dataH = (float[])dataH.clone();
        this.dataV = (float[])dataV.clone();
    }
}
