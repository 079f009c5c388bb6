package com.belretra.parkettstudio.ui;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel whose header (the components down to the bottom component) is closed by a line.
 */
final class ContentPanel extends JPanel {

	private JComponent bottomComponent;

	ContentPanel(final LayoutManager layout) {
		super(layout);
	}

	/**
	 * @param bottomComponent the last component of the header
	 */
	final void setBottomComponent(final JComponent bottomComponent) {
		this.bottomComponent = bottomComponent;
		repaint();
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (bottomComponent != null && bottomComponent.getParent() == this) {
			final int y = bottomComponent.getY() + bottomComponent.getHeight() + 2;
			g.setColor(getBackground().darker());
			g.drawLine(0, y, getWidth(), y);
		}
	}
}
