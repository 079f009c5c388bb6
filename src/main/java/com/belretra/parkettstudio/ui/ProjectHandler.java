package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;
import com.belretra.parkettstudio.RenderScene;

import esign.Layer;
import esign.OffscreenRenderer;
import esign.Orientation;
import esign.Parameter;
import esign.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Composes the preview of the panel's frame on the panel's render thread: the frame's image is
 * the mask, and the frame's polygons are a layer drawn over it while the frame has no image yet
 * (over white).
 */
final class ProjectHandler implements Runnable {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.ProjectHandler");

	private final ProjectPreviewPanel owner;

	ProjectHandler(final ProjectPreviewPanel owner) {
		this.owner = owner;
	}

	/**
	 * @param image the image of the frame, null if it has none
	 */
	final void projectLoaded(BufferedImage image) {
		final RenderEntry frame = owner.frame;
		RenderScene scene = null;
		try {
			scene = RenderScene.read(frame.getFile(), false);
		} catch (IOException e) {
			log.log(Level.WARNING, "cannot read " + frame.getFile(), e);
		}
		final boolean rendered = image != null;
		if (image == null) {
			image = new BufferedImage(scene != null ? scene.getWidth() : 640, scene != null ? scene.getHeight() : 480,
					BufferedImage.TYPE_3BYTE_BGR);
			final Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
		}
		owner.layers.clear();
		if (scene != null) {
			final Parameter[] meshes = scene.getMeshes();
			for (int i = 0; i < meshes.length; i++)
				owner.layers.add(new Layer(meshes[i], !rendered));
		}

		final LayeredImageRenderer renderer = owner.preview.renderer;
		renderer.setMask(image);
		final OffscreenRenderer gl = renderer.getRenderer();
		if (scene != null) {
			gl.setFieldOfView(scene.getFieldOfView());
			gl.setCamera(scene.getCameraLocation(), scene.getCameraOrientation());
		} else {
			gl.setCamera(new Vector3(), new Orientation(0, 1, 0, 0));
		}
		renderer.getMonitor().setCanceled(false);
		EventQueue.invokeLater(new PreviewUpdateTask(owner, renderer.composeLayers()));
	}

	/**
	 * Disposes the renderer; the last task of the panel's render thread.
	 */
	@Override
	public final void run() {
		final OffscreenRenderer gl = owner.preview.renderer.getRenderer();
		if (gl != null)
			gl.dispose();
	}
}
