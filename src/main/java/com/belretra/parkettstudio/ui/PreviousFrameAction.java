package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action which steps back to the previous frame,
 * wrapping around to the last one.
 */
final class PreviousFrameAction extends AbstractAction
{
	private FrameViewer owner;
	
	PreviousFrameAction(FrameViewer owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		FrameList state = this.owner.frames;
		// Stepping back from index 0 wraps to the last frame. With no frames the index ends at -1.
		state.currentIndex--;
		if (state.currentIndex < 0)
			state.currentIndex = state.items.size() - 1;
		this.owner.showCurrentFrame();		
	}
}
