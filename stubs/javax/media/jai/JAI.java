/*
 * Stand-in for javax.media.jai.JAI of Java Advanced Imaging 1.1 (not served): a small working
 * replacement on javax.imageio and Java2D for the operations the program uses: "fileload",
 * "filestore" (PNG and JPEG), "transpose" (ROTATE_90), "crop", "convolve" (separable kernels),
 * "scale" (nearest neighbour), "border", "bandselect" and "colorquantizer" (median cut to 256
 * colours). Operation names are case-insensitive, as in JAI. Each operation runs at once.
 */
package javax.media.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class JAI {

    /** Hint key whose value, a BorderExtender, says how area operations see past the edges. */
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new HintKey(1, BorderExtender.class);

    private static final class HintKey extends RenderingHints.Key {

        private final Class valueClass;

        HintKey(int id, Class valueClass) {
            super(id);
            this.valueClass = valueClass;
        }

        public boolean isCompatibleValue(Object value) {
            return valueClass.isInstance(value);
        }
    }

    private JAI() {
    }

    /**
     * "fileload": reads the image file named by param (a path).
     *
     * @throws IllegalArgumentException when the file cannot be read as an image
     */
    public static RenderedOp create(String opName, Object param) {
        if (!"fileload".equalsIgnoreCase(opName)) {
            throw new IllegalArgumentException("unsupported operation " + opName);
        }
        return new RenderedOp(load((String)param));
    }

    /**
     * "filestore": writes src to the file param1 in format param2 ("png" or "jpeg") with the
     * encode settings param3 (PNGEncodeParam, JPEGEncodeParam or null).
     *
     * @return the stored image
     * @throws IllegalArgumentException when the file cannot be written
     */
    public static RenderedOp create(String opName, PlanarImage src, Object param1, Object param2,
            Object param3) {
        if (!"filestore".equalsIgnoreCase(opName)) {
            throw new IllegalArgumentException("unsupported operation " + opName);
        }
        store(src.image, (String)param1, (String)param2, param3);
        return new RenderedOp(src.image);
    }

    /**
     * Runs the operation on the first source of the block with its parameters.
     *
     * @throws IllegalArgumentException for an unknown operation or bad parameters
     */
    public static RenderedOp create(String opName, ParameterBlock block, RenderingHints hints) {
        BufferedImage src = ((PlanarImage)block.getSource(0)).image;
        BorderExtender extender = null;
        if (hints != null) {
            extender = (BorderExtender)hints.get(KEY_BORDER_EXTENDER);
        }
        String op = opName.toLowerCase();
        BufferedImage result;
        if (op.equals("transpose")) {
            result = rotate90(src, ((Number)block.getObjectParameter(0)).intValue());
        } else if (op.equals("crop")) {
            result = crop(src, block.getFloatParameter(0), block.getFloatParameter(1),
                    block.getFloatParameter(2), block.getFloatParameter(3));
        } else if (op.equals("convolve")) {
            result = convolve(src, (KernelJAI)block.getObjectParameter(0),
                    extender != null && extender.copy);
        } else if (op.equals("scale")) {
            result = scale(src, block.getFloatParameter(0), block.getFloatParameter(1),
                    block.getFloatParameter(2), block.getFloatParameter(3));
        } else if (op.equals("border")) {
            BorderExtender type = (BorderExtender)block.getObjectParameter(4);
            result = border(src, block.getIntParameter(0), block.getIntParameter(1),
                    block.getIntParameter(2), block.getIntParameter(3), type.copy);
        } else if (op.equals("bandselect")) {
            result = selectBands(src, (int[])block.getObjectParameter(0));
        } else if (op.equals("colorquantizer")) {
            result = ColorQuantizer.quantize(src, 256);
        } else {
            throw new IllegalArgumentException("unsupported operation " + opName);
        }
        return new RenderedOp(result);
    }

    private static BufferedImage load(String path) {
        BufferedImage image;
        try {
            image = ImageIO.read(new File(path));
        } catch (IOException ex) {
            throw new IllegalArgumentException("cannot read image " + path, ex);
        }
        if (image == null) {
            throw new IllegalArgumentException("cannot read image " + path);
        }
        // Unusual layouts (16 bit, CMYK, ...) are turned into 8 bit RGB
        if (image.getType() == BufferedImage.TYPE_CUSTOM
                || image.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            image = toRGB(image, image.getColorModel().hasAlpha());
        }
        return image;
    }

    /** Copies the image into an 8 bit (A)RGB image. */
    private static BufferedImage toRGB(BufferedImage image, boolean alpha) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }

    /** A blank image of the same kind (colour model) as the given one. */
    private static BufferedImage createLike(BufferedImage image, int width, int height) {
        ColorModel cm = image.getColorModel();
        return new BufferedImage(cm, image.getRaster().createCompatibleWritableRaster(width, height),
                cm.isAlphaPremultiplied(), null);
    }

    private static BufferedImage rotate90(BufferedImage src, int type) {
        if (type != 4) {
            throw new IllegalArgumentException("unsupported transpose " + type);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage dst = createLike(src, h, w);
        Raster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        Object pixel = null;
        // clockwise: source row y becomes destination column h - 1 - y
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixel = in.getDataElements(x, y, pixel);
                out.setDataElements(h - 1 - y, x, pixel);
            }
        }
        return dst;
    }

    /**
     * @throws IllegalArgumentException when the rectangle is empty or leaves the image, as in JAI
     */
    private static BufferedImage crop(BufferedImage src, float x, float y, float width, float height) {
        Rectangle2D.Float area = new Rectangle2D.Float(x, y, width, height);
        if (width <= 0 || height <= 0
                || !new Rectangle(0, 0, src.getWidth(), src.getHeight()).contains(area)) {
            throw new IllegalArgumentException("crop rectangle " + area + " is not inside the "
                    + src.getWidth() + "x" + src.getHeight() + " image");
        }
        Rectangle r = area.getBounds().intersection(new Rectangle(0, 0, src.getWidth(), src.getHeight()));
        BufferedImage dst = createLike(src, r.width, r.height);
        dst.getRaster().setRect(-r.x, -r.y, src.getRaster());
        return dst;
    }

    /**
     * Weighted sum of the neighbours (x - xOrigin + i, y - yOrigin + j) with weight
     * dataH[i] * dataV[j], done as two passes. Palette images are expanded to RGB first.
     */
    private static BufferedImage convolve(BufferedImage src, KernelJAI kernel, boolean copyBorder) {
        if (src.getColorModel() instanceof IndexColorModel) {
            src = toRGB(src, src.getColorModel().hasAlpha());
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int bands = src.getSampleModel().getNumBands();
        Raster in = src.getRaster();
        float[] row = new float[w * bands];
        float[][] pass = new float[h][];
        for (int y = 0; y < h; y++) {
            in.getPixels(0, y, w, 1, row);
            float[] sum = new float[w * bands];
            for (int x = 0; x < w; x++) {
                for (int i = 0; i < kernel.width; i++) {
                    int sx = x - kernel.xOrigin + i;
                    if (sx < 0 || sx >= w) {
                        if (!copyBorder) {
                            continue;
                        }
                        sx = sx < 0 ? 0 : w - 1;
                    }
                    for (int b = 0; b < bands; b++) {
                        sum[x * bands + b] += row[sx * bands + b] * kernel.dataH[i];
                    }
                }
            }
            pass[y] = sum;
        }
        BufferedImage dst = createLike(src, w, h);
        WritableRaster out = dst.getRaster();
        int[] maxValue = new int[bands];
        for (int b = 0; b < bands; b++) {
            maxValue[b] = (1 << src.getSampleModel().getSampleSize(b)) - 1;
        }
        int[] result = new int[w * bands];
        for (int y = 0; y < h; y++) {
            for (int k = 0; k < result.length; k++) {
                float sum = 0;
                for (int j = 0; j < kernel.height; j++) {
                    int sy = y - kernel.yOrigin + j;
                    if (sy < 0 || sy >= h) {
                        if (!copyBorder) {
                            continue;
                        }
                        sy = sy < 0 ? 0 : h - 1;
                    }
                    sum += pass[sy][k] * kernel.dataV[j];
                }
                int value = (int)(sum + 0.5f);
                result[k] = value < 0 ? 0 : Math.min(value, maxValue[k % bands]);
            }
            out.setPixels(0, y, w, 1, result);
        }
        return dst;
    }

    /**
     * Nearest neighbour scaling; the size follows JAI: ceil(size * scale + trans - 0.5), at least 1.
     */
    private static BufferedImage scale(BufferedImage src, float scaleX, float scaleY, float transX,
            float transY) {
        if (scaleX <= 0 || scaleY <= 0) {
            throw new IllegalArgumentException("scale factors must be positive");
        }
        int minX = (int)Math.ceil(transX - 0.5);
        int minY = (int)Math.ceil(transY - 0.5);
        int w = Math.max(1, (int)Math.ceil(src.getWidth() * (double)scaleX + transX - 0.5) - minX);
        int h = Math.max(1, (int)Math.ceil(src.getHeight() * (double)scaleY + transY - 0.5) - minY);
        int[] sourceX = new int[w];
        for (int x = 0; x < w; x++) {
            int sx = (int)Math.floor((minX + x + 0.5 - transX) / scaleX);
            sourceX[x] = Math.max(0, Math.min(src.getWidth() - 1, sx));
        }
        BufferedImage dst = createLike(src, w, h);
        Raster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            int sy = (int)Math.floor((minY + y + 0.5 - transY) / scaleY);
            sy = Math.max(0, Math.min(src.getHeight() - 1, sy));
            for (int x = 0; x < w; x++) {
                pixel = in.getDataElements(sourceX[x], sy, pixel);
                out.setDataElements(x, y, pixel);
            }
        }
        return dst;
    }

    /**
     * Adds (or, for negative values, removes) rows and columns at the edges; new pixels are zero
     * or copies of the nearest edge pixel.
     */
    private static BufferedImage border(BufferedImage src, int left, int right, int top, int bottom,
            boolean copy) {
        int w = src.getWidth() + left + right;
        int h = src.getHeight() + top + bottom;
        if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("border leaves no image");
        }
        BufferedImage dst = createLike(src, w, h);
        Raster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            int sy = y - top;
            for (int x = 0; x < w; x++) {
                int sx = x - left;
                boolean inside = sx >= 0 && sy >= 0 && sx < src.getWidth() && sy < src.getHeight();
                if (inside || copy) {
                    pixel = in.getDataElements(Math.max(0, Math.min(src.getWidth() - 1, sx)),
                            Math.max(0, Math.min(src.getHeight() - 1, sy)), pixel);
                    out.setDataElements(x, y, pixel);
                }
            }
        }
        return dst;
    }

    /** Keeps the listed bands: one band gives grey, three RGB, four ARGB. */
    private static BufferedImage selectBands(BufferedImage src, int[] bandList) {
        if (src.getColorModel() instanceof IndexColorModel) {
            src = toRGB(src, src.getColorModel().hasAlpha());
        }
        int type;
        switch (bandList.length) {
            case 1:
                type = BufferedImage.TYPE_BYTE_GRAY;
                break;
            case 3:
                type = BufferedImage.TYPE_INT_RGB;
                break;
            case 4:
                type = BufferedImage.TYPE_INT_ARGB;
                break;
            default:
                throw new IllegalArgumentException("cannot select " + bandList.length + " bands");
        }
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage dst = new BufferedImage(w, h, type);
        Raster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        int[] samples = new int[w];
        for (int i = 0; i < bandList.length; i++) {
            // ARGB rasters keep alpha as their last band, like the source order
            for (int y = 0; y < h; y++) {
                in.getSamples(0, y, w, 1, bandList[i], samples);
                out.setSamples(0, y, w, 1, i, samples);
            }
        }
        return dst;
    }

    /**
     * @param format "png" or "jpeg"
     * @param param PNGEncodeParam.Palette with palette transparency, JPEGEncodeParam with the
     *            quality, or null
     */
    private static void store(BufferedImage image, String path, String format, Object param) {
        boolean jpeg = "jpeg".equalsIgnoreCase(format) || "jpg".equalsIgnoreCase(format);
        if (jpeg) {
            // JPEG has neither palette nor alpha
            if (image.getColorModel().hasAlpha() || image.getColorModel() instanceof IndexColorModel) {
                image = toRGB(image, false);
            }
        } else if (param instanceof PNGEncodeParam.Palette
                && image.getColorModel() instanceof IndexColorModel) {
            byte[] alpha = ((PNGEncodeParam.Palette)param).getPaletteTransparency();
            if (alpha != null) {
                image = withPaletteAlpha(image, alpha);
            }
        }
        Iterator writers = ImageIO.getImageWritersByFormatName(jpeg ? "jpeg" : format);
        if (!writers.hasNext()) {
            throw new IllegalArgumentException("unsupported file format " + format);
        }
        ImageWriter writer = (ImageWriter)writers.next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param instanceof JPEGEncodeParam) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((JPEGEncodeParam)param).getQuality());
        }
        File file = new File(path);
        file.delete();
        try {
            ImageOutputStream out = ImageIO.createImageOutputStream(file);
            if (out == null) {
                throw new IOException("cannot create " + path);
            }
            try {
                writer.setOutput(out);
                writer.write(null, new IIOImage(image, null, null), writeParam);
            } finally {
                out.close();
                writer.dispose();
            }
        } catch (IOException ex) {
            throw new IllegalArgumentException("cannot write image " + path, ex);
        }
    }

    /** The same pixels with the palette's alpha values replaced. */
    private static BufferedImage withPaletteAlpha(BufferedImage image, byte[] alpha) {
        IndexColorModel icm = (IndexColorModel)image.getColorModel();
        int size = icm.getMapSize();
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        byte[] a = new byte[size];
        icm.getReds(r);
        icm.getGreens(g);
        icm.getBlues(b);
        icm.getAlphas(a);
        System.arraycopy(alpha, 0, a, 0, Math.min(size, alpha.length));
        IndexColorModel withAlpha = new IndexColorModel(icm.getPixelSize(), size, r, g, b, a);
        return new BufferedImage(withAlpha, image.getRaster(), false, null);
    }
}
