/*
 * Stand-in for javax.media.jai.RenderedOp of Java Advanced Imaging 1.1 (not served): the result of
 * JAI.create. Unlike JAI, the operation is carried out at once.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage {

    RenderedOp(BufferedImage image) {
        super(image);
    }
}
