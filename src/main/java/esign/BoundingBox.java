package esign;

/**
 * An axis-aligned box: corner x, y, z and extents width (x), height (y), depth (z).
 */
public class BoundingBox {
	public double x, y, z;
	public double width, height, depth;

	public BoundingBox() {
	}

	public BoundingBox(double x, double y, double z, double width, double height, double depth) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	/**
	 * Grows the box (as it is, starting from its corner) so that it holds the point.
	 */
	public final void include(Vector3 point) {
		double right = Math.max(x + width, point.x);
		double top = Math.max(y + height, point.y);
		double back = Math.max(z + depth, point.z);
		x = Math.min(x, point.x);
		y = Math.min(y, point.y);
		z = Math.min(z, point.z);
		width = right - x;
		height = top - y;
		depth = back - z;
	}
}
