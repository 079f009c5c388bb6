/*
 * Drives the photo editor through its canvas with synthetic mouse events and checks the scene
 * model, selection, handle edits, undo, brightness picking and the shape tree. open() points the
 * data-folder property at a temporary folder and builds a client without running its constructor.
 * It fills in the fields the editor reads, writes a black 400 x 300 photo, and builds the editor
 * on the event thread. Work on Swing components then runs inside invokeAndWait, where a failing
 * assertion surfaces as an InvocationTargetException and still fails the test. The last test
 * instead opens the editor through the gallery action and finds its dialog by polling.
 */
package esign;

import static org.junit.Assert.*;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.BehindCheck;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.parkettstudio.ui.EditGalleryAction;
import com.belretra.parkettstudio.ui.Gallery;
import com.belretra.parkettstudio.ui.PatternModel;
import com.belretra.util.AppFolders;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The photo editor as the gallery opens it, worked through its canvas, form and tree. The client is
 * made without its constructor (behind the licence check) and given what the editor takes from it.
 */
public class PhotoEditorPanelTest {

    /**
     * Per-test folder for the data folder, the photo and its project.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Assigned inside the Runnable in open, which cannot write a local variable, and read by the
     * tests afterwards.
     */
    private PhotoEditorPanel editor;

    @After
    public void tearDown() {
        // the program behind the check opened the quote database of its data folder
        Database.shutdown();
        // Cleared so that no later test reads this test's data folder.
        System.clearProperty("test.appfolder");
    }

    /**
     * Reads the Unsafe singleton from its static field and calls allocateInstance, both by
     * reflection. The new object has every field at its default (null, 0 or false), and neither a
     * constructor nor any field initialiser runs.
     */
    private static Object make(Class type) throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * is not found and NoSuchFieldException is thrown.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private void open(String position) throws Exception {
        // newFolder fails if the folder already exists, so open can run only once per test.
        System.setProperty("test.appfolder", tmp.newFolder("data").getPath());
        final ParkettstudioClient client = (ParkettstudioClient) make(ParkettstudioClient.class);
        set(client, "catalog", new Catalog());
        set(client, "gallery", make(Gallery.class));
        set(client, "patternModel", new PatternModel());
        File folder = tmp.newFolder("kitchen");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "kitchen.png"));
        // The project folder holds the photo and its properties; fileName names the photo, and
        // position, when given, holds the saved position.
        final PhotoProject project = new PhotoProject(folder);
        project.getProperties().setProperty("fileName", "kitchen.png");
        if (position != null)
            project.getProperties().setProperty("position", position);
        // invokeAndWait returns only once the editor is built, so the tests find a finished UI in
        // the editor field.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor = new PhotoEditorPanel(client, new ProjectContext(null), project);
                editor.buildUi();
            }
        });
    }

    private static void mouse(Component c, int id, int x, int y) {
        // The release carries no button-down modifier because the button is up by then.
        // dispatchEvent delivers the event synchronously on the calling thread, so callers run on
        // the event thread.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
                : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static void drag(Component canvas, Figure handle, int x, int y) {
        // Presses at the handle's centre and drags through the integer midpoint to the target;
        // from (150, 200) to (150, 180), for example, the middle step is (150, 190).
        ControlPoint from = handle.getBounds().getCenter();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, from.x, from.y);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, (from.x + x) / 2, (from.y + y) / 2);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, x, y);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y);
    }

    private static DiamondShape diamond(int x, int y) {
        DiamondShape shape = new DiamondShape();
        shape.setProperty(DiagramShape.LOCATION, new ControlPoint(x, y));
        return shape;
    }

    @Test
    public void outlinesFollowTheCameraShapesAreSelectedAndEditedAndTheTreeShowsNames() throws Exception {
        open(null);
        final ProcessContext scene = editor.getContainerModel();
        // The scene's first child is the floor, whose outline the camera values change.
        final DiagramShape ground = (DiagramShape) scene.getChildren().get(0);
        final DiamondShape polygon = diamond(120, 200);
        final DefaultCurve ellipse = new DefaultCurve();
        ellipse.setProperty(DiagramShape.LOCATION, new ControlPoint(220, 200));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                scene.addChild(polygon, -1);
                scene.addChild(ellipse, -1);

                // typed camera values: the outlines are those of the new camera at once
                PointList before = ground.getPath();
                editor.editorController.positionField.setText("0.0 2.5 4.0");
                // postActionEvent fires the field's action listeners directly, as Enter would, so
                // the new position takes effect before the next line.
                editor.editorController.positionField.postActionEvent();
                PointList after = ground.getPath();
                assertFalse(before.getPoint(0).equals(after.getPoint(0)));
                editor.refreshAllNodes();
                // Refreshing gives the same first point, because the outline was already current.
                assertEquals(after.getPoint(0), ground.getPath().getPoint(0));

                // a rubber band from beside the shapes around both selects both
                Component canvas = editor.getCanvas();
                // The band from (100, 150) to (300, 290) encloses the diamond placed at (120, 200)
                // and the ellipse at (220, 200).
                mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 150);
                mouse(canvas, MouseEvent.MOUSE_DRAGGED, 200, 250);
                mouse(canvas, MouseEvent.MOUSE_DRAGGED, 300, 290);
                mouse(canvas, MouseEvent.MOUSE_RELEASED, 300, 290);
                SceneViewManager viewer = (SceneViewManager) ((ModelView) editor.getCanvasView().getRootPart()
                        .getChildren().get(0)).getViewer();
                assertEquals(2, viewer.getSelectedEditParts().size());
                Map parts = viewer.getPartMap();
                assertTrue(viewer.getSelectedEditParts().contains(parts.get(polygon)));
                assertTrue(viewer.getSelectedEditParts().contains(parts.get(ellipse)));

                // the polygon selected shows its corner handles and the handles between them
                EditPartHost part = (EditPartHost) parts.get(polygon);
                viewer.setSelection(new Selection(part));
                java.util.List handles = viewer.getLayer("Handle Layer").getChildren();
                // Four corner handles and four handles between neighbouring corners, eight in all.
                assertEquals(8, handles.size());
                // a corner dragged: the top corner (150, 200) moves, undone it goes back
                drag(canvas, (Figure) handles.get(0), 150, 180);
                assertEquals(new ControlPoint(150, 180), polygon.getPath().getPoint(0));
                // Handle edits go onto the edit domain's command stack, so undo restores the
                // previous path.
                CommandStack commands = viewer.getEditDomain().getCommandStack();
                commands.undo();
                assertEquals(new ControlPoint(150, 200), polygon.getPath().getPoint(0));
                // the handle between the top and the right corner adds a corner
                drag(canvas, (Figure) viewer.getLayer("Handle Layer").getChildren().get(1), 190, 205);
                assertEquals(5, polygon.getPath().size());
                assertEquals(new ControlPoint(190, 205), polygon.getPath().getPoint(1));
                // dropped in line with its neighbours, the corner goes
                drag(canvas, (Figure) viewer.getLayer("Handle Layer").getChildren().get(2), 166, 216);
                assertEquals(4, polygon.getPath().size());
                commands.undo();
                assertEquals(5, polygon.getPath().size());

                // the floor brightness picked in the (black) photo, then taken from its mean
                editor.editorController.pickBrightnessButton.setSelected(true);
                // A click at (20, 20) in the all-black photo reads a brightness of 0 and deselects
                // the pick button, ending pick mode.
                mouse(canvas, MouseEvent.MOUSE_CLICKED, 20, 20);
                assertEquals(0.0, ((Number) editor.editorController.targetXSpinner.getValue()).doubleValue(), 0);
                assertFalse(editor.editorController.pickBrightnessButton.isSelected());
                editor.centerHeightValue();
                assertEquals(64.0, ((Number) editor.editorController.targetXSpinner.getValue()).doubleValue(), 0);

                // the tree names the scene and its shapes
                JTree tree = (JTree) editor.commandPanel.getControl();
                TreeNode root = (TreeNode) tree.getModel().getRoot();
                assertEquals("Scene", root.toString());
                assertEquals("Floor", root.getChildAt(0).toString());
                assertEquals("Polygon", root.getChildAt(1).toString());
                assertEquals("Ellipse", root.getChildAt(2).toString());
            }
        });
    }

    @Test
    public void aSavedPositionThatIsNoVectorKeepsTheDefaultHeight() throws Exception {
        // The position uses a decimal comma, and the test expects the height spinner to show 1.8.
        open("0 1,8 4");
        assertEquals(1.8, ((Number) editor.heightSpinner.getValue()).doubleValue(), 1e-9);
    }

    /**
     * Depth-first search of the component tree, returning the first ImageCanvas found or null if
     * there is none.
     */
    private static ImageCanvas canvasIn(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            ImageCanvas found = k instanceof ImageCanvas ? (ImageCanvas) k : k instanceof Container ? canvasIn((Container) k) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aDragFromTheFloorSelectsTheShapesOnItAClickSelectsTheFloor() throws Exception {
        Gallery gallery = BehindCheck.client().getGallery();
        // The photo is written into the gallery folder before refreshGallery runs, so the list
        // contains it when it is selected.
        File photo = new File(AppFolders.getFolderPath(35, "gallery"), "band.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        JList photos = (JList) BehindCheck.get(gallery, Gallery.class, "photoList");
        // the photo selected in the gallery opens in the editor's modal dialog
        SwingUtilities.invokeAndWait(() -> {
            gallery.refreshGallery();
            photos.setSelectedValue(photo, false);
        });
        // invokeLater, not invokeAndWait: showing the modal dialog does not return until the
        // dialog closes, so invokeAndWait would block this thread until then.
        SwingUtilities.invokeLater(() -> BaseAction.getAction(EditGalleryAction.class).actionPerformed(null));
        ImageCanvas canvas = null;
        // Polls every 50 ms, up to 200 times or about 10 s, for a showing dialog that contains an
        // ImageCanvas.
        for (int i = 0; i < 200 && canvas == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && canvas == null)
                    canvas = canvasIn((JDialog) w);
        }
        // The viewer and then the editor are read by field name through BehindCheck.get.
        SceneViewManager viewer = (SceneViewManager) BehindCheck.get(canvas, ImageCanvas.class, "viewer");
        ProcessContext scene = ((PhotoEditorPanel) BehindCheck.get(viewer, SceneViewManager.class, "editor")).getContainerModel();
        // A separate variable, because canvas is reassigned in the loop and so cannot be captured
        // by the lambda.
        Component c = canvas;
        SwingUtilities.invokeAndWait(() -> {
            try {
                DiamondShape polygon = diamond(150, 190);
                DefaultCurve ellipse = new DefaultCurve();
                ellipse.setProperty(DiagramShape.LOCATION, new ControlPoint(220, 190));
                scene.addChild(polygon, -1);
                scene.addChild(ellipse, -1);
                // pressed on the floor and dragged around both shapes: the band selects them
                mouse(c, MouseEvent.MOUSE_PRESSED, 110, 180);
                mouse(c, MouseEvent.MOUSE_DRAGGED, 200, 220);
                mouse(c, MouseEvent.MOUSE_DRAGGED, 300, 270);
                mouse(c, MouseEvent.MOUSE_RELEASED, 300, 270);
                Map parts = viewer.getPartMap();
                assertEquals(2, viewer.getSelectedEditParts().size());
                assertTrue(viewer.getSelectedEditParts().contains(parts.get(polygon)));
                assertTrue(viewer.getSelectedEditParts().contains(parts.get(ellipse)));
                // a click on the floor beside them selects the floor
                mouse(c, MouseEvent.MOUSE_PRESSED, 200, 262);
                mouse(c, MouseEvent.MOUSE_RELEASED, 200, 262);
                // The selection must be exactly the edit part of the floor, the scene's first
                // child.
                assertEquals(Arrays.asList(parts.get(scene.getChildren().get(0))), viewer.getSelectedEditParts());
            } finally {
                // Disposing in finally closes the modal dialog even when an assertion fails, so
                // the dialog does not outlive the test.
                SwingUtilities.getWindowAncestor(c).dispose();
            }
        });
    }
}
