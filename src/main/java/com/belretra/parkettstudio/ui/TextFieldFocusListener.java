package com.belretra.parkettstudio.ui;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Schedules a follow-up task for the focused text field.
 */
final class TextFieldFocusListener extends FocusAdapter
{	
	TextFieldFocusListener(Gallery gallery)
	{
		super();
	}
	
	@Override
	public final void focusGained(FocusEvent e)
	{
		final JTextField tf = (JTextField) e.getComponent();

		//	Act only once the field has been given a size.
		if (tf.getWidth() > 0 && tf.getHeight() > 0)
			EventQueue.invokeLater(new TextFieldFocusTask(this, tf));
	}	
}
