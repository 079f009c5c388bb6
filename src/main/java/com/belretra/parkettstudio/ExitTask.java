package com.belretra.parkettstudio;

/**
 * Ends the program on the event dispatch thread when ArCon, the host, asks it to.
 */
final class ExitTask implements Runnable {

	private final ParkettstudioClient client;

	ExitTask(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		if (client.canExit())
			client.exitApplication();
	}
}
