package esign;

/**
 * A curve initialized with three default points
 * 
 */
public class DefaultCurve extends CurveBase {

  public DefaultCurve() {
    super(new PointList());
    // The three default points are added after the superclass constructor, in this order.
    points.addPoint(45, 0);
    points.addPoint(60, 15);
    points.addPoint(15, 60);
  }

}
