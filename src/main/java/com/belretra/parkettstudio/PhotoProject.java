/*
 * Holds the photo editor's settings for one project folder as a SceneProperties. They are read
 * lazily from the XML settings file through the XStream that createXStream sets up, and written
 * back by save. getProperties reads the file at most once and keeps the result. save writes
 * whatever getProperties returns, so saving a project that was never read rewrites its stored
 * settings, or empty settings if there is no file yet.
 */
package com.belretra.parkettstudio;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import esign.ContainerModel;
import esign.CurveBase;
import esign.DefaultCurve;
import esign.DiagramShape;
import esign.DiamondShape;
import esign.EllipseOverlayShape;
import esign.ObjectGraphConverter;
import esign.ProcessContext;
import esign.EllipseConverter;
import esign.RectangleOverlayShape;
import esign.SceneNodeConverter;
import esign.SceneProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * A photo project: a folder holding the photo, the settings of the photo editor with the scene
 * (file "photoproject.xml") and the last rendering ("rendering.png").
 */
public final class PhotoProject {

    private static final String SETTINGS_FILE = "photoproject.xml";

    private final File directory;
    private SceneProperties properties;

    public PhotoProject(File directory) {
        this.directory = directory;
    }

    public final File getDirectory() {
        return directory;
    }

    public final File getRenderingFile() {
        return new File(directory, "rendering.png");
    }

    /**
     * @return the settings, read on first use; empty for a new project
     * @throws IllegalStateException if the settings file cannot be read
     */
    public final SceneProperties getProperties() {
        // Null means the settings have not been read yet; once set, the file is not read again.
        if (properties == null) {
            File file = new File(directory, SETTINGS_FILE);
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        Reader reader = new InputStreamReader(in, "UTF-8");
                        properties = (SceneProperties) createXStream().fromXML(reader);
                    } finally {
                        // Only the stream is closed; the reader is a wrapper over it and holds
                        // nothing else to release.
                        in.close();
                    }
                } catch (IOException e) {
                    // The IOException is wrapped in an unchecked exception, so callers of
                    // getProperties need no throws clause; properties stays null, so the next call
                    // tries the read again.
                    throw new IllegalStateException("Can't read \"" + file + "\"", e);
                }
            } else {
                properties = new SceneProperties();
            }
        }
        return properties;
    }

    /**
     * Writes the settings into the project folder, which is made if needed.
     */
    public final void save() throws IOException {
        // The result of mkdirs is not checked; if the folder still cannot be made, the
        // FileOutputStream below throws instead.
        directory.mkdirs();
        OutputStream out = new FileOutputStream(new File(directory, SETTINGS_FILE));
        try {
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            createXStream().toXML(getProperties(), writer);
            // OutputStreamWriter buffers encoded characters and only the underlying stream is
            // closed, so without this flush the end of the XML could be lost.
            writer.flush();
        } finally {
            out.close();
        }
    }

    /**
     * @return an XStream that reads and writes the settings and scenes
     */
    public static XStream createXStream() {
        XStream xs = XMLUtilities.createXStream();
        // XStream's type security would otherwise refuse to read java.awt classes stored in the
        // scene.
        xs.allowTypesByWildcard(new String[] { "java.awt.**" });
        xs.alias("photo-project", SceneProperties.class);
        xs.alias("scene", ProcessContext.class);
        xs.alias("group", ContainerModel.class);
        xs.alias("diagram-shape", DiagramShape.class);
        xs.alias("polygon", DiamondShape.class);
        xs.alias("rectangle", CurveBase.class);
        xs.alias("ellipse", DefaultCurve.class);
        xs.alias("overlay-ellipse", EllipseOverlayShape.class);
        xs.alias("overlay-rectangle", RectangleOverlayShape.class);
        xs.registerConverter(new ObjectGraphConverter(xs.getMapper()));
        xs.registerConverter(new SceneNodeConverter(xs.getMapper()));
        xs.registerConverter(new EllipseConverter(xs.getMapper()));
        return xs;
    }
}
