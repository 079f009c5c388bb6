package esign;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The canvas viewer of the photo editor: the parts of the scene's shapes over the photo. It draws
 * the shapes' paths (image pixels, times the zoom), finds the shape under a point, and passes the
 * canvas's events to the tools of the edit domain.
 */
public final class SceneViewManager extends ViewHolder implements GraphicalViewer {

    private static final Color OUTLINE = Color.WHITE;
    private static final Color SELECTED = new Color(255, 200, 0);

    private PhotoEditorPanel editor;
    private ZoomController zoomController;
    private RootModel rootModel;
    private PaletteEventHandler eventHandler;
    private final CanvasListener canvasListener = new CanvasListener();
    /** distance (canvas pixels) the selected shapes are drawn moved by while they are dragged */
    private int dragX;
    private int dragY;
    /** the layers of the tools' figures (the marquee, handles) by name, drawn over the shapes */
    private final Map layers = new LinkedHashMap();

    public SceneViewManager() {
        addPolicy(new SceneRoot());
        getAttributes().put(ShapeFactory.NO_KEY, new ShapeFactory() {
            public Figure createShape(Object name) {
                if (!layers.containsKey(name)) {
                    BaseComponent layer = new BaseComponent();
                    layer.setBounds(new IntRectangle(0, 0, 100000, 100000));
                    layers.put(name, layer);
                }
                return (Figure) layers.get(name);
            }
        });
    }

    /**
     * Works on the editor's canvas, with the editor's edit domain.
     */
    public final void setEditor(PhotoEditorPanel editor) {
        this.editor = editor;
        setEditDomain(editor.getEditDomain());
        setControl(editor.getCanvas());
    }

    public final void setZoomController(ZoomController zoomController) {
        this.zoomController = zoomController;
        zoomController.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshView();
            }
        });
    }

    /**
     * @param rootModel the model whose active item is drawn emphasised
     */
    public final void setRootModel(RootModel rootModel) {
        this.rootModel = rootModel;
    }

    public final double getZoom() {
        return zoomController != null ? zoomController.getZoom() : 1.0;
    }

    /**
     * @return the renderer whose camera the shapes are projected with
     */
    public final OffscreenRenderer getRenderer() {
        return editor.photoRenderer;
    }

    /**
     * Shows the scene; the editor follows its changes.
     */
    @Override
    public final void setContents(Object model) {
        super.setContents(model);
        if (model instanceof TransformNode) {
            editor.sceneListener.attach((TransformNode) model);
        }
    }

    @Override
    public final Component createControl(Container parent) {
        Component canvas = editor.getCanvas();
        parent.add(canvas);
        setControl(canvas);
        return canvas;
    }

    /**
     * The canvas draws this viewer's shapes; its events go to the edit domain's tools and to the
     * editor's plane picking and pointer read-out.
     */
    @Override
    protected final void hookControl() {
        super.hookControl();
        JComponent canvas = (JComponent) getControl();
        eventHandler = new PaletteEventHandler(getEditDomain(), this);
        eventHandler.setControl(canvas);
        if (canvas instanceof ImageCanvas) {
            ((ImageCanvas) canvas).setViewer(this);
        }
        canvas.addMouseListener(editor.mouseHandler);
        canvas.addMouseMotionListener(editor.pointerHandler);
        canvas.addFocusListener(canvasListener);
        canvas.addKeyListener(canvasListener);
        canvas.addMouseListener(canvasListener);
        canvas.addMouseMotionListener(canvasListener);
        canvas.addMouseWheelListener(canvasListener);
    }

    @Override
    protected final void unhookControl() {
        JComponent canvas = (JComponent) getControl();
        canvas.removeMouseListener(editor.mouseHandler);
        canvas.removeMouseMotionListener(editor.pointerHandler);
        canvas.removeFocusListener(canvasListener);
        canvas.removeKeyListener(canvasListener);
        canvas.removeMouseListener(canvasListener);
        canvas.removeMouseMotionListener(canvasListener);
        canvas.removeMouseWheelListener(canvasListener);
        if (canvas instanceof ImageCanvas) {
            ((ImageCanvas) canvas).setViewer(null);
        }
        super.unhookControl();
    }

    /**
     * Draws the shapes anew; the figures of the shapes' parts take the outlines shown.
     */
    public final void refreshView() {
        for (Iterator it = getPartMap().values().iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof ModelView && ((ModelView) part).getModel() instanceof DiagramShape) {
                Polygon polygon = toPolygon((DiagramShape) ((ModelView) part).getModel(), 0, 0);
                PointList points = new PointList();
                for (int i = 0; i < polygon.npoints; i++) {
                    points.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
                }
                ((ModelView) part).getState().setPoints(points);
            }
        }
        if (getControl() != null) {
            getControl().repaint();
        }
    }

    /**
     * @return the layer of the tools' figures of the name, made on first use
     */
    final Figure getLayer(String name) {
        Figure layer = ((ShapeFactory) getAttributes().get(ShapeFactory.NO_KEY)).createShape(name);
        layer.validate();
        return layer;
    }

    /**
     * @param dx distance (canvas pixels) the selected shapes are drawn moved by, 0 when none
     */
    final void setDragOffset(int dx, int dy) {
        dragX = dx;
        dragY = dy;
        refreshView();
    }

    /**
     * The deepest shape whose path holds the location, else the scene; then up the parents until
     * one is accepted and not excluded.
     */
    @Override
    public final EditPartHost findTargetAt(ControlPoint location, Collection excluded, FeedbackListener condition) {
        EditPartHost contents = ((PaletteItem) getRootPart()).getNodeModel();
        if (contents == null) {
            return null;
        }
        EditPartHost target = findShapeAt(contents, location, excluded);
        if (target == null) {
            target = contents;
        }
        for (; target != null; target = target.getParent()) {
            if (!excluded.contains(target) && (condition == null || condition.accept(target))) {
                return target;
            }
        }
        return null;
    }

    private EditPartHost findShapeAt(EditPartHost part, ControlPoint location, Collection excluded) {
        List children = part.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            EditPartHost child = (EditPartHost) children.get(i);
            if (excluded.contains(child)) {
                continue;
            }
            EditPartHost found = findShapeAt(child, location, excluded);
            if (found != null) {
                return found;
            }
            if (child.getModel() instanceof DiagramShape && toPolygon((DiagramShape) child.getModel(), 0, 0).contains(location.x, location.y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The path of the shape in canvas pixels, moved by the distance.
     */
    private Polygon toPolygon(DiagramShape shape, int dx, int dy) {
        Polygon polygon = new Polygon();
        PointList path = shape.getPath();
        ControlPoint point = new ControlPoint();
        double zoom = getZoom();
        for (int i = 0; path != null && i < path.size(); i++) {
            path.getPoint(point, i);
            polygon.addPoint((int) Math.round(point.x * zoom) + dx, (int) Math.round(point.y * zoom) + dy);
        }
        return polygon;
    }

    /**
     * Draws the floor extent while the overlay is active, then each shape's outline in its state's
     * colour; selected shapes show their corners, the active one a wider outline.
     */
    final void paintScene(Graphics2D g) {
        if (((ViewLayer) ((ViewProperties) getView()).getOverlay()).isActive()) {
            paintFloorExtent(g);
        }
        EditPartHost contents = getRootPart() != null ? ((PaletteItem) getRootPart()).getNodeModel() : null;
        if (contents != null) {
            paintShapes(g, contents);
        }
        for (Iterator it = layers.keySet().iterator(); it.hasNext();) {
            getLayer((String) it.next()).paint(new Painter(g));
        }
    }

    private void paintFloorExtent(Graphics2D g) {
        PhotoRenderer renderer = editor.photoRenderer;
        if (renderer.getPhoto() == null) {
            return;
        }
        FloorPlane plane = renderer.getFloorPlane();
        double[][] corners = { { plane.minCorner.x, plane.minCorner.z }, { plane.maxCorner.x, plane.minCorner.z },
                { plane.maxCorner.x, plane.maxCorner.z }, { plane.minCorner.x, plane.maxCorner.z } };
        g.setColor(Color.CYAN);
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
        for (int i = 0; i < 4; i++) {
            Point2D p = renderer.project(corners[i][0], 0, corners[i][1]);
            Point2D q = renderer.project(corners[(i + 1) % 4][0], 0, corners[(i + 1) % 4][1]);
            if (p != null && q != null) {
                g.drawLine((int) p.getX(), (int) p.getY(), (int) q.getX(), (int) q.getY());
            }
        }
    }

    private void paintShapes(Graphics2D g, EditPartHost part) {
        if (part.getModel() instanceof DiagramShape) {
            DiagramShape shape = (DiagramShape) part.getModel();
            boolean selected = part.getSelected() != EditPartHost.SELECTED_NONE;
            Polygon polygon = toPolygon(shape, selected ? dragX : 0, selected ? dragY : 0);
            Color color = part instanceof ModelView && ((ModelView) part).getState() instanceof ShapeState
                    ? ((ShapeState) ((ModelView) part).getState()).getColor() : null;
            boolean active = rootModel != null && rootModel.getActiveItem() == shape;
            g.setStroke(new BasicStroke(active ? 2.5f : 1.5f));
            g.setColor(selected ? SELECTED : color != null ? color : OUTLINE);
            g.drawPolygon(polygon);
            // a corner being dragged: the figure shows the outline the shape will get
            java.awt.Shape feedback = part instanceof ModelView ? ((ModelView) part).getState().getShape() : null;
            if (feedback != null && differs(((ModelView) part).getState().getPoints(), toPolygon(shape, 0, 0))) {
                g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
                g.draw(feedback);
            }
            if (selected) {
                for (int i = 0; i < polygon.npoints; i++) {
                    g.fillRect(polygon.xpoints[i] - 3, polygon.ypoints[i] - 3, 7, 7);
                }
            }
        }
        List children = part.getChildren();
        for (int i = 0; i < children.size(); i++) {
            paintShapes(g, (EditPartHost) children.get(i));
        }
    }

    private static boolean differs(PointList points, Polygon polygon) {
        if (points.size() != polygon.npoints) {
            return true;
        }
        ControlPoint p = new ControlPoint();
        for (int i = 0; i < polygon.npoints; i++) {
            points.getPoint(p, i);
            if (p.x != polygon.xpoints[i] || p.y != polygon.ypoints[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the canvas's events to the event handler, which hands them to the tools.
     */
    private final class CanvasListener implements FocusListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

        public void focusGained(FocusEvent e) {
            eventHandler.handleFocusGained(e);
        }

        public void focusLost(FocusEvent e) {
            eventHandler.handleFocusLost(e);
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            eventHandler.handleKeyPressed(e);
        }

        public void keyReleased(KeyEvent e) {
            eventHandler.handleKeyReleased(e);
        }

        public void mouseClicked(MouseEvent e) {
            eventHandler.handleMouseClicked(e);
        }

        /**
         * A click that picks a plane position or the floor brightness is not a tool's press.
         */
        public void mousePressed(MouseEvent e) {
            if ((editor.acquireXYPlaneButton == null
                    || !editor.acquireXYPlaneButton.isSelected() && !editor.acquireYZPlaneButton.isSelected())
                    && !editor.editorController.pickBrightnessButton.isSelected()) {
                eventHandler.handleMousePressed(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            eventHandler.handleMouseReleased(e);
        }

        public void mouseEntered(MouseEvent e) {
            eventHandler.handleMouseEntered(e);
        }

        public void mouseExited(MouseEvent e) {
            eventHandler.handleMouseExited(e);
        }

        public void mouseDragged(MouseEvent e) {
            eventHandler.handleMouseDragged(e);
        }

        public void mouseMoved(MouseEvent e) {
            eventHandler.handleMouseMoved(e);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            eventHandler.handleMouseWheelMoved(e);
        }
    }
}
