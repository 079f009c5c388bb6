package com.belretra.eroom.command;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Standalone;
import com.belretra.eroom.undoable.ChangeRoomObjectsAction;

import java.util.List;
import java.util.Vector;

/**
 * Takes all objects out of the room, in one step that can be undone.
 */
public class DeleteAllCmd extends Command
{
	public DeleteAllCmd()
	{
		super("Delete All", null);
	}

	public void start()
	{
		Vector all = new Vector();
		List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			// the others go with the objects they belong to
			Object object = objects.get(i);
			if (object instanceof Standalone
					|| (object instanceof FloorRegion && ((FloorRegion)object).getFloor() == null))
				all.addElement(object);
		}
		if (!all.isEmpty()) {
			room.select(null);
			record(new ChangeRoomObjectsAction(room, all, false));
			room.repaint();
		}
		finish();
	}
}
