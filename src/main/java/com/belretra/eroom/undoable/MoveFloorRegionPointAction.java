package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Records a corner of a region moved by the user; the first execute only records it, since the
 * corner is already there.
 */
public class MoveFloorRegionPointAction extends AbstractUndoableAction
{
	private FloorRegion floorRegion;
	private int index;
	private double newX, newY;
	private double oldX, oldY;

	public MoveFloorRegionPointAction(FloorRegion floorRegion, int index, double newX, double newY,
			double oldX, double oldY)
	{
		this.floorRegion = floorRegion;
		this.index = index;
		this.newX = newX;
		this.newY = newY;
		this.oldX = oldX;
		this.oldY = oldY;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		if (isUndone())
			floorRegion.movePoint(index, newX, newY);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		floorRegion.movePoint(index, oldX, oldY);
		return super.undo();
	}
}
