/*
 * Locates the link's point at the given index, resolved through PointListUtil, in absolute
 * coordinates.
 */
package esign;

public final class VertexLocator
extends ShapeLocator {
    private int index;

    public VertexLocator(LinkModel linkModel, int index) {
        super(linkModel);
        this.index = index;
    }

    @Override
    protected final ControlPoint computeLocation() {
        LinkModel linkModel = this.getLink();
        PointList pointList = LinkModel.toPointList(linkModel.getShape());
        // The point is written into ControlPoint.TEMP and returned, so callers receive that object
        // rather than a new one.
        ControlPoint controlPoint = pointList.getPoint(ControlPoint.TEMP, PointListUtil.resolveIndex(pointList, this.index));
        this.getLink().translateToAbsolute(controlPoint);
        return controlPoint;
    }
}
