package com.belretra.parkettstudio.ui;

import esign.GlyphHandle;

import javax.swing.SwingWorker;

/**
 * Processes a glyph of the gallery in a background thread.
 */
final class GalleryBackgroundTask extends SwingWorker
{
	private GlyphHandle input;
	private Gallery gallery;
	
	GalleryBackgroundTask(Gallery gallery, GlyphHandle handle)
	{
		super();
		this.gallery = gallery;
		this.input = handle;
	}
	
	@Override
	protected final Object doInBackground()
	{
		// Runs on the worker thread, not the event dispatch thread. There is no done(), so callers
		// must fetch the result with get().
		return this.gallery.processGlyph(this.input);
	}
}
