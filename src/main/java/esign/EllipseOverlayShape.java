package esign;

/**
 * An elliptical shape filled with its colour (content type 2); the ellipse is a polygon of 16
 * corners.
 */
public class EllipseOverlayShape extends DiagramShape {

    public EllipseOverlayShape() {
        path = new PointList();
        for (int i = 0; i < 16; i++) {
            double angle = 2 * Math.PI * i / 16;
            path.addPoint((int) Math.round(30 + 30 * Math.cos(angle)), (int) Math.round(30 + 30 * Math.sin(angle)));
        }
        setContentType(2);
    }
}
