package esign;

import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class BendpointEditPolicy
extends HandlesEditPolicy
implements PropertyChangeListener {
    /**
     * Stands in for a link that had no shape, so "nothing saved" (null) differs from "saved a null
     * shape".
     */
    private static final DefaultShape defaultShape = new DefaultShape();
    private Shape savedShape;
    private boolean outsideBendpoint = false;
    /**
     * Static, so every instance shares these neighbour points.
     */
    private static final ControlPoint previousPoint = new ControlPoint();
    private static final ControlPoint nextPoint = new ControlPoint();

    @Override
    public final void activate() {
        super.activate();
        // Mirrored in deactivate; handles follow shape changes only while active.
        this.getLinkModel().addPropertyChangeListener("shape", this);
    }

    @Override
    protected final List createHandles() {
        BendableModel bendableModel = (BendableModel)this.getHost();
        ArrayList arrayList = new ArrayList();
        LinkModel linkModel = this.getLinkModel();
        PointList pointList = LinkModel.toPointList(linkModel.getShape());
        int n = 0;
        int n2 = 0;
        while (n2 < pointList.size()) {
            // Two handles per point, so the list holds twice as many handles as points.
            arrayList.add(new MoveHandle(bendableModel, n, n2));
            arrayList.add(new BendpointHandle(bendableModel, n + 1, n2));
            ++n;
            ++n2;
        }
        return arrayList;
    }

    @Override
    public final void deactivate() {
        this.getLinkModel().removePropertyChangeListener("shape", this);
        super.deactivate();
    }

    @Override
    public final void onCommandDone(Action u) {
        if ("move bendpoint".equals(u.getType()) || "create bendpoint".equals(u.getType())) {
            if (this.savedShape != null) {
                // The default marker means the link had no shape, so null is reapplied.
                if (this.savedShape == defaultShape) {
                    this.getLinkModel().applyShape(null);
                } else {
                    this.getLinkModel().applyShape(this.savedShape);
                }
            }
            // Cleared so the next drag captures the shape afresh.
            this.savedShape = null;
        }
    }

    @Override
    public final Command createCommand(Action u) {
        if ("move bendpoint".equals(u.getType())) {
            if (this.outsideBendpoint) {
                return this.createMoveAwayCommand((BendpointRequest)u);
            }
            return this.createMoveAlongCommand((BendpointRequest)u);
        }
        if ("create bendpoint".equals(u.getType())) {
            return this.createBendpointCommand((BendpointRequest)u);
        }
        return null;
    }

    protected final LinkModel getLinkModel() {
        return (LinkModel)((BendableModel)this.getHost()).getSource();
    }

    protected abstract Command createBendpointCommand(BendpointRequest request);

    protected abstract Command createMoveAwayCommand(BendpointRequest request);

    protected abstract Command createMoveAlongCommand(BendpointRequest request);

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Handles are rebuilt only while the host is selected.
        if (this.getHost().getSelected() != 0) {
            this.refreshHandles();
        }
    }

    private void initBendShape() {
        this.savedShape = this.getLinkModel().getShape();
        // A null shape is replaced by the marker so the restore can tell it apart.
        if (this.savedShape == null) {
            this.savedShape = defaultShape;
        }
        this.getLinkModel().applyShape(ShapeConverter.convert(this.savedShape));
    }

    @Override
    public final void applyRequest(Action u) {
        ControlPoint controlPoint;
        LinkModel linkModel;
        PointList pointList;
        if ("move bendpoint".equals(u.getType())) {
            BendpointRequest bendpointRequest = (BendpointRequest)u;
            ControlPoint controlPoint2 = new ControlPoint(bendpointRequest.getLocation());
            // Neighbours are found only while the bendpoint is still in the list; once removed,
            // the last neighbours are reused.
            if (!this.outsideBendpoint) {
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
                linkModel = this.getLinkModel();
                PointList pointList2 = LinkModel.toPointList(linkModel.getShape());
                controlPoint = pointList2.getPoint(bendpointRequest.getIndex());
                int n2 = -1;
                int n3 = -1;
                int n4 = 0;
                while (n4 < pointList.size()) {
                    // -1 means no distance yet; an exact hit ends the search early.
                    if (n3 == -1 || pointList.getPoint(n4).distance(controlPoint) < n3) {
                        n2 = n4;
                        n3 = pointList.getPoint(n4).distance(controlPoint);
                        if (n3 == 0) break;
                    }
                    ++n4;
                }
                pointList.getPoint(previousPoint, PointListUtil.resolveIndex(pointList, n2 - 1));
                this.getLinkModel().translateToAbsolute(previousPoint);
                pointList.getPoint(nextPoint, PointListUtil.resolveIndex(pointList, n2 + 1));
                this.getLinkModel().translateToAbsolute(nextPoint);
            }
            controlPoint = previousPoint;
            ControlPoint controlPoint3 = nextPoint;
            ControlPoint controlPoint4 = controlPoint2;
            ControlPoint controlPoint5 = controlPoint3;
            ControlPoint controlPoint6 = controlPoint;
            IntRectangle intRectangle = IntRectangle.TEMP;
            intRectangle.setExtent(0, 0);
            intRectangle.moveTo(controlPoint6.x, controlPoint6.y);
            intRectangle.include(controlPoint5.x, controlPoint5.y);
            // Box spanned by both neighbours, widened 7 pixels on each side.
            intRectangle.expand(7, 7);
            boolean bl = false;
            if (intRectangle.contains(controlPoint4.x, controlPoint4.y)) {
                double d4 = 0.0;
                // Neighbours sharing an x or a y leave the distance at 0, so any point in the box
                // counts as in line.
                if (controlPoint6.x != controlPoint5.x && controlPoint6.y != controlPoint5.y) {
                    // squared distance of the point from the line through both neighbours, in 10-bit fixed point
                    int dx = controlPoint5.x - controlPoint6.x;
                    int dy = controlPoint5.y - controlPoint6.y;
                    int cross = (controlPoint4.x - controlPoint6.x) * dy - dx * (controlPoint4.y - controlPoint6.y);
                    // Integer maths: neighbours (0,0) and (10,10), point (5,0) give cross 50, then
                    // 51200 / 200 = 256, 256 * 50 >> 10 = 12, against a true 12.5.
                    d4 = (cross << 10) / (dx * dx + dy * dy) * cross >> 10;
                }
                // 49 is 7 squared, so within 7 pixels of the line counts as in line.
                bl = d4 <= 49.0;
            }
            if (!bl) {
                // Leaving the line restores the saved shape before the point is placed again.
                if (this.outsideBendpoint) {
                    this.outsideBendpoint = false;
                    this.onCommandDone(bendpointRequest);
                }
                if (this.savedShape == null) {
                    this.initBendShape();
                }
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
                this.getLinkModel().translateToRelative(controlPoint2);
                // The request location is turned relative before it is stored.
                pointList.setPoint(controlPoint2, bendpointRequest.getIndex());
                this.getLinkModel().setPoints(pointList);
            } else if (!this.outsideBendpoint) {
                // Moving onto the line restores the saved shape, then removes the bendpoint from a
                // fresh copy.
                this.outsideBendpoint = true;
                this.onCommandDone(bendpointRequest);
                if (this.savedShape == null) {
                    this.initBendShape();
                    linkModel = this.getLinkModel();
                    pointList = LinkModel.toPointList(linkModel.getShape());
                    pointList.removePoint(bendpointRequest.getIndex());
                    this.getLinkModel().setPoints(pointList);
                }
            }
        } else if ("create bendpoint".equals(u.getType())) {
            BendpointRequest bendpointRequest = (BendpointRequest)u;
            controlPoint = new ControlPoint(bendpointRequest.getLocation());
            this.getLinkModel().translateToRelative(controlPoint);
            if (this.savedShape == null) {
                this.initBendShape();
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
                // The point is inserted only on the first request of a drag; later requests
                // overwrite it at the same index.
                pointList.insertPoint(controlPoint, bendpointRequest.getIndex());
            } else {
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
            }
            pointList.setPoint(controlPoint, bendpointRequest.getIndex());
            this.getLinkModel().setPoints(pointList);
        }
    }
}
