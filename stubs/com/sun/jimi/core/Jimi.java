/*
 * Stand-in for com.sun.jimi.core.Jimi of Jimi (Sun's old image library, not served): a working
 * replacement on javax.imageio for the calls the program makes.
 */
package com.sun.jimi.core;

import java.io.File;

public class Jimi {

    private Jimi() {
    }

    /**
     * @param filename path of an image file
     * @throws JimiException when the file does not exist
     */
    public static JimiReader createJimiReader(String filename) throws JimiException {
        File file = new File(filename);
        if (!file.isFile()) {
            throw new JimiException("no such file: " + filename);
        }
        return new JimiReader(file);
    }
}
