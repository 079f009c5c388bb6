package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

/**
 * Preview of one frame of a project. The frame is loaded and composed on the panel's own render
 * thread; a new frame cancels the one being composed and drops any waiting.
 */
final class ProjectPreviewPanel extends JPanel {

	final PreviewCanvas preview;
	final ProjectHandler projectHandler;
	/** the layers of the frame shown, used on the render thread only */
	final List layers = new ArrayList();
	volatile RenderEntry frame;

	private final Project project;
	private final LinkedBlockingQueue tasks = new LinkedBlockingQueue();
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, tasks);

	ProjectPreviewPanel(final Project project) {
		super(new BorderLayout());
		this.project = project;
		final LayeredImageRenderer renderer = new LayeredImageRenderer(layers);
		renderer.setProgressListener(renderer.getMonitor());
		preview = new PreviewCanvas(renderer);
		projectHandler = new ProjectHandler(this);
		add(preview, BorderLayout.CENTER);
	}

	/**
	 * Shows the frame: its image, or its polygons if it has not been rendered.
	 */
	final void showFrame(final RenderEntry entry) {
		if (executor.isShutdown())
			return;
		frame = entry;
		tasks.clear();
		preview.renderer.getMonitor().setCanceled(true);
		executor.execute(new ImageFileLoadTask(this, project, entry.getImageFile()));
	}

	/**
	 * Stops the render thread after disposing the renderer.
	 */
	final void dispose() {
		if (executor.isShutdown())
			return;
		tasks.clear();
		preview.renderer.getMonitor().setCanceled(true);
		executor.execute(projectHandler);
		executor.shutdown();
	}
}
