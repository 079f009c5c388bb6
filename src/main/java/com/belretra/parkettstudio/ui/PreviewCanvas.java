package com.belretra.parkettstudio.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the image of the preview, scaled to fit and centred; it holds the renderer that composes
 * the image.
 */
final class PreviewCanvas extends JComponent {

	final LayeredImageRenderer renderer;
	private BufferedImage image;

	PreviewCanvas(final LayeredImageRenderer renderer) {
		this.renderer = renderer;
		setPreferredSize(new Dimension(400, 300));
	}

	/**
	 * @param image the image, null for none; call on the event dispatch thread
	 */
	final void showImage(final BufferedImage image) {
		this.image = image;
		repaint();
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		if (image == null)
			return;
		final double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		final int w = (int) (image.getWidth() * scale);
		final int h = (int) (image.getHeight() * scale);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
	}
}
