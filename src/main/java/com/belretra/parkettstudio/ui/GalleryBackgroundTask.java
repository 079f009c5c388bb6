package com.belretra.parkettstudio.ui;

import esign.EntryHandle;

import javax.swing.SwingWorker;

/**
 * Processes a catalog entry of the gallery in a background thread.
 */
final class GalleryBackgroundTask extends SwingWorker
{
	private EntryHandle input;
	private Gallery gallery;
	
	GalleryBackgroundTask(Gallery gallery, EntryHandle handle)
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
		return this.gallery.processEntry(this.input);
	}
}
