/*
 * Tests the photo floor editor's model and views. A scene tree must survive a round trip through
 * the project's XStream setup. A renderer lays each patterned shape into meshes, whose areas are
 * checked with a shoelace sum, and it must apply tone values to its current image. A new curve
 * must trace a circle, the tool palette must build creation tools, and a point property section
 * must stay in step with a shape's location both ways. Each test builds its own objects and shares
 * no state with the others.
 */
package esign;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.parkettstudio.ui.Gallery;
import com.belretra.parkettstudio.ui.PatternModel;
import com.belretra.util.ApplicationConfig;
import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PhotoEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sceneWrittenAsXmlReadsBackEqual() {
        ProcessContext scene = new ProcessContext();
        DiamondShape floor = new DiamondShape();
        // Giving the floor the ground name is what the read-back isGround() check depends on.
        floor.setId(DiagramShape.groundName);
        floor.setObjectType("floor");
        floor.setOutline(new java.awt.geom.Rectangle2D.Double(-2, -1.5, 4, 3));
        floor.setReferenceSegment(1);
        scene.addChild(floor, -1);
        DefaultCurve shape = new DefaultCurve();
        // The rug gets the same string literal at its setMaterial. Equal literals are one interned
        // object, so both shapes share one material before writing.
        shape.setMaterial("oak herringbone");
        shape.setContentType(1);
        floor.addChild(shape, -1);
        RectangleOverlayShape rug = new RectangleOverlayShape();
        rug.setDefaultColor(new Color(200, 30, 30, 128));
        rug.setMaterial("oak herringbone");
        scene.addChild(rug, -1);

        // PhotoProject.createXStream supplies the aliases and converters, so the test exercises
        // the same XML format as project files.
        XStream xs = PhotoProject.createXStream();
        String xml = xs.toXML(scene);
        ProcessContext read = (ProcessContext) xs.fromXML(xml);

        // Writing the read-back scene again and comparing strings checks the whole round trip at
        // once, including child order and every property the converters write.
        assertEquals(xml, xs.toXML(read));
        // Children were added in order with index -1, and the floor is then read at 0 and the rug
        // at 1, so -1 is expected to append.
        DiagramShape readFloor = (DiagramShape) read.getChildren().get(0);
        assertTrue(readFloor.isGround());
        assertEquals("floor", readFloor.getObjectType());
        DiagramShape readShape = (DiagramShape) readFloor.getChildren().get(0);
        // the shared material is one object again
        assertSame(readShape.getMaterial(), ((DiagramShape) read.getChildren().get(1)).getMaterial());
        // A new DefaultCurve already has a path of many points, as the ellipse test shows, so
        // equal sizes show the path was written and read.
        assertEquals(shape.getPath().size(), readShape.getPath().size());
    }

    /**
     * Wraps one main layer from FloorBuilderTest.bond12 with the given bar width. The renderer
     * test uses widths 0.1 and 0.2, so the two meshes differ in bar count.
     */
    private static FloorInstallation bond(double width) throws Exception {
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(FloorBuilderTest.bond12(width));
        return installation;
    }

    /**
     * Sums the shoelace area of each bar polygon. Each vertexData row holds 5 floats per vertex,
     * with offsets 0 and 1 used as the plane coordinates, and k wraps to 0 to close the polygon.
     * For a unit square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0.5, 0.5 and 0, giving 1. Because
     * abs is taken only on the total, the result is the covered area when every bar winds the same
     * way.
     */
    private static double area(Parameter mesh) {
        double sum = 0;
        for (int i = 0; i < mesh.vertexData.length; i++) {
            float[] bar = mesh.vertexData[i];
            int n = bar.length / 5;
            for (int j = 0; j < n; j++) {
                int k = (j + 1) % n;
                sum += (bar[j * 5] * bar[k * 5 + 1] - bar[k * 5] * bar[j * 5 + 1]) / 2;
            }
        }
        return Math.abs(sum);
    }

    @Test
    public void shapesAreLaidWithTheirPatternsAndTheToneShowsAtOnce() throws Exception {
        PhotoRenderer renderer = new PhotoRenderer();
        renderer.setPhoto(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB));
        renderer.setCamera(new Vector3(0, 1.8f, 4), new Orientation(1, 0, 0, -0.4f));
        renderer.rebuild();
        ProcessContext scene = new ProcessContext();
        DiamondShape left = new DiamondShape();
        left.setOutline(new java.awt.geom.Rectangle2D.Double(-2, -2, 2, 2));
        left.setMaterial(bond(0.1));
        DiamondShape right = new DiamondShape();
        right.setOutline(new java.awt.geom.Rectangle2D.Double(0, -2, 2, 2));
        right.setMaterial(bond(0.2));
        // a colour shape is not laid
        DiamondShape rug = new DiamondShape();
        rug.setOutline(new java.awt.geom.Rectangle2D.Double(-1, 0, 2, 1));
        rug.setContentType(2);
        scene.addChild(left, -1);
        scene.addChild(right, -1);
        scene.addChild(rug, -1);
        renderer.setScene(scene);
        // After refresh the meshes follow the order the shapes were added: left is 0 and right is
        // 1. The colour shape adds none, hence a length of 2.
        renderer.refresh();

        // 4 m2 each, of 0.5 m bars 0.1 m and 0.2 m wide
        assertEquals(2, renderer.meshes.length);
        assertEquals(4.0, area(renderer.meshes[0]), 0.01);
        assertEquals(4.0, area(renderer.meshes[1]), 0.01);
        // With bars half as wide, the left shape needs about twice as many bars for the same 4 m2.
        // Requiring only more than 1.5 times leaves room for bars cut at the edges; for example,
        // 80 rows against 40 passes, since 80 > 60.
        assertTrue(renderer.meshes[0].vertexData.length > renderer.meshes[1].vertexData.length * 3 / 2);
        float[] bar = renderer.meshes[1].vertexData[0];
        // The right shape's first vertex must lie in its outline's x range 0..2, allowing a small
        // tolerance, with offset 2 exactly 0.
        assertTrue(bar[0] >= -0.001 && bar[0] <= 2.001 && bar[2] == 0);

        // the tone values show in the image without another render
        java.awt.geom.Point2D p = renderer.project(-1, 0, -1);
        int before = renderer.getImage().getRGB((int) p.getX(), (int) p.getY());
        renderer.setTargetValues(Double.valueOf(230), null, null);
        int after = renderer.getImage().getRGB((int) p.getX(), (int) p.getY());
        // Blue (the low 8 bits) and red (bits 16 to 23) must each rise by more than 10 levels. For
        // example, 0x404040 to 0x505050 passes, since 80 > 64 + 10 in both channels.
        assertTrue((after & 255) > (before & 255) + 10 && (after >> 16 & 255) > (before >> 16 & 255) + 10);
    }

    @Test
    public void ellipseIsTheCircleThroughItsPoints() {
        DefaultCurve ellipse = new DefaultCurve();
        PointList path = ellipse.getPath();
        // A new DefaultCurve starts with more than 16 points. Each point must lie within 1.0 of
        // radius 33.5 about (30, 30).
        assertTrue(path.size() > 16);
        for (int i = 0; i < path.size(); i++) {
            ControlPoint p = path.getPoint(i);
            assertEquals(33.5, Math.hypot(p.x - 30, p.y - 30), 1.0);
        }
        // four corners stay a rectangle
        assertEquals(4, new CurveBase().getPath().size());
    }

    @Test
    public void paletteFactoryCreatesTheToolsOfItsEntries() {
        PaletteRoot root = ToolPaletteFactory.buildToolTree();
        assertTrue(root.getDefaultElement().createView() instanceof RegionType);
        List created = new ArrayList();
        // Child 1 of the root is taken as the shape group. If the root's children were reordered,
        // the PaletteGroup cast would fail before any assertion runs.
        PaletteGroup shapes = (PaletteGroup) root.getChildren().get(1);
        for (int i = 0; i < shapes.getChildren().size(); i++) {
            ToolAction entry = (ToolAction) shapes.getChildren().get(i);
            View tool = entry.createView();
            assertTrue(tool instanceof CreationView);
            // The tool classes are collected so that membership can be checked regardless of the
            // order of the entries.
            created.add(entry.getToolClass());
        }
        assertTrue(created.contains(DiamondShape.class));
        assertTrue(created.contains(ContainerModel.class));
        // a palette part not yet under the palette's root has no viewer
        assertNull(((PaletteItem) new PartFactory().createPart(null, shapes)).getContext());
    }

    @Test
    public void pointSectionChangeMovesTheShape() {
        DiamondShape shape = new DiamondShape();
        PointPropertySection section = new PointPropertySection(DiagramShape.LOCATION, "X", "Y");
        SectionPanelBuilder builder = new SectionPanelBuilder();
        builder.setSections(new PropertySection[] { section });
        builder.buildPanel(new LayoutContext());
        NodeTreePart part = new NodeTreePart(shape);
        // Building, binding to a one-part selection over the shape, attaching and refreshing run
        // in this order before the spinner is read. A new shape reads 0.
        builder.bind(null, new Selection(part));
        builder.attach();
        builder.refresh();
        assertEquals(Integer.valueOf(0), section.xSpinner.getValue());

        section.xSpinner.setValue(Integer.valueOf(10));
        assertEquals(new ControlPoint(10, 0), shape.getProperty(DiagramShape.LOCATION));
        // The expected (40, 0) is the new location (10, 0) plus the x offset of 30 that the path's
        // first point keeps from the location.
        assertEquals(new ControlPoint(40, 0), shape.getPath().getPoint(0));

        // a change made elsewhere shows in the section
        shape.setProperty(DiagramShape.LOCATION, new ControlPoint(5, 7));
        // The section follows the shape's property, so the y spinner shows 7 without another
        // refresh.
        assertEquals(Integer.valueOf(7), section.ySpinner.getValue());
    }
}
