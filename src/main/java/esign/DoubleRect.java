/*
 * Rectangle with public double coordinates that supports point containment, overlap tests and
 * transforming its four corners through the TransformableShape base.
 */
package esign;

public final class DoubleRect extends TransformableShape {
  public double x;
  public double y;
  public double width;
  public double height;

  public DoubleRect() {
  }

  public DoubleRect( double x, double y, double width, double height) {
    setRect( x, y, width, height);
  }

  public final void setRect( double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public final void copyFrom( DoubleRect other) {
    x = other.x;
    y = other.y;
    width = other.width;
    height = other.height;
  }

  /**
   * Half-open test: for x=0, width=10, the point 0 is inside and the point 10 is not.
   */
  public final boolean contains( double x, double y) {
    double x0 = this.x;
    double y0 = this.y;
    return ( x >= x0
      && y >= y0
      && x < x0 + width
      && y < y0 + height);
  }

  public final boolean intersects( double px, double py, double pw, double ph) {
    // A rectangle with zero or negative width or height never intersects, even if it lies over the
    // other area.
    if (width <= 0 || height <= 0 || pw <= 0 || ph <= 0) {
      return false;
    }
    double x0 = this.x;
    double y0 = this.y;
    return ( px + pw > x0&&
      py + ph > y0 &&
      px < x0 + width &&
      py < y0 + height);
  }

  @Override
  public final String toString() {
    return getClass().getName()
      + "[x=" + x + ",y=" + y + ",w=" + width + ",h=" + height + "]";
  }

  /**
   * @param factor Verdrehfaktor
   */
  @Override
  public final void transform( double factor) {
    // A flat rectangle is left untransformed. Otherwise the corners go in the order top-left,
    // bottom-left, bottom-right, top-right, as paired x and y arrays.
    if( width != 0
      && height != 0) {
      double right = x + width;
      double bottom = y + height;
      transformCorners(
        new double[][]{
          {x, x, right, right},
          {y, bottom, bottom, y}
        }, factor);
    }
  }
}
