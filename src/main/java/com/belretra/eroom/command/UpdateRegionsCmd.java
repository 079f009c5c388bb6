package com.belretra.eroom.command;

import com.belretra.eroom.Floor;

import java.util.List;

/**
 * Lays the parquet anew on every region of every floor.
 */
public class UpdateRegionsCmd extends Command
{
	public UpdateRegionsCmd()
	{
		super("Update Floor Regions", null);
	}

	public void start()
	{
		Object[] objects = room.getObjects().toArray();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof Floor)
				((Floor)objects[i]).updateRegions(null, true);
		}
		room.repaint();
		finish();
	}
}
