/*
 * Stand-in for com.sun.jimi.core.raster.JimiRasterImage of Jimi (Sun's old image library, not
 * served): an image read by a JimiReader, here only its information.
 */
package com.sun.jimi.core.raster;

import java.util.Hashtable;

public interface JimiRasterImage {

    /** Waits until the image information has been read. */
    void waitInfoAvailable();

    /** @return the image properties by name */
    Hashtable getProperties();
}
