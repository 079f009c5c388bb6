package esign;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Base of the compositors that render meshes with an offscreen renderer and blend the rendering
 * over a mask image (a photo or rendering whose grey or transparent pixels receive the meshes).
 * The renderer is made when the first mask is set and is then sized to the mask.
 */
public abstract class ImageCompositor {

    protected OffscreenRenderer renderer;
    protected ProgressListener progressListener;
    /** The background; its pixels are RGB or RGBA bytes (TYPE_3BYTE_BGR or TYPE_4BYTE_ABGR). */
    protected BufferedImage mask;
    /** With the contrast, the shift of the shading: offset = brightness / contrast - brightness. */
    protected float brightness = 1f;
    /** Scale of the shading taken from the grey of the mask; never 0. */
    protected float contrast = 1f;
    /** Without alpha in the mask, only grey pixels receive the layers. */
    protected boolean grayscaleCheck = true;
    /** The layers are shaded by the grey of the mask. */
    protected boolean shadowEnabled = true;

    protected OffscreenRenderer createRenderer() {

        return new OffscreenRenderer();
    }

    /**
     * Sets the mask and sizes the renderer to it; the renderer is made on the first call. A mask
     * of another pixel layout is copied into RGB or RGBA bytes.
     */
    public final void setMask(BufferedImage mask) {

        int type = mask.getType();
        if (type != BufferedImage.TYPE_3BYTE_BGR && type != BufferedImage.TYPE_4BYTE_ABGR) {
            BufferedImage copy = new BufferedImage(mask.getWidth(), mask.getHeight(),
                mask.getColorModel().hasAlpha() ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = copy.createGraphics();
            g.drawImage(mask, 0, 0, null);
            g.dispose();
            mask = copy;
        }
        this.mask = mask;
        if (renderer == null) {
            renderer = createRenderer();
        }
        renderer.resize(mask.getWidth(), mask.getHeight());
    }

    /**
     * @return the renderer (for its camera), null until the first mask is set
     */
    public final OffscreenRenderer getRenderer() {

        return renderer;
    }

    /**
     * Sets the listener that follows (and may cancel) each rendering.
     */
    public final void setProgressListener(ProgressListener progressListener) {

        this.progressListener = progressListener;
    }

    /**
     * Blends a foreground layer (RGBA bytes) over a background into out (RGB bytes); the optional
     * geometry image scales the brightness of the blended pixels.
     */
    public abstract BufferedImage blendWithMask(BufferedImage bg, BufferedImage fg, BufferedImage geom, BufferedImage out);

    /**
     * Blends the rendered layer over the mask into out, without a geometry image.
     */
    protected final void blendLayer(BufferedImage mask, BufferedImage src, BufferedImage out) {

        blendWithMask(mask, src, null, out);
    }

    /**
     * Copies the rendered layer into out; the pixels it does not cover become white.
     */
    protected final void copyLayer(BufferedImage src, BufferedImage out) {

        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.drawImage(src, 0, 0, null);
        g.dispose();
    }

    /**
     * Copies the colour of the mask into out. With adjust, the pixels that would receive the
     * layers show the shading (their grey scaled by the contrast and shifted by the brightness).
     */
    protected final void blendMask(BufferedImage mask, BufferedImage out, boolean adjust) {

        WritableRaster src = mask.getRaster();
        WritableRaster dest = out.getRaster();
        byte[] sbuffer = new byte[src.getNumDataElements()];
        byte[] dbuffer = new byte[dest.getNumDataElements()];
        float offset = (brightness / contrast - brightness) * 255;
        int w = Math.min(mask.getWidth(), out.getWidth());
        int h = Math.min(mask.getHeight(), out.getHeight());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                src.getDataElements(x, y, sbuffer);
                boolean gray = !grayscaleCheck || (sbuffer[0] == sbuffer[1] && sbuffer[0] == sbuffer[2]);
                for (int i = 0; i < 3; i++) {
                    if (adjust && gray) {
                        float v = (sbuffer[i] & 0xff) * contrast + offset;
                        dbuffer[i] = (byte) Math.max(0, Math.min(255, v));
                    } else {
                        dbuffer[i] = sbuffer[i];
                    }
                }
                dest.setDataElements(x, y, dbuffer);
            }
        }
    }

    /**
     * Shades one foreground pixel by the grey of the background pixel: the factor is the grey
     * (0..1) times the contrast plus the offset, so with the defaults white keeps the foreground
     * and mid grey halves it.
     *
     * @param offset brightness / contrast - brightness
     */
    protected final void blendPixel(byte[] bg, byte[] fg, byte[] dst, float offset) {

        float gray = ((bg[0] & 0xff) + (bg[1] & 0xff) + (bg[2] & 0xff)) / (3 * 255f);
        float factor = Math.max(0f, gray * contrast + offset);
        for (int i = 0; i < 3; i++) {
            float v = (fg[i] & 0xff) * factor;
            dst[i] = (byte) Math.min(255f, v);
        }
    }
}
