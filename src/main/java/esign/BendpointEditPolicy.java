/*
 * Gives a link's bendpoints drag handles and live feedback, then turns the finished drag into a
 * command built by a subclass. While a move or create request is applied, the link model's points
 * are edited directly, and the shape the link had beforehand is kept in savedShape until
 * onCommandDone puts it back. The removingBendpoint flag is set during feedback when a dragged
 * point lines up with its neighbours, and it makes createCommand choose deletion over moving.
 * Handles are rebuilt through the "shape" listener that activate registers and deactivate removes.
 */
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
     * Sentinel saved in place of a null shape, so onCommandDone can tell "the link had no shape"
     * apart from "nothing was saved" and restore null.
     */
    private static final DefaultShape defaultShape = new DefaultShape();
    private Shape savedShape;
    private boolean removingBendpoint = false;
    /**
     * The neighbour points are static, so every instance shares them; applyRequest refills them
     * only while no removal is in progress and otherwise reuses the last values.
     */
    private static final ControlPoint previousPoint = new ControlPoint();
    private static final ControlPoint nextPoint = new ControlPoint();

    @Override
    public final void activate() {
        super.activate();
        this.getLinkModel().addPropertyChangeListener("shape", this);
    }

    /**
     * Builds two handles per point: a MoveHandle with index i and a BendpointHandle with index i +
     * 1, both tied to point i. A three-point link gives six handles with indices 0, 1, 1, 2, 2, 3.
     */
    @Override
    protected final List createHandles() {
        BendableModel bendableModel = (BendableModel)this.getHost();
        ArrayList handles = new ArrayList();
        LinkModel linkModel = this.getLinkModel();
        PointList pointList = LinkModel.toPointList(linkModel.getShape());
        int index = 0;
        int pointIndex = 0;
        while (pointIndex < pointList.size()) {
            handles.add(new MoveHandle(bendableModel, index, pointIndex));
            handles.add(new BendpointHandle(bendableModel, index + 1, pointIndex));
            ++index;
            ++pointIndex;
        }
        return handles;
    }

    @Override
    public final void deactivate() {
        this.getLinkModel().removePropertyChangeListener("shape", this);
        super.deactivate();
    }

    /**
     * Ends feedback for move and create requests by reapplying the saved shape, or null if the
     * sentinel was saved. It then clears savedShape so the next feedback saves afresh; nothing is
     * restored if no feedback was applied.
     */
    @Override
    public final void onCommandDone(Action request) {
        if ("move bendpoint".equals(request.getType()) || "create bendpoint".equals(request.getType())) {
            if (this.savedShape != null) {
                if (this.savedShape == defaultShape) {
                    this.getLinkModel().applyShape(null);
                } else {
                    this.getLinkModel().applyShape(this.savedShape);
                }
            }
            this.savedShape = null;
        }
    }

    @Override
    public final Command createCommand(Action request) {
        if ("move bendpoint".equals(request.getType())) {
            // The flag left by the last applyRequest call decides between deleting and moving the
            // bendpoint.
            if (this.removingBendpoint) {
                return this.createDeleteBendpointCommand((BendpointRequest)request);
            }
            return this.createMoveAlongCommand((BendpointRequest)request);
        }
        if ("create bendpoint".equals(request.getType())) {
            return this.createBendpointCommand((BendpointRequest)request);
        }
        return null;
    }

    protected final LinkModel getLinkModel() {
        return (LinkModel)((BendableModel)this.getHost()).getSource();
    }

    protected abstract Command createBendpointCommand(BendpointRequest request);

    protected abstract Command createDeleteBendpointCommand(BendpointRequest request);

    protected abstract Command createMoveAlongCommand(BendpointRequest request);

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Handles are rebuilt only while the host reports a nonzero selection state.
        if (this.getHost().getSelected() != 0) {
            this.refreshHandles();
        }
    }

    /**
     * Saves the current shape, or the sentinel when it is null, before replacing it with its
     * converted form, so onCommandDone can restore the original.
     */
    private void initBendShape() {
        this.savedShape = this.getLinkModel().getShape();
        if (this.savedShape == null) {
            this.savedShape = defaultShape;
        }
        this.getLinkModel().applyShape(ShapeConverter.convert(this.savedShape));
    }

    @Override
    public final void applyRequest(Action request) {
        ControlPoint controlPoint;
        LinkModel linkModel;
        PointList pointList;
        if ("move bendpoint".equals(request.getType())) {
            BendpointRequest bendpointRequest = (BendpointRequest)request;
            ControlPoint location = new ControlPoint(bendpointRequest.getLocation());
            if (!this.removingBendpoint) {
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
                linkModel = this.getLinkModel();
                PointList pointList2 = LinkModel.toPointList(linkModel.getShape());
                controlPoint = pointList2.getPoint(bendpointRequest.getIndex());
                // Finds the point nearest the dragged one, stopping early on an exact match. Its
                // neighbours at nearest - 1 and nearest + 1 become the segment that the drag is
                // tested against.
                int nearest = -1;
                int nearestDistance = -1;
                int i = 0;
                while (i < pointList.size()) {
                    if (nearestDistance == -1 || pointList.getPoint(i).distance(controlPoint) < nearestDistance) {
                        nearest = i;
                        nearestDistance = pointList.getPoint(i).distance(controlPoint);
                        if (nearestDistance == 0) break;
                    }
                    ++i;
                }
                pointList.getPoint(previousPoint, PointListUtil.resolveIndex(pointList, nearest - 1));
                this.getLinkModel().translateToAbsolute(previousPoint);
                pointList.getPoint(nextPoint, PointListUtil.resolveIndex(pointList, nearest + 1));
                this.getLinkModel().translateToAbsolute(nextPoint);
            }
            // The drag counts as in line only inside the neighbours' bounding box grown by 7 on
            // each side, and only within a squared distance of 49, that is 7 units, of the line
            // through them. The TEMP rectangle is reset here before use.
            IntRectangle intRectangle = IntRectangle.TEMP;
            intRectangle.setExtent(0, 0);
            intRectangle.moveTo(previousPoint.x, previousPoint.y);
            intRectangle.include(nextPoint.x, nextPoint.y);
            intRectangle.expand(7, 7);
            boolean inLine = false;
            if (intRectangle.contains(location.x, location.y)) {
                double squaredDistance = 0.0;
                // When the neighbours share an x or a y, squaredDistance stays 0, so any point
                // inside the box counts as in line.
                if (previousPoint.x != nextPoint.x && previousPoint.y != nextPoint.y) {
                    // squared distance of the point from the line through both neighbours, in 10-bit fixed point
                    int dx = nextPoint.x - previousPoint.x;
                    int dy = nextPoint.y - previousPoint.y;
                    int cross = (location.x - previousPoint.x) * dy - dx * (location.y - previousPoint.y);
                    // Example: neighbours (0,0) and (10,10) with location (5,7) give dx = dy = 10
                    // and cross = -20. Then -20480 / 200 = -102, times -20 is 2040, and shifting
                    // right by 10 gives 1, against an exact value of 2.
                    squaredDistance = (cross << 10) / (dx * dx + dy * dy) * cross >> 10;
                }
                inLine = squaredDistance <= 49.0;
            }
            // Leaving the line ends any pending removal by restoring the shape. The point at the
            // request's index then follows the pointer in link-relative coordinates.
            if (!inLine) {
                if (this.removingBendpoint) {
                    this.removingBendpoint = false;
                    this.onCommandDone(bendpointRequest);
                }
                if (this.savedShape == null) {
                    this.initBendShape();
                }
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
                this.getLinkModel().translateToRelative(location);
                pointList.setPoint(location, bendpointRequest.getIndex());
                this.getLinkModel().setPoints(pointList);
            } else if (!this.removingBendpoint) {
                this.removingBendpoint = true;
                this.onCommandDone(bendpointRequest);
                if (this.savedShape == null) {
                    this.initBendShape();
                    linkModel = this.getLinkModel();
                    pointList = LinkModel.toPointList(linkModel.getShape());
                    pointList.removePoint(bendpointRequest.getIndex());
                    this.getLinkModel().setPoints(pointList);
                }
            }
        } else if ("create bendpoint".equals(request.getType())) {
            BendpointRequest bendpointRequest = (BendpointRequest)request;
            controlPoint = new ControlPoint(bendpointRequest.getLocation());
            this.getLinkModel().translateToRelative(controlPoint);
            // The first create request inserts the new point and later ones only overwrite it, so
            // the inserted bendpoint follows the drag.
            if (this.savedShape == null) {
                this.initBendShape();
                linkModel = this.getLinkModel();
                pointList = LinkModel.toPointList(linkModel.getShape());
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
