package esign;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.ParkettstudioClient;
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
        floor.setId(DiagramShape.groundName);
        floor.setObjectType("floor");
        floor.setOutline(new java.awt.geom.Rectangle2D.Double(-2, -1.5, 4, 3));
        floor.setReferenceSegment(1);
        scene.addChild(floor, -1);
        DefaultCurve shape = new DefaultCurve();
        shape.setMaterial("oak herringbone");
        shape.setContentType(1);
        floor.addChild(shape, -1);
        RectangleOverlayShape rug = new RectangleOverlayShape();
        rug.setDefaultColor(new Color(200, 30, 30, 128));
        rug.setMaterial("oak herringbone");
        scene.addChild(rug, -1);

        XStream xs = PhotoProject.createXStream();
        String xml = xs.toXML(scene);
        ProcessContext read = (ProcessContext) xs.fromXML(xml);

        assertEquals(xml, xs.toXML(read));
        DiagramShape readFloor = (DiagramShape) read.getChildren().get(0);
        assertTrue(readFloor.isGround());
        assertEquals("floor", readFloor.getObjectType());
        DiagramShape readShape = (DiagramShape) readFloor.getChildren().get(0);
        // the shared material is one object again
        assertSame(readShape.getMaterial(), ((DiagramShape) read.getChildren().get(1)).getMaterial());
        assertEquals(3, readShape.getPath().size());
    }

    @Test
    public void paletteFactoryCreatesTheToolsOfItsEntries() {
        PaletteRoot root = ToolPaletteFactory.buildToolTree();
        assertTrue(root.getDefaultElement().createView() instanceof RegionType);
        List created = new ArrayList();
        PaletteGroup shapes = (PaletteGroup) root.getChildren().get(1);
        for (int i = 0; i < shapes.getChildren().size(); i++) {
            ToolAction entry = (ToolAction) shapes.getChildren().get(i);
            View tool = entry.createView();
            assertTrue(tool instanceof CreationView);
            created.add(entry.getToolClass());
        }
        assertTrue(created.contains(DiamondShape.class));
        assertTrue(created.contains(ContainerModel.class));
    }

    @Test
    public void pointSectionChangeMovesTheShape() {
        DiamondShape shape = new DiamondShape();
        PointPropertySection section = new PointPropertySection(DiagramShape.LOCATION, "X", "Y");
        PanelBuilder2 builder = new PanelBuilder2();
        builder.setSections(new PropertySection[] { section });
        builder.buildPanel(new LayoutContext());
        NodeTreePart part = new NodeTreePart(shape);
        builder.bind(null, new Selection(part));
        builder.attach();
        builder.refresh();
        assertEquals(Integer.valueOf(0), section.xSpinner.getValue());

        section.xSpinner.setValue(Integer.valueOf(10));
        assertEquals(new ControlPoint(10, 0), shape.getProperty(DiagramShape.LOCATION));
        assertEquals(new ControlPoint(40, 0), shape.getPath().getPoint(0));

        // a change made elsewhere shows in the section
        shape.setProperty(DiagramShape.LOCATION, new ControlPoint(5, 7));
        assertEquals(Integer.valueOf(7), section.ySpinner.getValue());
    }
}
