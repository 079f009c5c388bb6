package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.geom.Path;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * A change of the regions of a floor (regions added, cut, taken out). Made before the change,
 * it notes the regions and their outlines; executed after it, it notes them again. Undo and
 * redo put the noted regions and outlines back.
 */
public class ChangeFloorRegionsAction extends AbstractUndoableAction
{
	private Floor floor;
	private Vector oldRegions;
	private Vector oldPaths;
	private Vector newRegions;
	private Vector newPaths;

	public ChangeFloorRegionsAction(Floor floor)
	{
		this.floor = floor;
		oldRegions = new Vector(floor.getFloorRegions());
		oldPaths = getPaths(oldRegions);
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		if (newRegions == null) {
			newRegions = new Vector(floor.getFloorRegions());
			newPaths = getPaths(newRegions);
		} else
			restore(newRegions, newPaths);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		restore(oldRegions, oldPaths);
		return super.undo();
	}

	/**
	 * Whether the regions or their outlines differ from those noted.
	 */
	public boolean isChange()
	{
		return !oldRegions.equals(floor.getFloorRegions()) || !oldPaths.equals(getPaths(floor.getFloorRegions()));
	}

	private static Vector getPaths(Vector regions)
	{
		Vector paths = new Vector();
		for (int i = 0; i < regions.size(); i++)
			paths.addElement(((FloorRegion)regions.elementAt(i)).getPath());
		return paths;
	}

	private void restore(Vector regions, Vector paths)
	{
		Object[] current = floor.getFloorRegions().toArray();
		for (int i = 0; i < current.length; i++) {
			if (!regions.contains(current[i]))
				floor.getRoom().removeObject((FloorRegion)current[i]);
		}
		for (int i = 0; i < regions.size(); i++) {
			FloorRegion region = (FloorRegion)regions.elementAt(i);
			Path path = (Path)paths.elementAt(i);
			if (region.getPath() != path)
				region.setPath(path);
			if (!floor.getFloorRegions().contains(region))
				floor.addWithoutCheck(region);
		}
		floor.update();
	}
}
