package com.belretra.parkettstudio.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sets the splitpane divider to the middle once the gallery panel
 * has been given a size, then removes itself.
 */
final class SplitPaneResizeListener extends ComponentAdapter
{
	private Gallery gallery;
	
	SplitPaneResizeListener(Gallery gallery)
	{
		super();
		this.gallery = gallery;
	}
	
	@Override
	public final void componentResized(ComponentEvent e)
	{
		//	Set divider when the split pane has a size for the first time (its preview is only
		//	laid out after this event).
		if (this.gallery.splitPane.getWidth() > 0 && this.gallery.splitPane.getHeight() > 0)
		{
			this.gallery.splitPane.setDividerLocation(.5);
			// After the first sized event the listener is removed, so later resizes keep the
			// user's divider position.
			this.gallery.splitPane.removeComponentListener(this);
		}
	}
}
