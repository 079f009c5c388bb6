package esign;

import java.util.Vector;

/**
 * Snapping of a point to the edges of closed polygons.
 */
public final class Snapping {

	private Snapping() {
	}

	/**
	 * Returns the point on the edges of the polygons (each double[2][n], row 0 x, row 1 y, closed)
	 * nearest to (x, y), or null if none lies within radius.
	 */
	public static double[] snapToPolygons(final Vector polygons, final double x, final double y,
			final double radius) {
		double best = radius * radius;
		double[] result = null;
		for (int k = 0; k < polygons.size(); k++) {
			final double[][] polygon = (double[][]) polygons.elementAt(k);
			final int n = polygon[0].length;
			for (int i = 0; i < n; i++) {
				final int j = (i + 1) % n;
				final double x1 = polygon[0][i], y1 = polygon[1][i];
				final double dx = polygon[0][j] - x1, dy = polygon[1][j] - y1;
				final double length2 = dx * dx + dy * dy;
				// parameter of the foot of the perpendicular, kept on the edge
				double t = (length2 == 0.0) ? 0.0 : ((x - x1) * dx + (y - y1) * dy) / length2;
				t = Math.max(0.0, Math.min(1.0, t));
				final double px = x1 + t * dx, py = y1 + t * dy;
				final double distance2 = (px - x) * (px - x) + (py - y) * (py - y);
				if (distance2 <= best) {
					best = distance2;
					result = new double[] {px, py};
				}
			}
		}
		return result;
	}
}
