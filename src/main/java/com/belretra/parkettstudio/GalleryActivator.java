package com.belretra.parkettstudio;

/**
 * Runs when the gallery workspace is selected: reads the gallery folder again, so that photos
 * added meanwhile show.
 */
final class GalleryActivator implements Runnable {

	private final ParkettstudioClient client;

	GalleryActivator(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		if (client.gallery != null)
			client.gallery.refreshGallery();
	}
}
