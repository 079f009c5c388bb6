/*
 * Places a point halfway along the link segment from point index to index + 1, both resolved by
 * PointListUtil and translated to absolute coordinates.
 */
package esign;

public final class MidpointLocator
extends ShapeLocator {
    private int index;

    public MidpointLocator(LinkModel linkModel, int index) {
        super(linkModel);
        this.index = index;
    }

    @Override
    protected final ControlPoint computeLocation() {
        LinkModel linkModel = this.getLink();
        ControlPoint midpoint = ControlPoint.TEMP;
        PointList pointList = LinkModel.toPointList(linkModel.getShape());
        ControlPoint start = pointList.getPoint(PointListUtil.resolveIndex(pointList, this.index));
        ControlPoint end = pointList.getPoint(PointListUtil.resolveIndex(pointList, this.index + 1));
        linkModel.translateToAbsolute(start);
        linkModel.translateToAbsolute(end);
        // Integer division rounds toward the start point: from x 0 to 5 the midpoint is 2, and
        // from 5 to 0 it is 3.
        midpoint.x = (end.x - start.x) / 2 + start.x;
        midpoint.y = (end.y - start.y) / 2 + start.y;
        return midpoint;
    }
}
