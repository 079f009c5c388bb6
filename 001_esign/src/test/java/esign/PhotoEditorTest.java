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

    @Test
    public void editorBuildsOnASmallPhotoAndCreatesAShape() throws Exception {
        // the photo editor's texts and icons as the installation ships them (the tests run in app/)
        System.setProperty("test.appfolder", tmp.newFolder("data").getPath());
        Properties shipped = new Properties();
        InputStream in = new FileInputStream("config/ParkettstudioClient.properties");
        shipped.load(in);
        in.close();
        for (Iterator i = shipped.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            ApplicationConfig.current.setLocalizedString((String) e.getKey(), (String) e.getValue());
        }
        File folder = tmp.newFolder("project");
        BufferedImage photo = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ImageIO.write(photo, "png", new File(folder, "room.png"));
        final PhotoProject project = new PhotoProject(folder);
        project.getProperties().setProperty("fileName", "room.png");
        final ParkettstudioClient client = createClient();
        final PhotoEditorPanel[] editor = new PhotoEditorPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = new PhotoEditorPanel(client, new ProjectContext(null), project);
                editor[0].buildUi();
            }
        });
        PhotoEditorPanel panel = editor[0];

        assertEquals(160, panel.photoRenderer.getImage().getWidth());
        JTree tree = (JTree) panel.commandPanel.getControl();
        assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
        DiagramShape ground = (DiagramShape) panel.getContainerModel().getChildren().get(0);
        assertTrue(ground.isGround());
        assertTrue(ground.getPath().size() > 0);

        // the polygon tool puts a shape where the canvas is clicked
        ToolAction polygon = (ToolAction) ((PaletteGroup) panel.root.getChildren().get(1)).getChildren().get(0);
        SceneViewManager viewer = (SceneViewManager) panel.getCanvasView();
        viewer.getEditDomain().setActiveTool(polygon.createView());
        java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(panel.imageCanvas,
                java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 20, 30, 1, false, java.awt.event.MouseEvent.BUTTON1);
        viewer.getEditDomain().mousePressed(press, viewer);
        viewer.getEditDomain().mouseReleased(press, viewer);

        assertEquals(2, panel.getContainerModel().getChildren().size());
        DiagramShape created = (DiagramShape) panel.getContainerModel().getChildren().get(1);
        assertEquals(new ControlPoint(20, 30), created.getProperty(DiagramShape.LOCATION));
        assertTrue(panel.getRootModel().getActiveItem() == created);
        assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));

        panel.getActions().get(EditorActions.UNDO.getId()).actionPerformed(null);
        assertEquals(1, panel.getContainerModel().getChildren().size());
        panel.save();
        assertTrue(panel.isClean());
        assertTrue(new PhotoProject(folder).getProperties().getProperty("scene") instanceof ProcessContext);
    }

    /**
     * The client's constructor starts the whole program with its licence check; the editor takes
     * only the catalog, the gallery and the patterns from it, so the test makes a client that was
     * not started and gives it these.
     */
    private static ParkettstudioClient createClient() throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        ParkettstudioClient client = (ParkettstudioClient) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, ParkettstudioClient.class);
        set(client, ParkettstudioClient.class, "catalog", new FontProgram());
        set(client, ParkettstudioClient.class, "patternModel", new PatternModel());
        set(client, ParkettstudioClient.class, "gallery", new Gallery(client));
        return client;
    }

    private static void set(Object object, Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
