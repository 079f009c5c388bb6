package esign;

public final class MidpointLocator
extends ShapeLocator {
    private int index;

    public MidpointLocator(LinkModel linkModel, int n) {
        super(linkModel);
        this.index = n;
    }

    @Override
    protected final ControlPoint computeLocation() {
        LinkModel linkModel = this.getLink();
        // The shared TEMP point is returned; callers must copy it before the next locator call.
        ControlPoint controlPoint = ControlPoint.TEMP;
        PointList pointList = LinkModel.toPointList(linkModel.getShape());
        ControlPoint controlPoint2 = pointList.getPoint(PointListUtil.resolveIndex(pointList, this.index));
        ControlPoint controlPoint3 = pointList.getPoint(PointListUtil.resolveIndex(pointList, this.index + 1));
        linkModel.translateToAbsolute(controlPoint2);
        linkModel.translateToAbsolute(controlPoint3);
        // Integer halving truncates: x from 0 to 3 gives 1.
        controlPoint.x = (controlPoint3.x - controlPoint2.x) / 2 + controlPoint2.x;
        controlPoint.y = (controlPoint3.y - controlPoint2.y) / 2 + controlPoint2.y;
        return controlPoint;
    }
}
