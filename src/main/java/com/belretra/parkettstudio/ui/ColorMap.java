package com.belretra.parkettstudio.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A field of colour cells to pick a colour from: a row of greys and rows of hues from light to
 * dark.
 */
final class ColorMap extends JComponent {

	private static final int COLUMNS = 12;
	private static final int ROWS = 5;
	private static final int CELL = 12;

	ColorMap() {
		setPreferredSize(new Dimension(COLUMNS * CELL + 1, ROWS * CELL + 1));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
	}

	/**
	 * @return the colour of the cell at the point, null outside the cells
	 */
	final Color getColorForLocation(final int x, final int y) {
		if (x < 0 || y < 0 || x >= COLUMNS * CELL || y >= ROWS * CELL)
			return null;
		return getColor(x / CELL, y / CELL);
	}

	private static Color getColor(final int column, final int row) {
		if (row == 0) {
			final int grey = 255 - column * 255 / (COLUMNS - 1);
			return new Color(grey, grey, grey);
		}
		// rows 1 to 4: brightness from light to dark
		final float saturation = row == 1 ? 0.3f : 0.8f;
		final float brightness = 1.0f - (row - 1) * 0.2f;
		return Color.getHSBColor(column / (float) COLUMNS, saturation, brightness);
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				g.setColor(getColor(column, row));
				g.fillRect(column * CELL, row * CELL, CELL, CELL);
				g.setColor(Color.GRAY);
				g.drawRect(column * CELL, row * CELL, CELL, CELL);
			}
		}
	}
}
