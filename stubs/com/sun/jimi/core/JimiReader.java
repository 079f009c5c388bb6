/*
 * Stand-in for com.sun.jimi.core.JimiReader of Jimi (Sun's old image library, not served): reads
 * one image file through javax.imageio.
 */
package com.sun.jimi.core;

import com.sun.jimi.core.raster.JimiRasterImage;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public class JimiReader {

    /** TIFF tags of the resolution unit and the x and y resolution. */
    private static final int RESOLUTION_UNIT = 296, X_RESOLUTION = 282, Y_RESOLUTION = 283;

    private final File file;

    JimiReader(File file) {
        this.file = file;
    }

    /**
     * Reads the image information. Its properties hold, where the file has them,
     * "resolutionunit" (Integer: 1 none, 2 inch, 3 centimetre) and "xres"/"yres" (Double, dots
     * per unit).
     *
     * @throws JimiException when no image reader understands the file
     */
    public JimiRasterImage getRasterImage() throws JimiException {
        Hashtable properties = new Hashtable();
        try {
            ImageInputStream input = ImageIO.createImageInputStream(file);
            if (input == null) {
                throw new JimiException("cannot open " + file);
            }
            try {
                Iterator readers = ImageIO.getImageReaders(input);
                if (!readers.hasNext()) {
                    throw new JimiException("unknown image format: " + file);
                }
                ImageReader reader = (ImageReader)readers.next();
                try {
                    reader.setInput(input, true, false);
                    IIOMetadata metadata = reader.getImageMetadata(0);
                    if (metadata != null) {
                        readResolution(metadata, properties);
                    }
                } finally {
                    reader.dispose();
                }
            } finally {
                input.close();
            }
        } catch (IOException ex) {
            throw new JimiException("cannot read " + file + ": " + ex.getMessage());
        }
        return new RasterImage(properties);
    }

    /**
     * TIFF files give their tags as they are; other formats give the standard pixel size in
     * millimetres, turned into dots per inch.
     */
    private static void readResolution(IIOMetadata metadata, Hashtable properties) {
        try {
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
            TIFFField unit = directory.getTIFFField(RESOLUTION_UNIT);
            properties.put("resolutionunit", Integer.valueOf(unit == null ? 2 : unit.getAsInt(0)));
            TIFFField x = directory.getTIFFField(X_RESOLUTION);
            TIFFField y = directory.getTIFFField(Y_RESOLUTION);
            if (x != null && y != null) {
                properties.put("xres", Double.valueOf(x.getAsDouble(0)));
                properties.put("yres", Double.valueOf(y.getAsDouble(0)));
            }
            return;
        } catch (IllegalArgumentException notTiff) {
            // not TIFF metadata: use the standard tree
        } catch (IIOInvalidTreeException badTiff) {
            return;
        }
        if (!metadata.isStandardMetadataFormatSupported()) {
            return;
        }
        Node root = metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
        Double x = null, y = null;
        for (Node dimension = root.getFirstChild(); dimension != null; dimension = dimension.getNextSibling()) {
            if (!"Dimension".equals(dimension.getNodeName())) {
                continue;
            }
            for (Node n = dimension.getFirstChild(); n != null; n = n.getNextSibling()) {
                Double dpi = dotsPerInch(n);
                if ("HorizontalPixelSize".equals(n.getNodeName())) {
                    x = dpi;
                } else if ("VerticalPixelSize".equals(n.getNodeName())) {
                    y = dpi;
                }
            }
        }
        if (x != null && y != null) {
            properties.put("resolutionunit", Integer.valueOf(2));
            properties.put("xres", x);
            properties.put("yres", y);
        }
    }

    /** Pixel size in millimetres (attribute "value") as dots per inch, or null. */
    private static Double dotsPerInch(Node pixelSize) {
        Node value = pixelSize.getAttributes() == null ? null
                : pixelSize.getAttributes().getNamedItem("value");
        if (value == null) {
            return null;
        }
        try {
            double mm = Double.parseDouble(value.getNodeValue());
            return mm > 0 ? Double.valueOf(25.4 / mm) : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static final class RasterImage implements JimiRasterImage {

        private final Hashtable properties;

        RasterImage(Hashtable properties) {
            this.properties = properties;
        }

        public void waitInfoAvailable() {
            // read completely in getRasterImage
        }

        public Hashtable getProperties() {
            return properties;
        }
    }
}
