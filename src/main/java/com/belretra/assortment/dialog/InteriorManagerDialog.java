/*
 * Exports the scene items of a photo project to a semicolon-separated UTF-8 file. exportItems
 * takes the "scene" property, writeItems opens the file and writes the header, and writeShapes
 * walks the container tree depth first. Each DiagramShape found becomes one line, and its area
 * comes from the outline via the shoelace sum. The user gets a message with the file path, or the
 * error text if writing fails.
 */
package com.belretra.assortment.dialog;

import com.belretra.parkettstudio.PhotoProject;
import com.belretra.util.ApplicationConfig;

import esign.ContainerModel;
import esign.DiagramShape;
import esign.ProcessContext;
import esign.SceneProperties;

import java.awt.Component;
import java.awt.geom.PathIterator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Hands the items of a photo project's scene to the interior manager: one line per shape with
 * its id, kind, material and floor area (m²), in the file "interior-items.csv" of the project.
 */
public final class InteriorManagerDialog {

    private static Logger log = Logger.getLogger("com.belretra.assortment.dialog.InteriorManagerDialog");

    private InteriorManagerDialog() {
    }

    /**
     * Writes the items and tells the user where they are; a project without a scene has no
     * items.
     */
    public static void exportItems(Component parent, PhotoProject project, SceneProperties properties) {
        Object scene = properties != null ? properties.getProperty("scene") : null;
        File file = new File(project.getDirectory(), "interior-items.csv");
        try {
            // A missing or non-ProcessContext scene is replaced by an empty ProcessContext, so the
            // file then holds only the header line.
            writeItems(scene instanceof ProcessContext ? (ProcessContext) scene : new ProcessContext(), file);
            JOptionPane.showMessageDialog(parent, ApplicationConfig.getLocalizedString("InteriorManager.exported") + "\n" + file);
        } catch (IOException e) {
            log.log(Level.SEVERE, "Can't write \"" + file + "\"", e);
            JOptionPane.showMessageDialog(parent, e.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    static void writeItems(ProcessContext scene, File file) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            out.write("id;kind;material;area\n");
            writeShapes(scene, out);
        } finally {
            // Closing in finally releases the file even when a write throws; the exception still
            // reaches exportItems.
            out.close();
        }
    }

    private static void writeShapes(ContainerModel parent, Writer out) throws IOException {
        List children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DiagramShape) {
                DiagramShape shape = (DiagramShape) child;
                // A content type of 2 is written as "color", every other value as "installation".
                // The area uses Locale.ROOT, so its decimal mark is always '.', whatever the
                // user's locale.
                out.write((shape.getId() != null ? shape.getId() : "") + ";" + (shape.getContentType() == 2 ? "color" : "installation")
                        + ";" + (shape.getMaterial() != null ? shape.getMaterial().toString() : "") + ";"
                        + String.format(Locale.ROOT, "%.3f", new Object[] { new Double(area(shape.getShape())) }) + "\n");
            }
            // This check is separate from the shape check, so a child that is both a shape and a
            // container writes its own line first and then its children's lines.
            if (child instanceof ContainerModel) {
                writeShapes((ContainerModel) child, out);
            }
        }
    }

    /**
     * Area of the outline, holes subtracted by their opposite winding; 0 without an outline.
     */
    private static double area(java.awt.Shape outline) {
        if (outline == null) {
            return 0;
        }
        double sum = 0;
        double[] c = new double[6];
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        // The flatness of 0.001 turns curves into line segments, so only MOVETO and LINETO carry
        // points; SEG_CLOSE is ignored.
        for (PathIterator it = outline.getPathIterator(null, 0.001); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                // This term closes the previous subpath with its last-to-start edge. At the first
                // MOVETO every value is still 0, so it adds 0.
                sum += lastX * startY - startX * lastY;
                startX = lastX = c[0];
                startY = lastY = c[1];
            } else if (type == PathIterator.SEG_LINETO) {
                sum += lastX * c[1] - c[0] * lastY;
                lastX = c[0];
                lastY = c[1];
            }
        }
        // This closes the final subpath. For the unit square (0,0),(1,0),(1,1),(0,1), the terms
        // are 0, 0, 1, 1 and then 0 here, so the sum is 2 and the area is 1.
        sum += lastX * startY - startX * lastY;
        return Math.abs(sum) / 2;
    }
}
