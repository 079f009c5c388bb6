package com.belretra.parkettstudio;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Zooms the 2D viewer with the mouse wheel: each notch away from the user zooms in by a fifth,
 * each notch towards the user zooms out, within the range of the zoom field (0.1 % to 1600 %).
 */
final class ZoomWheelListener implements MouseWheelListener {

	static final double MIN_SCALE = 0.001;
	static final double MAX_SCALE = 16.0;
	private static final double STEP = 1.2;

	private final ParkettstudioClient client;

	ZoomWheelListener(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void mouseWheelMoved(final MouseWheelEvent e) {
		if (client.viewer == null || e.getWheelRotation() == 0)
			return;
		client.viewer.setScale(zoom(client.viewer.getScale(), -e.getWheelRotation()));
	}

	/**
	 * @param steps steps to zoom in (positive) or out (negative)
	 * @return the scale after the steps, kept within the range of the zoom field
	 */
	static double zoom(final double scale, final int steps) {
		final double result = scale * Math.pow(STEP, steps);
		return Math.max(MIN_SCALE, Math.min(MAX_SCALE, result));
	}
}
