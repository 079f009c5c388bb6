package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Element of the 2D drawing, drawn with Java2D in world coordinates. A subclass gives its figure
 * by getShape(); the element fills it with the fill colour (null: no fill) and draws its outline
 * with the stroke colour and line width (0 or null colour: no outline). Children are drawn after,
 * so over, their parent.
 */
public class XmlElement extends Element implements VisitableNode, VisitableElement {

	private Object userData;

	private double lineWidth = 0.0;
	private Color strokeColor = Color.black;
	private Color fillColor = null;

	public XmlElement() {
	}

	public XmlElement(String name, Document document) {
		super(name, document);
	}

	public String getLocalName() {
		return getNodeName();
	}

	/**
	 * The object this element stands for (a representation), read back when it is hit.
	 */
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
		modified();
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
		modified();
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	/**
	 * @param fillColor the fill, or null for none
	 */
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		modified();
	}

	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * @return the figure of this element in world coordinates, or null if it draws nothing itself
	 */
	protected Shape getShape() {
		return null;
	}

	public VisitableNode getParent() {
		Element parent = getParentNode();
		return (parent instanceof VisitableNode) ? (VisitableNode)parent : null;
	}

	public List getChildren() {
		return (children == null) ? Collections.EMPTY_LIST : children;
	}

	public void accept(TraversalContext context, boolean fast) {
		Shape shape = getShape();
		if (shape != null) {
			Graphics2D g = context.getGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, fast
					? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
			if (fillColor != null) {
				g.setColor(fillColor);
				g.fill(shape);
			}
			if (isStroked()) {
				g.setColor(strokeColor);
				g.setStroke(new BasicStroke((float)lineWidth));
				g.draw(shape);
			}
		}
		visitChildren(context, fast);
	}

	protected void visitChildren(TraversalContext context, boolean fast) {
		if (children != null) {
			Enumeration enumeration = children.elements();
			while (enumeration.hasMoreElements()) {
				Object node = enumeration.nextElement();
				if (node instanceof VisitableElement) {
					((VisitableElement)node).accept(context, fast);
				}
			}
		}
	}

	/**
	 * Hit test: the topmost element at (x, y), searching the children from the last drawn one
	 * down before this element itself.
	 *
	 * @return the deepest element hit, or null
	 */
	public VisitableNode findAt(double x, double y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Node child = getChild(i);
			if (child instanceof XmlElement) {
				VisitableNode hit = ((XmlElement)child).findAt(x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return contains(x, y) ? this : null;
	}

	/**
	 * @return whether (x, y) lies in the fill or on the outline of this element's figure
	 */
	protected boolean contains(double x, double y) {
		Shape shape = getShape();
		if (shape == null) {
			return false;
		}
		if (fillColor != null && shape.contains(x, y)) {
			return true;
		}
		return isStroked()
				&& new BasicStroke((float)lineWidth).createStrokedShape(shape).contains(x, y);
	}

	private boolean isStroked() {
		return strokeColor != null && lineWidth > 0.0;
	}

	/**
	 * Marks the document as changed, so it is drawn again.
	 */
	protected void modified() {
		Document document = getOwnerDocument();
		if (document != null) {
			document.setChanged(true);
		}
	}
}
