/*
 * Action listener that calls the gallery's selectColor on every action event, without reading the
 * event.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectColorListener implements ActionListener
{
	private Gallery gallery;
	
	SelectColorListener(Gallery gallery)
	{
		super();
		this.gallery = gallery;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.gallery.selectColor();
	}
}
