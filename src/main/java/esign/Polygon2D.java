package esign;

import com.belretra.xml.Document;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A closed polygon of the 2D drawing, optionally placed by a transform.
 */
public class Polygon2D extends XmlElement {

	private double[][] points;

	private Transform2d transform;

	public Polygon2D(String name, Document document) {
		super(name, document);
	}

	@Override
	public String getLocalName() {
		return "polygon";
	}

	/**
	 * @param points row 0 the x values, row 1 the y values
	 */
	public void setPoints(double[][] points) {
		this.points = points;
		modified();
	}

	public double[][] getPoints() {
		return points;
	}

	/**
	 * @param transform maps the points into the drawing, or null for none
	 */
	public void setTransform(Transform2d transform) {
		this.transform = transform;
		modified();
	}

	public Transform2d getTransform() {
		return transform;
	}

	@Override
	protected Shape getShape() {
		Shape shape = toShape(points);
		if (shape != null && transform != null) {
			shape = transform.createTransformedShape(shape);
		}
		return shape;
	}

	/**
	 * @return the closed polygon through the points (row 0 x, row 1 y), or null if there are none
	 */
	static GeneralPath toShape(double[][] points) {
		if (points == null || points[0].length == 0) {
			return null;
		}
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		path.moveTo((float)points[0][0], (float)points[1][0]);
		for (int i = 1; i < points[0].length; i++) {
			path.lineTo((float)points[0][i], (float)points[1][i]);
		}
		path.closePath();
		return path;
	}
}
