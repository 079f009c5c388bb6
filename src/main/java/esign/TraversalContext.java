package esign;

import java.awt.Graphics2D;

/**
 * What a drawing pass hands from element to element: the graphics to draw into, already set to
 * the world coordinates of the drawing.
 */
public class TraversalContext {

	private Graphics2D graphics;

	public TraversalContext(Graphics2D graphics) {
		this.graphics = graphics;
	}

	public Graphics2D getGraphics() {
		return graphics;
	}
}
