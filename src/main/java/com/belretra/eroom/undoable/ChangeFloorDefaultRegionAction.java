/*
 * Execute snapshots the floor's regions before and after applying the value, and undo swaps the
 * new set back for the old one; the constructor's cast requires the owner to be a Floor.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Replaces the regions of a floor by the default region (parameter "DefaultRegion"); undo puts
 * the former regions back.
 */
public class ChangeFloorDefaultRegionAction extends AbstractUndoableAction
{
	private Floor floor;
	private Parameter parameter;
	private Object value;
	private Vector oldRegions;
	private Vector newRegions;

	public ChangeFloorDefaultRegionAction(RoomObject owner, Parameter parameter, Object value)
	{
		this.floor = (Floor)owner;
		this.parameter = parameter;
		this.value = value;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		// A copy rather than the live list, because parameter.apply changes the floor's regions
		// and undo needs both sets as they stood.
		oldRegions = new Vector(floor.getFloorRegions());
		parameter.apply(floor, value);
		newRegions = new Vector(floor.getFloorRegions());
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		for (int i = 0; i < newRegions.size(); i++)
			floor.getRoom().removeObject((FloorRegion)newRegions.elementAt(i));
		for (int i = 0; i < oldRegions.size(); i++) {
			FloorRegion region = (FloorRegion)oldRegions.elementAt(i);
			// The old region's points are registered with the floor first, then addWithoutCheck
			// puts the region back.
			floor.registerPoints(region);
			floor.addWithoutCheck(region);
		}
		return super.undo();
	}
}
