/*
 * Records a pattern change of one floor region for undo: execute notes the installation the region
 * holds, then has the parameter apply the new value, and undo assigns the noted installation back
 * directly.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Gives a floor region another pattern of the room's list (parameter "Pattern") and lays it;
 * undo puts the former pattern back.
 */
public class ChangeFloorRegionPatternAction extends AbstractUndoableAction
{
	private FloorRegion region;
	private Parameter parameter;
	private Object value;
	private FloorInstallation oldPattern;

	public ChangeFloorRegionPatternAction(RoomObject owner, Parameter parameter, Object value)
	{
		this.region = (FloorRegion)owner;
		this.parameter = parameter;
		this.value = value;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		// Noted before the parameter is applied, so undo sees the pattern as it was.
		oldPattern = region.getBoden().pattern;
		parameter.apply(region, value);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		region.getBoden().pattern = oldPattern;
		// A region that had no pattern gets its parquet cleared rather than laid.
		if (oldPattern != null)
			region.setParquet();
		else
			region.clearParquet();
		return super.undo();
	}
}
