/*
 * Keeps no former state: execute hands the parameter value to the floor, and undo calls
 * updateRegions with null instead of restoring noted values.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Lays the parquet on all regions of a floor (parameter "Regions"); undo clears it.
 */
public class ChangeParquetAction extends AbstractUndoableAction
{
	private Floor floor;
	private Parameter parameter;
	private Object value;

	public ChangeParquetAction(RoomObject owner, Parameter parameter, Object value)
	{
		// The owner must be a Floor, or this cast throws a ClassCastException when the action is
		// built.
		this.floor = (Floor)owner;
		this.parameter = parameter;
		this.value = value;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		parameter.apply(floor, value);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		floor.updateRegions(null, false);
		return super.undo();
	}
}
