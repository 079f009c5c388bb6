package com.belretra.parkettstudio;

/**
 * Fills the gallery once the user interface exists.
 */
final class GalleryLoader implements Runnable {

	private final ParkettstudioClient client;

	GalleryLoader(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.gallery.resetGallery();
		client.gallery.refreshGallery();
	}
}
