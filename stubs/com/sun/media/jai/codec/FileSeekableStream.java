/*
 * Stand-in for com.sun.media.jai.codec.FileSeekableStream of the JAI codec library (not served):
 * a seekable stream over a file.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Unlike JAI's FileSeekableStream, this stub has no seek or getFilePointer, so callers can only
 * read forward.
 */
public class FileSeekableStream extends SeekableStream {

    private final RandomAccessFile file;

    public FileSeekableStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    public int read() throws IOException {
        return file.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    public void close() throws IOException {
        file.close();
    }

    ImageInputStream toImageInputStream() throws IOException {
        file.seek(0);
        return new FileImageInputStream(file);
    }
}
