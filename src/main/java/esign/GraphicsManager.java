package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

/**
 * Draws the 2D drawing (a document of XmlElements) and the grid under it onto a component.
 */
public class GraphicsManager {

	private Component component;

	private Color gridColor = Color.lightGray;

	/**
	 * @param component the component showing the drawing, or null for none
	 */
	public GraphicsManager(Component component) {
		this.component = component;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
		repaint();
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Asks the component to be painted again.
	 */
	public void repaint() {
		if (component != null) {
			component.repaint();
		}
	}

	/**
	 * Draws the grid (lines every gridSpacing world units, none if 0) over the visible area and
	 * then the document.
	 *
	 * @param view maps world coordinates to the pixels of g
	 * @param fast true while the view is being adjusted: draw without antialiasing
	 */
	public void paint(Graphics2D g, Document document, AffineTransform view, double gridSpacing,
			boolean fast) {
		Graphics2D world = (Graphics2D)g.create();
		try {
			world.transform(view);
			if (gridSpacing > 0.0 && gridColor != null) {
				paintGrid(world, view, g.getClipBounds(), gridSpacing);
			}
			Element root = (document != null) ? document.getDocumentElement() : null;
			if (root instanceof VisitableElement) {
				((VisitableElement)root).accept(new TraversalContext(world), fast);
			}
		} finally {
			world.dispose();
		}
	}

	private void paintGrid(Graphics2D world, AffineTransform view, Rectangle2D pixels,
			double spacing) {
		if (pixels == null) {
			return;
		}
		Rectangle2D area;
		try {
			area = view.createInverse().createTransformedShape(pixels).getBounds2D();
		} catch (NoninvertibleTransformException exception) {
			return;
		}
		world.setColor(gridColor);
		// one pixel wide whatever the scale
		world.setStroke(new BasicStroke(0.0f));
		for (double x = Math.floor(area.getMinX() / spacing) * spacing; x <= area.getMaxX();
				x += spacing) {
			world.draw(new Line2D.Double(x, area.getMinY(), x, area.getMaxY()));
		}
		for (double y = Math.floor(area.getMinY() / spacing) * spacing; y <= area.getMaxY();
				y += spacing) {
			world.draw(new Line2D.Double(area.getMinX(), y, area.getMaxX(), y));
		}
	}
}
