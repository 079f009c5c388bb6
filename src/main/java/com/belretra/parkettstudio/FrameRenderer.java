package com.belretra.parkettstudio;

import esign.OffscreenRenderer;
import esign.ProgressListener;

import java.awt.image.BufferedImage;

/**
 * Offscreen renderer for the frames of the render queue, one per job.
 */
final class FrameRenderer extends OffscreenRenderer {

	FrameRenderer() {
	}

	/**
	 * Renders the scene at its size and camera; the renderer is disposed afterwards.
	 *
	 * @return the RGBA image; the listener tells whether it was canceled
	 */
	final BufferedImage renderFrame(final RenderScene scene, final ProgressListener listener) {
		resize(scene.getWidth(), scene.getHeight());
		setFieldOfView(scene.getFieldOfView());
		setCamera(scene.getCameraLocation(), scene.getCameraOrientation());
		setProgressListener(listener);
		return render(scene.getMeshes());
	}
}
