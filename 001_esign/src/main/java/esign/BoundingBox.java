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
}
