package esign;

import com.belretra.xml.Document;

import java.awt.Shape;

/**
 * A path of the 2D drawing: any shape, such as an area with holes or a bar of several parts.
 */
public class Path2D extends XmlElement {

	private Shape path;

	public Path2D(String name, Document document) {
		super(name, document);
	}

	@Override
	public String getLocalName() {
		return "path";
	}

	/**
	 * @param path the shape in world coordinates, or null for none
	 */
	public void setPath(Shape path) {
		this.path = path;
		modified();
	}

	/**
	 * Sets the path to the closed polygon through the points (row 0 x, row 1 y).
	 */
	public void setPath(double[][] points) {
		setPath(Polygon2D.toShape(points));
	}

	public Shape getPath() {
		return path;
	}

	@Override
	protected Shape getShape() {
		return path;
	}
}
