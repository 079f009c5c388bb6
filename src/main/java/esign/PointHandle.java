package esign;

import com.belretra.xml.Document;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Handle on a point of the 2D drawing: a rectangle centred on the point. When the two angles
 * differ, an arc from the first to the second angle (radians) around the point marks the angle
 * between the segments meeting there.
 */
public class PointHandle extends XmlElement {

	private double x, y;
	private double width, height;
	private double firstAngle, secondAngle;

	public PointHandle(String name, Document document) {
		super(name, document);
	}

	@Override
	public String getLocalName() {
		return "pointHandle";
	}

	public void setX(double x) {
		this.x = x;
		modified();
	}

	public void setY(double y) {
		this.y = y;
		modified();
	}

	public void setWidth(double width) {
		this.width = width;
		modified();
	}

	public void setHeight(double height) {
		this.height = height;
		modified();
	}

	public void setFirstAngle(double firstAngle) {
		this.firstAngle = firstAngle;
		modified();
	}

	public void setSecondAngle(double secondAngle) {
		this.secondAngle = secondAngle;
		modified();
	}

	@Override
	protected Shape getShape() {
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x - width / 2.0, y - height / 2.0,
				width, height);
		if (firstAngle == secondAngle) {
			return rectangle;
		}
		GeneralPath path = new GeneralPath(rectangle);
		double extent = secondAngle - firstAngle;
		int steps = 16;
		for (int i = 0; i <= steps; i++) {
			double angle = firstAngle + extent * i / steps;
			float px = (float)(x + width * Math.cos(angle));
			float py = (float)(y + width * Math.sin(angle));
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		return path;
	}
}
