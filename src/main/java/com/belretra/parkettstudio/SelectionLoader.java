package com.belretra.parkettstudio;

/**
 * Fills the pattern selection with the floors of the catalog, on the event dispatch thread.
 */
final class SelectionLoader implements Runnable {

	private final ParkettstudioClient client;

	SelectionLoader(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.getPatternSelector().loadModel();
	}
}
