/*
 * Draws a rectangular outline of a fixed line width around a figure's computed bounds, in an
 * optional color. With no color the painter's current color is kept. createSettings builds the
 * border's Bounds from the same width.
 */
package esign;

import java.awt.Color;

/**
 * Border that draws a rectangular outline with its line width.
 */
public final class BorderStyle extends BorderBase {
	private int width;
	private Color color;

	private BorderStyle(Color color, int width) {
		this.width = 1;
		this.color = color;
		this.width = width;
	}

	public BorderStyle(int width) {
		this(null, width);
	}

	public BorderStyle() {
		width = 1;
		color = null;
	}

	@Override
	public final Bounds createSettings() {
		return new Bounds(width);
	}

	@Override
	public final boolean isOpaque() {
		return true;
	}

	@Override
	public final void paintBorder(Figure element, Painter painter, Bounds bounds) {
		rectangle.setBounds(computeBounds(element, bounds));
		// Odd widths first shrink the rectangle by one, then the half-width inset applies on each
		// side, e.g. width 3 gives a decrement of 1 and an inset of 1, width 2 no decrement and an
		// inset of 1.
		if (width % 2 == 1) {
			rectangle.width--;
			rectangle.height--;
		}
		rectangle.inset(width / 2, width / 2);
		painter.setLineWidth(width);
		// Both public constructors leave color null, so the outline uses the painter's color.
		if (color != null)
			painter.setColor(color);
		painter.drawRect(rectangle);
	}
}
