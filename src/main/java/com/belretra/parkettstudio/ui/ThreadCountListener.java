package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies state changes of the thread spinner control
 * to the render queue.
 */
public final class ThreadCountListener implements ChangeListener
{
	private RenderProjectPanel owner;
	
	protected ThreadCountListener(RenderProjectPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		// The spinner model must hold Integer values, or this cast fails.
		int threadCount = ((Integer) this.owner.threadCountSpinner.getValue()).intValue();
		// Without a queue the value is neither applied nor saved. An unchanged count does not
		// rewrite the configuration.
		if (this.owner.renderQueue != null && threadCount != this.owner.renderQueue.getThreadCount())
		{
			this.owner.renderQueue.updateThreadCount(threadCount);
			// remember new thread count for next use
		    ApplicationConfig.setProperty("RenderProject.threadCount", Integer.toString(threadCount));
		}
	}
}
