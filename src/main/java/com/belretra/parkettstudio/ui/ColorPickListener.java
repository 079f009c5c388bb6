/*
 * Mouse listener that turns a press into a color choice: it asks the color map for the color under
 * the pointer and passes any non-null result to the gallery.
 */
package com.belretra.parkettstudio.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorPickListener extends MouseAdapter
{
	private ColorMap colorMap;
	private Gallery gallery;
	
	ColorPickListener(Gallery gallery, ColorMap cmap)
	{
		super();
		this.gallery = gallery;
		this.colorMap = cmap;
	}
	
	@Override
	public final void mousePressed(MouseEvent e)
	{
		Color color = this.colorMap.getColorForLocation(e.getX(), e.getY());
		if (color != null)
			this.gallery.setSelectedColor(color);
	}	
}
