/*
 * Overlays an editable floor scene on a photo and renders it through a PhotoRenderer. The photo is
 * named by the controller's file-name field and scaled by the zoom spinner; camera, field of view,
 * crop, floor size and target values come from the controller's form fields. buildUi builds the
 * canvas, a top toolbar that takes in the buttons of other tool bars, and a grid bar of spinners
 * whose listeners call back into this panel. createToolBar reads zoomController, which initContext
 * sets, and wraps the action that createActions registers. Camera changes made through
 * setPosition, setPlanePosition and setInstallAngle mark a pending update, which setEditing(false)
 * writes back to the fields and the scene nodes. setEditing also groups each edit gesture into one
 * compound undo edit.
 */
package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.parkettstudio.ui.EditGalleryAction;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

public final class PhotoEditorPanel
extends BasePhotoPanel {
    /**
     * Used only by loadPhoto, to report a photo file that could not be read.
     */
    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.photo_fx.FloorstudioPhotoEditor");
    /**
     * Holds the form fields (file name, position, orientation, field of view, floor size, targets,
     * crop) that this panel reads as its rendering input; store() writes them back to the project.
     */
    protected PhotoEditorController editorController;
    private SceneViewManager viewManager;
    private JToolBar topToolBar;
    private JPanel propertyCardPanel;
    private Component sceneScrollPane;
    private JPanel canvasPanel;
    private Component propertyPanel;
    private ZoomController zoomController;
    private PhotoProject project;
    private TextureDatabase textureDatabase;
    private FloorListModel floorListModel;
    protected UndoRedoManager undoManager;
    /**
     * Created in the constructor, so every method can use it without a null check; dispose
     * releases it.
     */
    PhotoRenderer photoRenderer;
    /**
     * buildUi replaces the instance made in the constructor. loadPhoto needs the current instance
     * to already have a parent container.
     */
    ImageCanvas imageCanvas;
    /**
     * Working camera state. applyCameraSettings seeds it from the text fields, the set methods
     * adjust it, and setEditing(false) writes it back into the fields.
     */
    CameraParameters cameraParameters;
    /**
     * Set by refreshRendering whenever the camera moves, so that the end of an edit gesture knows
     * the fields and nodes need syncing.
     */
    private boolean pendingUpdate;
    JToggleButton combineButton;
    JToggleButton alwaysShowGridButton;
    JToggleButton showYPlanesButton;
    private JButton updateRegionsButton;
    /**
     * Backs the pattern combo box that createToolBar adds next to the assign button.
     */
    ComboBoxModel patternListModel;
    /**
     * The grid spinners stay null until buildUi creates them. Spacings range from 0.25 to 20;
     * offsets range from -20 to 20.
     */
    JSpinner gridSpacingXSpinner;
    JSpinner gridSpacingYSpinner;
    JSpinner gridSpacingZSpinner;
    JSpinner gridOffsetXSpinner;
    JSpinner gridOffsetYSpinner;
    JSpinner gridOffsetZSpinner;
    JSpinner heightSpinner;
    JSpinner rollSpinner;
    JSpinner installAngleSpinner;
    protected JSpinner zoomSpinner;
    /**
     * The two position spinners hold fractions from 0 to 1 of the floor plane's extent, and
     * updateFromScreen writes them.
     */
    JSpinner zPositionSpinner;
    JSpinner xPositionSpinner;
    public JToggleButton acquireXYPlaneButton;
    public JToggleButton acquireYZPlaneButton;
    private ToolbarItemListener itemListener;
    private PhotoEditorSpinnerListener spinnerListener;
    MouseInputHandler mouseHandler;
    AngleChangeListener angleListener;
    SceneChangeListener sceneListener;
    ActionChangeListener dragHandler;
    public PointerInputHandler pointerHandler;
    public SelectionHandler selectionHandler;
    private CanvasActionAdapter canvasAdapter;
    private RegionUpdateListener regionsListener;
    private AssignPatternAction assignPatternAction;
    /**
     * Non-null only between setEditing(true) and the following setEditing(false).
     */
    private UndoStateEdit undoCompound;
    /**
     * Stays null until the first queueRender call; dispose shuts it down only if it was created.
     */
    private ExecutorService renderExecutor;
    /**
     * The executor's work queue; queueRender checks its size to decide whether to drop a request.
     */
    private LinkedBlockingQueue renderQueue;

    /**
     * Creates all listeners first, because each one is handed this panel. It then makes the
     * renderer and, if the catalog has floors, gives it the first floor entry. The controller is
     * created last, after the renderer, canvas, camera parameters and pattern model exist. No
     * Swing layout is built here; buildUi does that.
     */
    public PhotoEditorPanel(ParkettstudioClient client, ProjectContext context, PhotoProject project) {
        this.itemListener = new ToolbarItemListener(this);
        this.spinnerListener = new PhotoEditorSpinnerListener(this);
        this.mouseHandler = new MouseInputHandler(this);
        this.angleListener = new AngleChangeListener(this);
        this.sceneListener = new SceneChangeListener(this);
        this.dragHandler = new ActionChangeListener(this);
        this.pointerHandler = new PointerInputHandler(this);
        this.selectionHandler = new SelectionHandler(this);
        // Starts without a canvas; buildUi hands it the canvas control later through setCanvas.
        this.canvasAdapter = new CanvasActionAdapter(null);
        this.regionsListener = new RegionUpdateListener(this);
        this.renderExecutor = null;
        this.project = project;
        this.textureDatabase = ParkettstudioClient.getTextureDatabase();
        this.floorListModel = client.getCatalog().getFloorListModel();
        this.photoRenderer = new PhotoRenderer();
        this.photoRenderer.setGalleryModel(client.getGallery().getModel());
        // With an empty floor list the renderer gets no floor here.
        if (this.floorListModel.getItemCount() > 0) {
            // Asks for the entries from index 0 to 0; only the first element of the result is
            // used.
            FloorEntry[] floorEntryArray = this.floorListModel.getEntries(0, 0);
            this.photoRenderer.setFloor(floorEntryArray[0], this.floorListModel, this.textureDatabase);
        }
        this.imageCanvas = new ImageCanvas();
        this.cameraParameters = new CameraParameters();
        this.patternListModel = new PatternListModel(client.getPatternModel().getPatterns());
        this.editorController = new PhotoEditorController(this, client, context, project);
    }

    /**
     * Stores the controller fields first, so the project holds current values before the gallery
     * is refreshed from it. The document is then marked saved, and isClean returns true until the
     * next change.
     */
    public final void save() {
        this.editorController.store();
        BaseAction.getAction(EditGalleryAction.class);
        EditGalleryAction.refreshGallery(this.project);
        this.getDocument().markSaved();
    }

    /**
     * True exactly when the document reports no unsaved changes.
     */
    public final boolean isClean() {
        if (!this.getDocument().isDirty()) {
            return true;
        }
        return false;
    }

    /**
     * Stores first so the export dialog sees the current scene properties.
     */
    public final void showInteriorManager(Component component) {
        this.editorController.store();
        InteriorManagerDialog.exportItems(component, this.project, this.editorController.getSceneProperties());
    }

    /**
     * The order of steps matters. The image canvas must sit in its scroll pane before loadPhoto
     * runs, because loadPhoto revalidates the canvas's parent. A scratch panel collects what each
     * builder adds: the property and toolbar builders each keep only their first child, and the
     * panel is emptied between calls. The header toolbar is built before the grid bar, because
     * createToolBar creates the height, roll, install-angle and zoom spinners.
     */
    public final void buildUi() {
        this.sceneScrollPane = new JScrollPane(this.editorController.getCanvasPanel());
        this.canvasPanel = new JPanel(new BorderLayout());
        this.imageCanvas = new ImageCanvas();
        JScrollPane jScrollPane = new JScrollPane(this.imageCanvas);
        this.canvasPanel.add(jScrollPane, BorderLayout.CENTER);
        // loadPhoto calls imageCanvas.getParent(), so it can only run after the canvas has been
        // added to jScrollPane.
        this.loadPhoto();
        this.initEditor(null);
        JPanel panel = new JPanel();
        this.addViewComponents(panel);
        panel.removeAll();
        this.addPropertyComponents(panel);
        // Keeps the first component the property builder added.
        this.propertyPanel = panel.getComponent(0);
        panel.removeAll();
        this.addToolBars(panel);
        // The toolbar builder's first component must be a JPanel whose children are all JToolBars;
        // createToolBar moves their buttons into the top toolbar.
        JPanel toolBars = (JPanel) panel.getComponent(0);
        panel.removeAll();
        this.selectionHandler.attach(this.getRootModel());
        JPanel header = new JPanel(new BorderLayout());
        this.topToolBar = this.createToolBar(toolBars);
        header.add(this.topToolBar, BorderLayout.NORTH);
        JToolBar gridBar = new JToolBar();
        // Each grid axis gets its own tinted icon, dark blue turned red for X, blue for Z and
        // green for Y; each spinner reuses its label's tooltip.
        JLabel label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingX.icon"), new Color(0, 0, 128), Color.RED, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingX.tooltip"));
        gridBar.add(label);
        // Spacing runs from 0.25 to 20 in steps of 0.25 and starts at 1.
        this.gridSpacingXSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.25, 20.0, 0.25));
        this.gridSpacingXSpinner.setToolTipText(label.getToolTipText());
        this.gridSpacingXSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridSpacingXSpinner);
        gridBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetX.icon"), new Color(0, 0, 128), Color.RED, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetX.tooltip"));
        gridBar.add(label);
        // Offset runs from -20 to 20 in steps of 0.1 and starts at 0.
        this.gridOffsetXSpinner = new JSpinner(new SpinnerNumberModel(0.0, -20.0, 20.0, 0.1));
        this.gridOffsetXSpinner.setToolTipText(label.getToolTipText());
        this.gridOffsetXSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridOffsetXSpinner);
        gridBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingZ.icon"), new Color(0, 0, 128), Color.BLUE, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingZ.tooltip"));
        gridBar.add(label);
        this.gridSpacingZSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.25, 20.0, 0.25));
        this.gridSpacingZSpinner.setToolTipText(label.getToolTipText());
        this.gridSpacingZSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridSpacingZSpinner);
        gridBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetZ.icon"), new Color(0, 0, 128), Color.BLUE, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetZ.tooltip"));
        gridBar.add(label);
        this.gridOffsetZSpinner = new JSpinner(new SpinnerNumberModel(0.0, -20.0, 20.0, 0.1));
        this.gridOffsetZSpinner.setToolTipText(label.getToolTipText());
        this.gridOffsetZSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridOffsetZSpinner);
        gridBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingY.icon"), new Color(0, 0, 128), Color.GREEN, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridSpacingY.tooltip"));
        gridBar.add(label);
        this.gridSpacingYSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.25, 20.0, 0.25));
        this.gridSpacingYSpinner.setToolTipText(label.getToolTipText());
        this.gridSpacingYSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridSpacingYSpinner);
        gridBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(this.createTintedIcon(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetY.icon"), new Color(0, 0, 128), Color.GREEN, 26));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.gridOffsetY.tooltip"));
        gridBar.add(label);
        this.gridOffsetYSpinner = new JSpinner(new SpinnerNumberModel(0.0, -20.0, 20.0, 0.1));
        this.gridOffsetYSpinner.setToolTipText(label.getToolTipText());
        this.gridOffsetYSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.gridOffsetYSpinner);
        // The separator closes the spacing and offset fields; the plane-position fields follow.
        gridBar.addSeparator();
        label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.xPositionYZPlane.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.xPositionYZPlane.tooltip"));
        gridBar.add(label);
        // Holds a fraction of the floor plane's x extent; updateFromScreen writes the normalized
        // picked x here.
        this.xPositionSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1));
        this.xPositionSpinner.setToolTipText(label.getToolTipText());
        this.xPositionSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.xPositionSpinner);
        this.acquireXYPlaneButton = new JToggleButton("X");
        this.acquireXYPlaneButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.acquireXYPlane.tooltip"));
        gridBar.add(this.acquireXYPlaneButton);
        gridBar.add(Box.createHorizontalStrut(10));
        label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.zPositionXYPlane.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.zPositionXYPlane.tooltip"));
        gridBar.add(label);
        this.zPositionSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1));
        this.zPositionSpinner.setToolTipText(label.getToolTipText());
        this.zPositionSpinner.addChangeListener(this.spinnerListener);
        gridBar.add(this.zPositionSpinner);
        this.acquireYZPlaneButton = new JToggleButton("Z");
        this.acquireYZPlaneButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.acquireYZPlane.tooltip"));
        gridBar.add(this.acquireYZPlaneButton);
        header.add(gridBar, BorderLayout.SOUTH);
        this.canvasPanel.add(header, BorderLayout.NORTH);
        // bind the DELETE key to the delete action on the canvas and the tree
        JComponent canvasComponent = (JComponent) this.getCanvasView().getControl();
        // The canvas and the tree map DELETE to the same shared delete action, so the key works
        // whichever of the two has focus.
        ActionMap actionMap = canvasComponent.getActionMap();
        actionMap.put(EditorActions.DELETE.getId(), super.getActions().get(EditorActions.DELETE.getId()));
        canvasComponent.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), EditorActions.DELETE.getId());
        JTree tree = (JTree) this.commandPanel.getControl();
        ActionMap treeActionMap = tree.getActionMap();
        treeActionMap.put(EditorActions.DELETE.getId(), super.getActions().get(EditorActions.DELETE.getId()));
        tree.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), EditorActions.DELETE.getId());
        // The cast requires the canvas view's control to be an ImageCanvas.
        this.canvasAdapter.setCanvas((ImageCanvas) canvasComponent);
        PropertySheet propertySheet = (PropertySheet) this.lookup(PropertySheet.class);
        propertySheet.createComponent();
        this.getViewer().getInspector().setPropertySheet(propertySheet);
        // Two cards: "propertiesOld" shows the controller's canvas panel in a scroll pane, and
        // "propertySheet" shows the sheet. onSelectionChanged switches between them and does
        // nothing until this panel exists.
        this.propertyCardPanel = new JPanel(new CardLayout());
        this.propertyCardPanel.add(this.sceneScrollPane, "propertiesOld");
        this.propertyCardPanel.add(propertySheet.getComponent(), "propertySheet");
        // setEditing posts compound edits to this manager, so an edit gesture must not end before
        // buildUi has run.
        this.undoManager = new DocumentUndoManager(this.getDocument());
    }

    /**
     * Builds the palette once and caches it in root. It fills the static labels, adds a camera
     * tool at the end of the first group and filters the second group. Later calls return the
     * cached tree unchanged.
     */
    @Override
    protected final PaletteRoot createRootNode() {
        if (this.root == null) {
            // The static labels are assigned before buildToolTree runs. The delete and
            // delete-nodes texts use the same key.
            EditorLabels.cameraToolLabel = ApplicationConfig.getLocalizedString("PhotoEditor.CameraTool_Label");
            EditorLabels.marqueeToolLabel = ApplicationConfig.getLocalizedString("PhotoEditor.MarqueeTool_Label");
            EditorLabels.marqueeNodesDescription = ApplicationConfig.getLocalizedString("PhotoEditor.MarqueeTool_Nodes_Desc");
            EditorLabels.undoText = ApplicationConfig.getLocalizedString("UndoAction.text");
            EditorLabels.undoPresentationText = UIManager.getString("AbstractUndoableEdit.undoText");
            EditorLabels.redoText = ApplicationConfig.getLocalizedString("RedoAction.text");
            EditorLabels.redoPresentationText = UIManager.getString("AbstractUndoableEdit.redoText");
            EditorLabels.deleteText = ApplicationConfig.getLocalizedString("DeleteAction.text");
            EditorLabels.deleteNodesText = ApplicationConfig.getLocalizedString("DeleteAction.text");
            this.root = ToolPaletteFactory.buildToolTree();
            PaletteGroup paletteGroup = (PaletteGroup) this.root.getChildren().get(0);
            AbstractItem cameraItem = new CameraItem(this);
            cameraItem.setLabel(ApplicationConfig.getLocalizedString("PhotoEditor.CameraTool_Label"));
            cameraItem.setDescription(ApplicationConfig.getLocalizedString("PhotoEditor.CameraTool_Desc"));
            cameraItem.setIcon(ToolPaletteFactory.loadImage("media/actions/camera.gif"));
            paletteGroup.addChild(-1, cameraItem);
            // drop the ellipse and rectangle overlay tools from the second group
            PaletteGroup toolGroup = (PaletteGroup) this.root.getChildren().get(1);
            List list = toolGroup.getChildren();
            // Walks from the last index down, so removing an item cannot shift one that has not
            // been visited yet.
            for (int n = list.size() - 1; n >= 0; n--) {
                AbstractItem item = (AbstractItem) list.get(n);
                ToolAction toolAction;
                // Items that are not ToolActions are kept. Because && short-circuits, toolAction
                // is assigned before the second class comparison reads it.
                if (item instanceof ToolAction && ((toolAction = (ToolAction) item).getToolClass() == EllipseOverlayShape.class
                        || toolAction.getToolClass() == RectangleOverlayShape.class)) {
                    toolGroup.remove(item);
                }
            }
        }
        return this.root;
    }

    /**
     * Returns whichever ImageCanvas is current, which is the one buildUi created once it has run.
     */
    @Override
    protected final Component getCanvas() {
        return this.imageCanvas;
    }

    /**
     * After the base setup, looks up the zoom controller and builds the scene view manager. The
     * manager is registered in the split pane and shown over the container model. The renderer is
     * given the same container model, so the scene view and the rendering share one scene.
     */
    @Override
    protected final void initContext() {
        super.initContext();
        this.zoomController = (ZoomController) this.lookup(ZoomController.class);
        this.viewManager = new SceneViewManager();
        this.viewManager.setEditor(this);
        this.viewManager.setZoomController(this.zoomController);
        this.viewManager.setRootModel(this.getRootModel());
        this.viewManager.setPartFactory(new PartFactory());
        this.getSplitPane().addView(this.viewManager);
        this.viewManager.setContents(this.getContainerModel());
        this.photoRenderer.setScene(this.getContainerModel());
    }

    /**
     * Registers the pattern assignment under the id "AssignPatternAction" in both the action map
     * and the toolbar ids. It must run before createToolBar, which wraps this action in a button.
     */
    @Override
    protected final void createActions() {
        super.createActions();
        this.assignPatternAction = new AssignPatternAction(this, this);
        this.assignPatternAction.setId("AssignPatternAction");
        super.getActions().put(this.assignPatternAction.getId(), this.assignPatternAction);
        this.getToolbarActionIds().add(this.assignPatternAction.getId());
    }

    /**
     * If the controller's scene properties hold a "scene" entry, that object is loaded as a
     * ProcessContext; any other type fails the cast. Otherwise a ground diamond shape sized to the
     * floor is created and added to the container.
     */
    @Override
    protected final void applyDefaultSelection() {
        Object scene = this.editorController.getSceneProperties() != null
                ? this.editorController.getSceneProperties().getProperty("scene") : null;
        if (scene != null) {
            this.loadScene((ProcessContext) scene);
            return;
        }
        // no stored scene: start with a ground shape
        ContainerModel containerModel = this.getContainerModel();
        DiagramShape diagramShape = new DiamondShape();
        diagramShape.setId(DiagramShape.groundName);
        diagramShape.setReferenceSegment(1);
        this.configureNode(diagramShape);
        containerModel.addChild(diagramShape, -1);
    }

    /**
     * Gives the shape a rectangular outline centred on the origin and sized to the floor, then
     * refreshes its view. Example: width 4 and depth 6 give the rectangle (-2, -3, 4, 6).
     */
    private void configureNode(DiagramShape diagramShape) {
        Vector2d floorSize = this.createFloorSize();
        diagramShape.setOutline(new Rectangle2D.Double(-floorSize.x / 2.0, -floorSize.y / 2.0, floorSize.x, floorSize.y));
        diagramShape.updateBounds();
        this.refreshNode(diagramShape);
    }

    /**
     * Does nothing before initContext has created viewManager, or when no view part is mapped to
     * the shape.
     */
    private void refreshNode(DiagramShape diagramShape) {
        ModelView editPart;
        if (this.viewManager != null && (editPart = (ModelView) this.viewManager.getPartMap().get(diagramShape)) != null) {
            editPart.updateShape();
        }
    }

    @Override
    public final ActionMap getActions() {
        return super.getActions();
    }

    /**
     * Shows the property sheet card when the first selected item is an EditPartHost whose model is
     * not a ProcessContext. A null or empty selection, or the scene itself, shows the old
     * properties card. The overlay layer is active only while the old card is shown and the active
     * palette item is not a TransformNode.
     */
    @Override
    public final void onSelectionChanged(EditorPart part, Selection selection) {
        super.onSelectionChanged(part, selection);
        if (this.propertyCardPanel == null) {
            return;
        }
        boolean showPropertySheet = false;
        Object first;
        // selection instanceof Selection is false only when selection is null.
        if (selection instanceof Selection && (first = selection.getFirst()) != null && first instanceof EditPartHost
                && !(((EditPartHost) first).getModel() instanceof ProcessContext)) {
            showPropertySheet = true;
        }
        CardLayout layout = (CardLayout) this.propertyCardPanel.getLayout();
        if (showPropertySheet) {
            layout.show(this.propertyCardPanel, "propertySheet");
        } else {
            layout.show(this.propertyCardPanel, "propertiesOld");
        }
        boolean overlayActive = !showPropertySheet && !(this.getRootModel().getActiveItem() instanceof TransformNode);
        ViewProperties viewProperties = (ViewProperties) this.viewManager.getView();
        ((ViewLayer) viewProperties.getOverlay()).setActive(overlayActive);
    }

    /**
     * These getters return null until buildUi has created the components.
     */
    public final JToolBar getTopToolBar() {
        return this.topToolBar;
    }

    public final Component getPropertyCard() {
        return this.propertyCardPanel;
    }

    public final Component getCanvasPanel() {
        return this.canvasPanel;
    }

    public final Component getPropertyPanel() {
        return this.propertyPanel;
    }

    /**
     * Each panel that was built must still have a parent here. The render thread is shut down and
     * the renderer is disposed in every case.
     */
    public final void dispose() {
        if (this.propertyCardPanel != null) {
            this.propertyCardPanel.getParent().remove(this.propertyCardPanel);
        }
        if (this.canvasPanel != null) {
            this.canvasPanel.getParent().remove(this.canvasPanel);
        }
        if (this.propertyPanel != null) {
            this.propertyPanel.getParent().remove(this.propertyPanel);
        }
        // shutdown lets an already queued render finish but accepts no new tasks.
        if (this.renderExecutor != null) {
            this.renderExecutor.shutdown();
        }
        this.photoRenderer.dispose();
    }

    /**
     * Builds the top toolbar in this order: display toggles, the moved buttons of each
     * sub-toolbar, the region update button, the pattern chooser with its assign button, then the
     * height, roll, install-angle and zoom spinners. It needs zoomController and
     * assignPatternAction to be set already.
     */
    private JToolBar createToolBar(JPanel toolBars) {
        JToolBar jToolBar = new JToolBar();
        this.combineButton = new JToggleButton(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.combine.icon")));
        this.combineButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.combine.tooltip"));
        // The combine toggle starts from the renderer's current state. The Y-planes and 2D toggles
        // start selected.
        this.combineButton.setSelected(this.photoRenderer.isCombined());
        this.combineButton.addItemListener(this.itemListener);
        jToolBar.add(this.combineButton);
        jToolBar.add(Box.createHorizontalStrut(5));
        this.alwaysShowGridButton = new JToggleButton(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.alwaysShowGrid.icon")));
        this.alwaysShowGridButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.alwaysShowGrid.tooltip"));
        this.alwaysShowGridButton.addItemListener(this.itemListener);
        jToolBar.add(this.alwaysShowGridButton);
        jToolBar.add(Box.createHorizontalStrut(5));
        this.showYPlanesButton = new JToggleButton(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.showYPlanes.icon")));
        this.showYPlanesButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.showYPlanes.tooltip"));
        this.showYPlanesButton.setSelected(true);
        this.showYPlanesButton.addItemListener(this.itemListener);
        jToolBar.add(this.showYPlanesButton);
        JToggleButton show2DButton = new JToggleButton(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.show2D.icon")));
        show2DButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.show2D.tooltip"));
        show2DButton.setSelected(true);
        // Unlike the other toggles, the 2D toggle reports through the canvas adapter as an action
        // listener.
        show2DButton.addActionListener(this.canvasAdapter);
        jToolBar.add(show2DButton);
        jToolBar.addSeparator();
        // move the buttons of each given toolbar into this one
        int n = 0;
        while (n < toolBars.getComponentCount()) {
            JToolBar subBar = (JToolBar) toolBars.getComponent(n);
            // Always takes component 0, because Container.add removes a component from its old
            // parent; the count is fixed before the loop. Example: a sub-bar with three buttons
            // runs with remaining at 2, 1 and 0, moving all three.
            int remaining = subBar.getComponentCount() - 1;
            while (remaining >= 0) {
                jToolBar.add(subBar.getComponent(0));
                --remaining;
            }
            // Puts separators only between sub-bars. toolBars keeps its own child count because
            // only the sub-bars' children move.
            if (n != toolBars.getComponentCount() - 1) {
                jToolBar.addSeparator();
            }
            ++n;
        }
        // This icon path is a literal resource path, not a localized key.
        this.updateRegionsButton = new JButton(PhotoEditorPanel.loadIcon("media/update_floor_regions.gif"));
        this.updateRegionsButton.setToolTipText(ApplicationConfig.getLocalizedString("CommandPanel.Update_Floor_Regions"));
        this.updateRegionsButton.addActionListener(this.regionsListener);
        jToolBar.add(this.updateRegionsButton);
        jToolBar.addSeparator();
        JComboBox comboBox = new JComboBox(this.patternListModel);
        comboBox.setRenderer(new PatternCellRenderer(this));
        jToolBar.add(comboBox);
        JButton assignButton = new JButton(this.assignPatternAction);
        assignButton.setText(ApplicationConfig.getLocalizedString("PhotoEditor.assignPattern.text"));
        assignButton.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.assignPattern.tooltip"));
        jToolBar.add(assignButton);
        jToolBar.addSeparator();
        JLabel label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.height.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.height.tooltip"));
        jToolBar.add(label);
        // The camera height starts at 1.8 unless the position field holds a vector, in which case
        // its y value is used; text that fails to parse keeps 1.8. The range is 0.001 to 99.
        double height = 1.8;
        String text;
        if ((text = this.editorController.positionField.getText()) != null && text.length() > 0) {
            try {
                height = UnitConverter.parseVector(text).y;
            }
            catch (NumberFormatException e) {}
        }
        // The height and roll spinners notify angleListener; the other spinners notify
        // spinnerListener.
        this.heightSpinner = new JSpinner(new BoundedSpinnerModel(this, height, 0.001, 99.0, 0.2));
        this.heightSpinner.setToolTipText(label.getToolTipText());
        this.heightSpinner.addChangeListener(this.angleListener);
        jToolBar.add(this.heightSpinner);
        jToolBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.roll.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.roll.tooltip"));
        jToolBar.add(label);
        // Roll runs from -90 to 90 in steps of 0.1. setRollDisplay then shows the camera
        // parameters' roll in degrees without firing the listener.
        this.rollSpinner = new JSpinner(new BoundedSpinnerModel(this, 0.0, -90.0, 90.0, 0.1));
        this.rollSpinner.setToolTipText(label.getToolTipText());
        this.rollSpinner.addChangeListener(this.angleListener);
        this.setRollDisplay(this.cameraParameters.getRoll());
        jToolBar.add(this.rollSpinner);
        jToolBar.addSeparator();
        label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.installAngle.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.installAngle.tooltip"));
        jToolBar.add(label);
        // Install angle is a whole number of degrees from 0 to 360, in steps of 5.
        this.installAngleSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 360, 5));
        this.installAngleSpinner.setToolTipText(label.getToolTipText());
        this.installAngleSpinner.addChangeListener(this.spinnerListener);
        jToolBar.add(this.installAngleSpinner);
        jToolBar.add(Box.createHorizontalStrut(5));
        label = new JLabel(PhotoEditorPanel.loadIcon(ApplicationConfig.getLocalizedString("PhotoEditor.zoom.icon")));
        label.setToolTipText(ApplicationConfig.getLocalizedString("PhotoEditor.zoom.tooltip"));
        jToolBar.add(label);
        // The spinner works in percent and the zoom controller in factors. 1 to 1600 percent gives
        // the range 0.01 to 16, and the spinner starts at 100 and steps by 25.
        double maxZoomPercent = 1600.0;
        this.zoomController.setZoomRange(new double[]{1.0 / 100.0, maxZoomPercent / 100.0});
        this.zoomSpinner = new JSpinner(new SpinnerNumberModel(100.0, 1.0, maxZoomPercent, 25.0));
        this.zoomSpinner.setToolTipText(label.getToolTipText());
        this.zoomSpinner.addChangeListener(this.spinnerListener);
        jToolBar.add(this.zoomSpinner);
        return jToolBar;
    }

    /**
     * Loads the icon and filters its image through a TintFilter built from the two colours, with a
     * tolerance of 26 on each channel. The result replaces the icon's image.
     */
    private ImageIcon createTintedIcon(String resPath, Color fromColor, Color toColor, int dotSize) {
        ImageIcon icon = PhotoEditorPanel.loadIcon(resPath);
        Image image = icon.getImage();
        TintFilter filter = new TintFilter(fromColor, toColor);
        filter.redTolerance = 26;
        filter.greenTolerance = 26;
        filter.blueTolerance = 26;
        FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
        icon.setImage(Toolkit.getDefaultToolkit().createImage(source));
        return icon;
    }

    /**
     * Converts radians to degrees and subtracts 360 from anything above 90. Example: 6.1 rad is
     * about 349.5 degrees and is shown as -10.5. The listener is detached during setValue, so this
     * display update does not feed back into the camera. Before createToolBar has run this does
     * nothing.
     */
    private void setRollDisplay(float radianAngle) {
        if (this.rollSpinner == null) {
            return;
        }
        float roll = (float) Math.toDegrees(radianAngle);
        if (roll > 90.0f) {
            roll -= 360.0f;
        }
        this.rollSpinner.removeChangeListener(this.angleListener);
        this.rollSpinner.setValue(new Double(roll));
        this.rollSpinner.addChangeListener(this.angleListener);
    }

    /**
     * Unprojects the screen point onto the floor plane and returns if it misses. Each coordinate
     * is then normalized against the plane's corners. Example: corners -2 and 2 with a hit at x 1
     * give (1+2)/4 = 0.75. Only the spinners selected by the flags are set, which fires their
     * change listener.
     */
    public final void updateFromScreen(int x, int y, boolean updateX, boolean updateZ) {
        FloorPlane floorPlane = this.photoRenderer.getFloorPlane();
        // map the picked point into the 0..1 range of the plane's extent
        Vector3 point = floorPlane.unproject(x, y, CoordinateSystem.createDefault());
        if (point == null) {
            return;
        }
        point.x = (point.x - floorPlane.minCorner.x) / (floorPlane.maxCorner.x - floorPlane.minCorner.x);
        point.z = (point.z - floorPlane.minCorner.z) / (floorPlane.maxCorner.z - floorPlane.minCorner.z);
        if (point == null) {
            return;
        }
        if (updateX) {
            this.xPositionSpinner.setValue(new Double(point.x));
        }
        if (updateZ) {
            this.zPositionSpinner.setValue(new Double(point.z));
        }
    }

    /**
     * Called with true when a gesture starts and false when it ends. Unless the always-show-grid
     * toggle is on, the grid is visible only while editing. When an edit ends with a pending
     * update, the camera is written back into the position and orientation fields and every scene
     * node is refreshed. The compound undo edit is created at the start, then closed and posted
     * only if it recorded something. A false call with no open compound skips the undo step.
     */
    public final void setEditing(boolean editing) {
        if (!this.alwaysShowGridButton.isSelected()) {
            this.photoRenderer.setGridVisible(editing);
        }
        if (!editing && this.pendingUpdate) {
            this.photoRenderer.refresh();
            this.setRollDisplay(this.photoRenderer.getRoll());
            this.editorController.positionField.setText(UnitConverter.formatVector(this.cameraParameters.getPosition()));
            this.editorController.orientationField.setText(UnitConverter.formatOrientation(this.cameraParameters.getOrientation()));
            this.refreshAllNodes();
        }
        if (editing) {
            this.undoCompound = new UndoStateEdit(new ViewUndoEdit(this));
        } else if (this.undoCompound != null) {
            this.undoCompound.end();
            if (this.undoCompound.size() > 0) {
                this.undoManager.postEdit(this.undoCompound);
            }
            this.undoCompound = null;
        }
    }

    /**
     * Each of these three setters adjusts the camera parameters and re-renders at once. The text
     * fields are updated only when editing ends.
     */
    public final void setPosition(float xPos, float yPos, float zPos) {
        this.cameraParameters.adjustPosition(xPos, yPos, zPos);
        this.refreshRendering();
    }

    public final void setPlanePosition(float xPos, float zPos) {
        this.cameraParameters.adjustPlane(xPos, zPos);
        this.refreshRendering();
    }

    public final void setInstallAngle(float radianAngle) {
        this.cameraParameters.adjustAngle(radianAngle);
        this.refreshRendering();
    }

    /**
     * Marks the update as pending, pushes the camera to the renderer, redraws and syncs the roll
     * display.
     */
    private void refreshRendering() {
        this.pendingUpdate = true;
        this.photoRenderer.setCamera(this.cameraParameters.getPosition(), this.cameraParameters.getOrientation());
        this.photoRenderer.refresh();
        this.setRollDisplay(this.photoRenderer.getRoll());
    }

    /**
     * Turns the zoom percent into a factor, returning 1.0 before the zoom spinner exists. intValue
     * truncates the percent: 150.7 becomes 150, which gives 1.5. A null value counts as 100.
     */
    private double getZoomFactor() {
        if (this.zoomSpinner == null) {
            return 1.0;
        }
        Number number = (Number) this.zoomSpinner.getValue();
        double percent = number != null ? number.intValue() : 100.0;
        return percent / 100.0;
    }

    /**
     * Reads the file named by the field, relative to the project directory. A missing or
     * unreadable file, an IOException, or a format ImageIO cannot decode leaves image null. The
     * renderer always receives the result, even null. Camera, grid and target settings are applied
     * and the scene rebuilt only when a photo was loaded. Returns the zoom-scaled image or null.
     */
    public final BufferedImage loadPhoto() {
        BufferedImage image = null;
        File file = new File(this.project.getDirectory(), this.editorController.fileNameField.getText());
        if (file.exists() && file.canRead()) {
            try {
                image = ImageIO.read(file);
            }
            catch (IOException e) {
                log.log(Level.SEVERE, "Can't read file \"" + file + "\"", e);
            }
        }
        // Writes the unscaled dimensions, because scaling happens further down.
        if (image != null && !this.editorController.autoSizeCheck.isSelected()) {
            this.editorController.imageWidthSpinner.setValue(image.getWidth());
            this.editorController.imageHeightSpinner.setValue(image.getHeight());
        }
        double zoom = this.getZoomFactor();
        if (image != null && zoom != 1.0) {
            AffineTransform scaleInstance = AffineTransform.getScaleInstance(zoom, zoom);
            // The scaled copy replaces the original, so every later pixel coordinate is in zoomed
            // space.
            AffineTransformOp op = new AffineTransformOp(scaleInstance, AffineTransformOp.TYPE_BILINEAR);
            image = op.filter(image, null);
        }
        // zoomController is still null if this runs before initContext.
        if (this.zoomController != null && this.zoomController.getZoom() != zoom) {
            this.zoomController.setZoom(this.getZoomFactor());
        }
        this.photoRenderer.setPhoto(image);
        if (image != null) {
            this.applyCameraSettings();
            this.applyGridSettings();
            this.applyTargetPoint();
            this.photoRenderer.rebuild();
            this.photoRenderer.refresh();
        }
        // The roll display and the layout are refreshed whether or not a photo was loaded.
        this.setRollDisplay(this.photoRenderer.getRoll());
        this.imageCanvas.getParent().invalidate();
        this.imageCanvas.getParent().validate();
        return image;
    }

    /**
     * Parses position and orientation from the text fields; empty or unparseable text keeps the
     * default objects. Field of view falls back to 60 when the spinner value is not a Number. The
     * crop rectangle is scaled by the zoom factor to match the scaled photo: (10, 20, 300, 200) at
     * 1.5 becomes (15, 30, 450, 300), with truncation. The camera parameters are set last, so
     * later adjustments start from these values.
     */
    protected final void applyCameraSettings() {
        if (this.photoRenderer.getPhoto() == null) {
            return;
        }
        Vector3 position = new Vector3();
        String text;
        if ((text = this.editorController.positionField.getText()) != null && text.length() > 0) {
            try {
                position = UnitConverter.parseVector(text);
            }
            catch (NumberFormatException e) {}
        }
        Orientation orientation = new Orientation();
        String orientationText;
        if ((orientationText = this.editorController.orientationField.getText()) != null && orientationText.length() > 0) {
            try {
                orientation = UnitConverter.parseOrientation(orientationText);
            }
            catch (NumberFormatException e) {}
        }
        this.photoRenderer.setCamera(position, orientation);
        double fieldOfView = 60.0;
        Object value = this.editorController.fieldOfViewSpinner.getValue();
        if (value != null && value instanceof Number) {
            fieldOfView = ((Number) value).doubleValue();
        }
        this.photoRenderer.setFieldOfView(fieldOfView);
        Rectangle rectangle;
        double zoom;
        if ((rectangle = this.editorController.getCropRect()) != null && (zoom = this.getZoomFactor()) != 1.0) {
            rectangle.x = (int) (rectangle.x * zoom);
            rectangle.y = (int) (rectangle.y * zoom);
            rectangle.width = (int) (rectangle.width * zoom);
            rectangle.height = (int) (rectangle.height * zoom);
        }
        this.photoRenderer.setCropRect(rectangle);
        this.cameraParameters.setPosition(position);
        this.cameraParameters.setOrientation(orientation);
        this.cameraParameters.applyChanges();
    }

    /**
     * Uses the same origin-centred floor rectangle as configureNode, so the render region and the
     * ground outline match.
     */
    protected final void applyGridSettings() {
        Vector2d floorSize = this.createFloorSize();
        Region region = Region.fromRect(-(floorSize.x / 2.0), -(floorSize.y / 2.0), floorSize.x, floorSize.y);
        this.photoRenderer.setFloorRegion(region);
    }

    /**
     * Reads width and depth from the floor spinners, using 4.0 for any value that is not a Number.
     * The vector's x is the width and its y is the depth.
     */
    private Vector2d createFloorSize() {
        Object value;
        double width = 4.0;
        value = this.editorController.floorWidthSpinner.getValue();
        if (value != null && value instanceof Number) {
            width = ((Number) value).doubleValue();
        }
        double depth = 4.0;
        value = this.editorController.floorDepthSpinner.getValue();
        if (value != null && value instanceof Number) {
            depth = ((Number) value).doubleValue();
        }
        return new Vector2d(width, depth);
    }

    /**
     * Passes null for any target axis whose spinner value is not a Number, so the renderer
     * receives each axis separately.
     */
    protected final void applyTargetPoint() {
        Object value;
        Double targetX = null;
        value = this.editorController.targetXSpinner.getValue();
        if (value != null && value instanceof Number) {
            targetX = new Double(((Number) value).doubleValue());
        }
        Double targetY = null;
        value = this.editorController.targetYSpinner.getValue();
        if (value != null && value instanceof Number) {
            targetY = new Double(((Number) value).doubleValue());
        }
        Double targetZ = null;
        value = this.editorController.targetZSpinner.getValue();
        if (value != null && value instanceof Number) {
            targetZ = new Double(((Number) value).doubleValue());
        }
        this.photoRenderer.setTargetValues(targetX, targetY, targetZ);
    }

    /**
     * Does nothing without a photo. Otherwise the renderer's sample at the given pixel is written
     * into the target X spinner.
     */
    public final void pickGridValue(int x, int y) {
        if (this.photoRenderer.getPhoto() == null) {
            return;
        }
        int value = this.photoRenderer.sampleValue(x, y, 1);
        this.editorController.targetXSpinner.setValue(new Double(value));
    }

    /**
     * Moves the average halfway toward 128. Example: 200 becomes 72, then 36, then 164. Integer
     * division truncates toward zero: 51 becomes -77, then -38, then 90. The result goes into the
     * target X spinner, and nothing happens without a photo.
     */
    public final void centerHeightValue() {
        if (this.photoRenderer.getPhoto() == null) {
            return;
        }
        int average = this.photoRenderer.averageValue(-1);
        average -= 128;
        int target = average / 2 + 128;
        this.editorController.targetXSpinner.setValue(new Double(target));
    }

    /**
     * Swaps the image shown by the current canvas and repaints it.
     */
    protected final void showImage(BufferedImage image) {
        this.imageCanvas.setImage(image);
        this.imageCanvas.repaint();
    }

    /**
     * The executor is created on the first call. renderQueue holds tasks waiting while the worker
     * is busy, so at most one task runs and one waits. Once dispose has shut the executor down,
     * execute rejects new tasks.
     */
    public final void queueRender() {
        // single worker; a new request is dropped while one is still waiting
        if (this.renderExecutor == null) {
            this.renderQueue = new LinkedBlockingQueue();
            this.renderExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, this.renderQueue);
        } else if (this.renderQueue.size() > 0) {
            return;
        }
        this.renderExecutor.execute(new RenderTask(this));
    }

    /**
     * Starts the recursive refresh at the top of the scene.
     */
    protected final void refreshAllNodes() {
        this.refreshNodes(this.getContainerModel());
    }

    /**
     * Visits the tree depth first. Ground shapes are resized to the floor through configureNode;
     * other shapes only get a view refresh. Each DiagramShape's own children are visited too,
     * while children that are not DiagramShapes are skipped along with their subtrees.
     */
    private void refreshNodes(ContainerModel containerModel) {
        for (TransformNode transformNode : (List<TransformNode>) containerModel.getChildren()) {
            if (transformNode instanceof DiagramShape) {
                DiagramShape diagramShape = (DiagramShape) transformNode;
                if (diagramShape.isGround()) {
                    this.configureNode(diagramShape);
                } else {
                    this.refreshNode(diagramShape);
                }
                this.refreshNodes(diagramShape);
            }
        }
    }

    /**
     * Checks only top-level children. The first ground shape is resized to the current floor and
     * the search stops; if there is none, nothing happens.
     */
    protected final void selectFirstActive() {
        ProcessContext containerModel = this.getContainerModel();
        for (TransformNode transformNode : (List<TransformNode>) containerModel.getChildren()) {
            DiagramShape diagramShape;
            if (transformNode instanceof DiagramShape && (diagramShape = (DiagramShape) transformNode).isGround()) {
                this.configureNode(diagramShape);
                return;
            }
        }
    }

    /**
     * Resolves the path through the application's resource locator. Most callers pass a localized
     * key's value; the region button passes a literal path.
     */
    private static ImageIcon loadIcon(String path) {
        return new ImageIcon(ApplicationConfig.resources.getResource(path));
    }
}
