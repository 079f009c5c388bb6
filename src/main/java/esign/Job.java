package esign;

import java.awt.image.BufferedImage;

/**
 * One render request for a renderer; a ComputeTask runs it and stores the image in result.
 */
public class Job {

    /** Only the outline of the first parameter is rendered. */
    boolean batched;
    OffscreenRenderer renderer;
    Parameter[] parameters;
    BufferedImage result;
}
