package esign;

/**
 * A rectangular shape filled with its colour (content type 2).
 */
public class RectangleOverlayShape extends DiagramShape {

    public RectangleOverlayShape() {
        path = new PointList();
        path.addPoint(0, 0);
        path.addPoint(60, 0);
        path.addPoint(60, 60);
        path.addPoint(0, 60);
        setContentType(2);
    }
}
