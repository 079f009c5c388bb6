package esign;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import com.belretra.assortment.TextureDatabase;

/**
 * Texture images by name, read on first use and kept up to a size in megabytes; the least
 * recently used are dropped first. A name is an image file or a key of the texture database.
 * The images are scaled to powers of two no larger than the maximum texture size.
 */
final class ImageCache {

    private static final Logger log = Logger.getLogger("esign.ImageCache");

    /** The names, most recently used first; capacity in bytes. */
    private IndexedList cache = new IndexedList(15 * 1024 * 1024);
    /** name -> TextureImage */
    private HashMap images = new HashMap();
    /** names that could not be read */
    private HashSet missing = new HashSet();
    private int usedBytes;
    private int maxSize = 2048;

    ImageCache() {
    }

    public final void setCacheSize(int sizeInMb) {

        cache.capacity = sizeInMb * 1024 * 1024;
        trim();
    }

    public final void clearCache() {

        cache.items.clear();
        images.clear();
        missing.clear();
        usedBytes = 0;
    }

    /**
     * Images read at another maximum are dropped.
     */
    public final void setMaxSize(int maxTextureSize) {

        if (maxTextureSize != maxSize) {
            maxSize = maxTextureSize;
            clearCache();
        }
    }

    /**
     * @return the texture (a TextureImage), or null when it cannot be read
     */
    public final BufferedImage get(String name) {

        TextureImage image = (TextureImage)images.get(name);
        if (image != null) {
            cache.items.remove(name);
            cache.items.addFirst(name);
            return image;
        }
        if (missing.contains(name)) {
            return null;
        }
        image = load(name);
        if (image == null) {
            missing.add(name);
            return null;
        }
        images.put(name, image);
        cache.items.addFirst(name);
        usedBytes += image.getPixels().length;
        trim();
        return image;
    }

    /**
     * Drops the least recently used images until the rest fit; the newest always stays.
     */
    private void trim() {

        while (usedBytes > cache.capacity && cache.items.size() > 1) {
            TextureImage old = (TextureImage)images.remove(cache.items.removeLast());
            usedBytes -= old.getPixels().length;
        }
    }

    private TextureImage load(String name) {

        File file = new File(name);
        if (!file.isFile()) {
            File known = TextureDatabase.getInstance().getTexture(name);
            if (known != null) {
                file = known;
            }
        }
        BufferedImage source = null;
        try {
            source = ImageIO.read(file);
        } catch (IOException e) {
            // reported below
        }
        if (source == null) {
            log.warning("Texture " + name + " not read");
            return null;
        }
        int width = fit(source.getWidth());
        int height = fit(source.getHeight());
        TextureImage image = new TextureImage(width, height, source.getColorModel().hasAlpha(), null);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return image;
    }

    /**
     * @return the largest power of two not above the size and the maximum (at least 1)
     */
    private int fit(int size) {

        int limit = Math.min(size, maxSize);
        int result = 1;
        while (result * 2 <= limit) {
            result *= 2;
        }
        return result;
    }
}
