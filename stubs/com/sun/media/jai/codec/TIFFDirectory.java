/*
 * Stand-in for com.sun.media.jai.codec.TIFFDirectory of the JAI codec library (not served): the
 * tags of one image file directory of a TIFF, read with the TIFF plug-in of javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class TIFFDirectory {

    private final javax.imageio.plugins.tiff.TIFFDirectory directory;

    /**
     * @param directory index of the directory (image) in the file, from 0
     * @throws IOException when the stream holds no readable TIFF directory of that index
     */
    public TIFFDirectory(SeekableStream stream, int directory) throws IOException {
        Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
        if (!readers.hasNext()) {
            throw new IOException("no TIFF reader");
        }
        ImageReader reader = (ImageReader)readers.next();
        ImageInputStream input = stream.toImageInputStream();
        try {
            reader.setInput(input, false, false);
            IIOMetadata metadata = reader.getImageMetadata(directory);
            this.directory = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(metadata);
        } catch (IndexOutOfBoundsException ex) {
            throw new IOException("no TIFF directory " + directory, ex);
        } catch (IllegalArgumentException ex) {
            throw new IOException("not a TIFF directory", ex);
        } finally {
            reader.dispose();
        }
    }

    /**
     * @param tag TIFF tag number
     * @return the field, or null when the directory lacks it
     */
    public TIFFField getField(int tag) {
        javax.imageio.plugins.tiff.TIFFField field = directory.getTIFFField(tag);
        return field == null ? null : new TIFFField(field);
    }
}
