package esign;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * An image whose pixels are tightly packed RGB or RGBA bytes, as GL takes and gives them.
 */
public class TextureImage extends BufferedImage {

    /** 0 = RGB, 1 = RGBA */
    private int colorType;

    TextureImage(int width, int height, boolean alpha, Hashtable properties) {

        super(createColorModel(alpha), createRaster(width, height, alpha), false, properties);
        colorType = alpha ? 1 : 0;
    }

    private static ColorModel createColorModel(boolean alpha) {

        return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), alpha, false,
            alpha ? ColorModel.TRANSLUCENT : ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
    }

    private static WritableRaster createRaster(int width, int height, boolean alpha) {

        int bands = alpha ? 4 : 3;
        int[] offsets = alpha ? new int[] {0, 1, 2, 3} : new int[] {0, 1, 2};
        return Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, width * bands,
            bands, offsets, null);
    }

    /**
     * @return an RGBA image (4 bytes a pixel) that GL can read pixels into
     */
    public static BufferedImage createImage(int width, int height, Hashtable properties) {

        return new TextureImage(width, height, true, properties);
    }

    /**
     * @return the pixel bytes themselves (not a copy), row after row
     */
    public final byte[] getPixels() {

        return ((DataBufferByte)getRaster().getDataBuffer()).getData();
    }

    /**
     * @return 0 for RGB, 1 for RGBA
     */
    public final int getColorType() {

        return colorType;
    }
}
