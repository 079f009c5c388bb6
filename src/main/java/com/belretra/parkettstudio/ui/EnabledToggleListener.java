package com.belretra.parkettstudio.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Event handler to enable/disable a component depending on a checkbox.
 */
final class EnabledToggleListener implements ChangeListener
{
	private QuoteCreator owner;
	
	EnabledToggleListener(QuoteCreator owner)
	{
	    super();
	    this.owner = owner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		//	Enable/disable the component according to the checkbox state.
		this.owner.textComponent.setEnabled(this.owner.enableCheckBox.isSelected());
	}
}
