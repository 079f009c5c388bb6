package com.belretra.parkettstudio;

import esign.RenderMonitor;

/**
 * A thread of the render queue: renders the frames it takes until the queue lets it go.
 */
final class RenderWorker extends Thread {

	private final RenderQueue queue;

	RenderWorker(final RenderQueue queue, final int number) {
		super("Render Thread " + number);
		this.queue = queue;
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	public final void run() {
		try {
			while (true) {
				final RenderMonitor monitor = new RenderMonitor();
				final RenderEntry entry = queue.nextJob(this, monitor);
				if (entry == null)
					return;
				queue.render(entry, monitor);
			}
		} finally {
			queue.removeWorker(this);
		}
	}
}
