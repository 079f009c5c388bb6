/*
 * Action listener that resets the gallery and then refreshes it, in that order, each time an
 * action event arrives.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets and refreshes the gallery.
 */
final class GalleryRefreshListener implements ActionListener
{
	private Gallery gallery;
	
	GalleryRefreshListener(Gallery gallery)
	{
		super();
		this.gallery = gallery;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.gallery.resetGallery();
		this.gallery.refreshGallery();
	}
}
