package esign;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * Converts shapes to polygon coordinates and to path strings (read back by PathParser.parse).
 */
public final class ShapeConverter {

	private ShapeConverter() {
	}

	/**
	 * Returns an independent copy of the shape; a polygon (such as DefaultShape) is copied as a
	 * DefaultShape with the same points.
	 */
	public static Shape convert(Shape shape) {
		if (shape instanceof Polygon) {
			Polygon polygon = (Polygon) shape;
			DefaultShape copy = new DefaultShape();
			for (int i = 0; i < polygon.npoints; i++) {
				copy.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
			}
			return copy;
		}
		return new Path2D.Double(shape);
	}

	/**
	 * Returns one flat array x0, y0, x1, y1, ... per subpath. Curves contribute their end points
	 * only, so pass a flattening iterator for curved shapes; a closing segment adds no point.
	 */
	public static double[][] toCoordinates(PathIterator iterator) {
		ArrayList polygons = new ArrayList();
		double[] points = new double[16];
		int n = 0;
		double[] c = new double[6];
		for (; !iterator.isDone(); iterator.next()) {
			int type = iterator.currentSegment(c);
			int end;
			switch (type) {
			case PathIterator.SEG_MOVETO:
				addPolygon(polygons, points, n);
				n = 0;
				end = 0;
				break;
			case PathIterator.SEG_LINETO:
				end = 0;
				break;
			case PathIterator.SEG_QUADTO:
				end = 2;
				break;
			case PathIterator.SEG_CUBICTO:
				end = 4;
				break;
			default:
				addPolygon(polygons, points, n);
				n = 0;
				continue;
			}
			if (n + 2 > points.length) {
				double[] more = new double[points.length * 2];
				System.arraycopy(points, 0, more, 0, n);
				points = more;
			}
			points[n++] = c[end];
			points[n++] = c[end + 1];
		}
		addPolygon(polygons, points, n);
		return (double[][]) polygons.toArray(new double[polygons.size()][]);
	}

	private static void addPolygon(ArrayList polygons, double[] points, int n) {
		if (n > 0) {
			double[] polygon = new double[n];
			System.arraycopy(points, 0, polygon, 0, n);
			polygons.add(polygon);
		}
	}

	/**
	 * Inverse of toCoordinates: one closed polygon per array.
	 */
	public static Shape toShape(double[][] polygons) {
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < polygons.length; i++) {
			double[] polygon = polygons[i];
			if (polygon.length < 2) {
				continue;
			}
			path.moveTo(polygon[0], polygon[1]);
			for (int k = 2; k + 1 < polygon.length; k += 2) {
				path.lineTo(polygon[k], polygon[k + 1]);
			}
			path.closePath();
		}
		return path;
	}

	/**
	 * Writes the shape as an SVG path string ("M x y L x y Q .. C .. Z"), with float precision as
	 * PathParser reads it. The winding rule is not kept (PathParser uses non-zero).
	 */
	public static String format(Shape shape) {
		StringBuffer sb = new StringBuffer();
		float[] c = new float[6];
		for (PathIterator iterator = shape.getPathIterator(null); !iterator.isDone(); iterator.next()) {
			int count;
			if (sb.length() > 0) {
				sb.append(' ');
			}
			switch (iterator.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				sb.append('M');
				count = 2;
				break;
			case PathIterator.SEG_LINETO:
				sb.append('L');
				count = 2;
				break;
			case PathIterator.SEG_QUADTO:
				sb.append('Q');
				count = 4;
				break;
			case PathIterator.SEG_CUBICTO:
				sb.append('C');
				count = 6;
				break;
			default:
				sb.append('Z');
				count = 0;
				break;
			}
			// PathParser ends a number only at a blank, a comma or the end.
			for (int i = 0; i < count; i++) {
				sb.append(' ').append(c[i]);
			}
		}
		return sb.toString();
	}
}
