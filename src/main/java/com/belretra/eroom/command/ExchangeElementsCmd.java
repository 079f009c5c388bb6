/*
 * A two-click command: start takes the first region from the last selected object when that is a
 * floor region. Each press on a region either fills that first slot and selects it, or, for a
 * second region, records the undoable pattern swap and finishes.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.ExchangeRegionPatternsAction;

import java.awt.event.MouseEvent;

/**
 * Exchanges the patterns of two floor regions: the selected one (or the first clicked) and the
 * one clicked next.
 */
public class ExchangeElementsCmd extends Command
{
	private FloorRegion first;

	public ExchangeElementsCmd()
	{
		super("Exchange Elements", null);
	}

	public void start()
	{
		first = null;
		if (!room.getSelectedObjects().isEmpty() && room.getSelectedObjects().lastElement() instanceof FloorRegion)
			first = (FloorRegion)room.getSelectedObjects().lastElement();
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		// Radius 0 means only an object directly under the pointer counts; a press beside every
		// region is ignored and the command keeps waiting.
		RoomObject object = room.getObjectAt(x, y, 0.0);
		if (!(object instanceof FloorRegion))
			return;
		if (first == null) {
			first = (FloorRegion)object;
			room.select(first);
			return;
		}
		// Clicking the first region again records nothing but still clears it and ends the
		// command.
		if (object != first) {
			record(new ExchangeRegionPatternsAction(first, (FloorRegion)object));
			room.select(object);
		}
		first = null;
		finish();
	}
}
