package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

import esign.Vector2d;

import java.lang.reflect.InvocationTargetException;

/**
 * Changes where the parquet of a floor region is laid from (parameters "ReferenceSegment" and
 * "UseStartPoint") and lays it; undo puts the former reference segment and start point back.
 */
public class ChangeFloorRegionReferenceAction extends AbstractUndoableAction
{
	private FloorRegion region;
	private Parameter parameter;
	private Object value;
	private int oldReferenceSegment;
	private Vector2d oldStartPoint;

	public ChangeFloorRegionReferenceAction(RoomObject owner, Parameter parameter, Object value)
	{
		this.region = (FloorRegion)owner;
		this.parameter = parameter;
		this.value = value;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		oldReferenceSegment = region.getReferenceSegment();
		oldStartPoint = region.getStartPoint() != null ? new Vector2d(region.getStartPoint()) : null;
		parameter.apply(region, value);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		region.setLayingStart(oldReferenceSegment, oldStartPoint);
		return super.undo();
	}
}
