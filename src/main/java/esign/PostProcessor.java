package esign;

import java.awt.image.BufferedImage;

import net.java.games.jogl.OSMesaDrawable;

/**
 * Renders the OSMesa drawable into the image in place of a plain display().
 */
public interface PostProcessor {

    void apply(OSMesaDrawable drawable, BufferedImage image);
}
