package esign;

import com.belretra.xml.Document;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * Handle on a segment of the 2D drawing: the line between its two ends, hit along its width.
 */
public class SegmentHandle extends XmlElement {

	private double x1, y1, x2, y2;

	public SegmentHandle(String name, Document document) {
		super(name, document);
	}

	@Override
	public String getLocalName() {
		return "line";
	}

	public void setX1(double x1) {
		this.x1 = x1;
		modified();
	}

	public void setY1(double y1) {
		this.y1 = y1;
		modified();
	}

	public void setX2(double x2) {
		this.x2 = x2;
		modified();
	}

	public void setY2(double y2) {
		this.y2 = y2;
		modified();
	}

	@Override
	protected Shape getShape() {
		return new Line2D.Double(x1, y1, x2, y2);
	}
}
