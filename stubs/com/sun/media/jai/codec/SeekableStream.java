/*
 * Stand-in for com.sun.media.jai.codec.SeekableStream of the JAI codec library (not served): an
 * input stream that can be read from any position, handed to TIFFDirectory.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

public abstract class SeekableStream extends InputStream {

    /**
     * @return the stream's data as an image input stream, from its start
     */
    abstract ImageInputStream toImageInputStream() throws IOException;
}
