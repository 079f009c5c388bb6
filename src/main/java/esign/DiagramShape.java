package esign;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A shape of the photo editor scene. Its path holds the corners in image pixels (unzoomed), its
 * outline the same shape on the floor plane in metres; ShapeNode keeps the two in step. Shapes
 * nest: the children of a shape are shapes too.
 * <p>
 * Content type 1 lays the assigned material (a pattern) into the shape, 2 fills it with the
 * default colour.
 */
public class DiagramShape extends ContainerModel {

    /** Id of the ground shape, whose outline is the floor and whose path follows from it. */
    public static final String groundName = "ground";

    /** Material marker: the shape takes the material of its parent. Compared by identity. */
    public static final String parentName = "parent";

    public static final String LOCATION = "Shape.Location";
    public static final String SIZE = "Shape.Size";
    public static final String COLOR = "Shape.Color";
    public static final String CONTENT_TYPE = "Shape.ContentType";
    public static final String AUTO_ALIGNMENT = "Shape.AutoAlignment";
    public static final String OPAQUE = "Shape.Opaque";

    private String id;
    private String objectType;
    private Object material;
    private int menuOrderOffset;
    private boolean opaque = true;
    private int contentType = 1;
    private int referenceSegment = -1;
    private boolean automaticAlignment = true;
    private Color defaultColor;
    private Shape outline;
    private Rectangle2D bounds = new Rectangle2D.Double();
    protected PointList path;

    public DiagramShape() {
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final boolean isGround() {
        return groundName.equals(id);
    }

    public final String getObjectType() {
        return objectType;
    }

    public final void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * @return the material (a pattern), parentName, or null
     */
    public final Object getMaterial() {
        return material;
    }

    public final void setMaterial(Object material) {
        this.material = material;
    }

    public final int getMenuOrderOffset() {
        return menuOrderOffset;
    }

    public final void setMenuOrderOffset(int menuOrderOffset) {
        this.menuOrderOffset = menuOrderOffset;
    }

    public final boolean isOpaque() {
        return opaque;
    }

    public final void setOpaque(boolean opaque) {
        boolean old = this.opaque;
        this.opaque = opaque;
        firePropertyChange(OPAQUE, Boolean.valueOf(old), Boolean.valueOf(opaque));
    }

    public final int getContentType() {
        return contentType;
    }

    public final void setContentType(int contentType) {
        int old = this.contentType;
        this.contentType = contentType;
        firePropertyChange(CONTENT_TYPE, new Integer(old), new Integer(contentType));
    }

    /**
     * @return index of the path segment the laying is aligned to, -1 for none
     */
    public final int getReferenceSegment() {
        return referenceSegment;
    }

    public final void setReferenceSegment(int referenceSegment) {
        this.referenceSegment = referenceSegment;
    }

    public final boolean isAutomaticAlignment() {
        return automaticAlignment;
    }

    public final void setAutomaticAlignment(boolean automaticAlignment) {
        boolean old = this.automaticAlignment;
        this.automaticAlignment = automaticAlignment;
        firePropertyChange(AUTO_ALIGNMENT, Boolean.valueOf(old), Boolean.valueOf(automaticAlignment));
    }

    public final Color getDefaultColor() {
        return defaultColor;
    }

    public final void setDefaultColor(Color defaultColor) {
        Color old = this.defaultColor;
        this.defaultColor = defaultColor;
        firePropertyChange(COLOR, old, defaultColor);
    }

    /**
     * @return the outline on the floor plane (metres), null before it was set
     */
    public final Shape getShape() {
        return outline;
    }

    /**
     * Sets the outline without an event: the views set it while they update.
     */
    public final void setOutline(Shape outline) {
        this.outline = outline;
    }

    /**
     * @return the system of the plane the shape lies on; null, the floor plane
     */
    public final CoordinateSystem getMask() {
        return null;
    }

    public PointList getPath() {
        return path;
    }

    public final void setPath(PointList path) {
        this.path = path;
        firePropertyChange("points", null, null);
    }

    /**
     * @return the bounds computed by updateBounds or updateGroupBounds
     */
    public final Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * Bounds of the outline alone; empty without an outline.
     */
    public final void updateBounds() {
        bounds = outline != null ? outline.getBounds2D() : new Rectangle2D.Double();
    }

    /**
     * Bounds of the outline and of the child shapes' bounds, which must be up to date.
     */
    public final void updateGroupBounds() {
        updateBounds();
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DiagramShape) {
                Rectangle2D child = ((DiagramShape) children.get(i)).getBounds();
                if (bounds.isEmpty()) {
                    bounds = (Rectangle2D) child.clone();
                } else if (!child.isEmpty()) {
                    bounds.add(child);
                }
            }
        }
    }

    /**
     * Location (Shape.Location) and size (Shape.Size) are those of the path's bounds, as
     * ControlPoints (x, y) and (width, height).
     */
    @Override
    public Object getProperty(String id) {
        if (LOCATION.equals(id) || SIZE.equals(id)) {
            Rectangle r = pathBounds();
            return LOCATION.equals(id) ? new ControlPoint(r.x, r.y) : new ControlPoint(r.width, r.height);
        }
        if (COLOR.equals(id)) {
            return defaultColor;
        }
        if (CONTENT_TYPE.equals(id)) {
            return new Integer(contentType);
        }
        if (AUTO_ALIGNMENT.equals(id)) {
            return Boolean.valueOf(automaticAlignment);
        }
        if (OPAQUE.equals(id)) {
            return Boolean.valueOf(opaque);
        }
        return super.getProperty(id);
    }

    /**
     * A new location moves the path, a new size scales it from its top left corner.
     */
    @Override
    public void setProperty(String id, Object value) {
        if (LOCATION.equals(id) || SIZE.equals(id)) {
            if (path == null || path.size() == 0) {
                return;
            }
            Rectangle r = pathBounds();
            ControlPoint p = (ControlPoint) value;
            ControlPoint point = new ControlPoint();
            for (int i = 0; i < path.size(); i++) {
                path.getPoint(point, i);
                if (LOCATION.equals(id)) {
                    point.x += p.x - r.x;
                    point.y += p.y - r.y;
                } else {
                    point.x = r.x + (r.width == 0 ? 0 : (int) Math.round((point.x - r.x) * (double) p.x / r.width));
                    point.y = r.y + (r.height == 0 ? 0 : (int) Math.round((point.y - r.y) * (double) p.y / r.height));
                }
                path.setPoint(point, i);
            }
            firePropertyChange(id, null, value);
        } else if (COLOR.equals(id)) {
            setDefaultColor((Color) value);
        } else if (CONTENT_TYPE.equals(id)) {
            setContentType(((Number) value).intValue());
        } else if (AUTO_ALIGNMENT.equals(id)) {
            setAutomaticAlignment(((Boolean) value).booleanValue());
        } else if (OPAQUE.equals(id)) {
            setOpaque(((Boolean) value).booleanValue());
        } else {
            super.setProperty(id, value);
        }
    }

    private Rectangle pathBounds() {
        Rectangle r = null;
        ControlPoint point = new ControlPoint();
        for (int i = 0; path != null && i < path.size(); i++) {
            path.getPoint(point, i);
            if (r == null) {
                r = new Rectangle(point.x, point.y, 0, 0);
            } else {
                r.add(point.x, point.y);
            }
        }
        return r != null ? r : new Rectangle();
    }
}
