package com.belretra.eroom.command;

import com.belretra.eroom.undoable.ChangeRoomObjectsAction;

import java.util.Vector;

/**
 * Takes the selected objects out of the room, with what depends on them (the floor of a wall,
 * the dimensioning lines measuring them).
 */
public class DeleteSelectedCmd extends Command
{
	public DeleteSelectedCmd()
	{
		super("Delete Selected", null);
	}

	public void start()
	{
		Vector selected = new Vector(room.getSelectedObjects());
		if (!selected.isEmpty()) {
			room.select(null);
			record(new ChangeRoomObjectsAction(room, selected, false));
			room.repaint();
		}
		finish();
	}
}
