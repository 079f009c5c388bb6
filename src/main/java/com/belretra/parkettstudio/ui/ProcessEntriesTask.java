/*
 * Runs as a progress task that converts each {source, target} file pair through the panel in list
 * order. The source's name is shown as the progress message.
 */
package com.belretra.parkettstudio.ui;

import esign.ProgressListener;
import esign.Task;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies scene files into the project (pairs {file, copy}), then reads the frames again.
 */
final class ProcessEntriesTask implements Task {

	private final RenderProjectPanel panel;
	private final ArrayList list;

	ProcessEntriesTask(final RenderProjectPanel panel, final ArrayList list) {
		this.panel = panel;
		this.list = list;
	}

	@Override
	public final void execute(final ProgressListener listener) {
		try {
			// Cancellation is checked before each pair, so a pair already being converted is
			// finished.
			for (int i = 0; i < list.size() && !listener.isCanceled(); i++) {
				final File[] pair = (File[]) list.get(i);
				listener.setMessage(pair[0].getName());
				panel.convertFiles(pair[0], pair[1]);
			}
		} finally {
			// Runs even on cancel or a thrown error, so the progress always ends and the panel is
			// refreshed.
			listener.done();
			panel.update();
		}
	}
}
