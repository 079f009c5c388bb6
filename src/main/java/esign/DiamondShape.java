package esign;

/**
 * A `DiamondShape` is a shape defined by a list of corner points, a diamond by default.
 */
public class DiamondShape extends DiagramShape {
  /**
   * Constructs an instance of `DiamondShape` with corners at (0,30),
   * (30,0), (60,30) and (30,60).
   */
  public DiamondShape() {
    // Corners are added top, right, bottom, left, which runs clockwise in screen coordinates where
    // y grows downwards.
    this.path = new PointList();
    this.path.addPoint(30, 0);
    this.path.addPoint(60, 30);
    this.path.addPoint(30, 60);
    this.path.addPoint(0, 30);
  }

  /**
   * Inserts a corner point at the specified `index` into this shape.
   */
  public final void insertPoint(int index, ControlPoint point) {
    this.path.insertPoint(point, index);
    // Both values are null, so the event is always fired. Listeners must re-read the points,
    // because the event does not say what changed.
    firePropertyChange("points", null, null);
  }

  /**
   * Removes the corner point at the specified `index` from this shape.
   */
  public final void removePoint(int index) {
    this.path.removePoint(index);
    firePropertyChange("points", null, null);
  }

  /**
   * Sets the corner point at the specified `index` to `point`.
   */
  public final void setPoint(int index, ControlPoint point) {
    this.path.setPoint(point, index);
    firePropertyChange("points", null, null);
  }
}
