package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.geom.Path;
import com.belretra.util.AbstractUndoableAction;

import esign.Vector2d;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Records the joining of a region corner (oldCorner) into another region's corner (newCorner).
 * It is executed just before the floor joins them, so the first execute only notes the regions
 * at oldCorner and their paths; a redo joins them again.
 */
public class ChangeFloorSnappingAction extends AbstractUndoableAction
{
	private Floor floor;
	private Vector2d oldCorner, newCorner;
	private Vector regions = new Vector();
	private Vector paths = new Vector();

	public ChangeFloorSnappingAction(Floor floor, Vector2d oldCorner, Vector2d newCorner)
	{
		this.floor = floor;
		this.oldCorner = oldCorner;
		this.newCorner = newCorner;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		if (isUndone()) {
			floor.replacePoint(oldCorner, newCorner);
			floor.updateRegions(regions, false);
		} else {
			regions = new Vector((Vector)floor.getLinkedRegions().get(oldCorner));
			paths.removeAllElements();
			for (int i = 0; i < regions.size(); i++)
				paths.addElement(((FloorRegion)regions.elementAt(i)).getPath().clone());
		}
		super.execute(record);
		setUndone(false);
		return null;
	}

	/**
	 * Gives the regions their former paths; registering them again at the floor links
	 * oldCorner anew. A region may hold newCorner in its own right, so it is not replaced
	 * everywhere.
	 */
	public Object undo()
	{
		for (int i = 0; i < regions.size(); i++)
			((FloorRegion)regions.elementAt(i)).setPath((Path)((Path)paths.elementAt(i)).clone());
		return super.undo();
	}
}
