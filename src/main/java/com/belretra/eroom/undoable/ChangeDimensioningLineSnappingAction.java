/*
 * Execute applies the requested state through set and undo applies the opposite, so one class
 * serves both directions; end, target and pointsIndex are handed to the line unchanged.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Disconnects an end of a dimensioning line from the corner pointsIndex of target, or connects
 * it (disconnect false).
 */
public class ChangeDimensioningLineSnappingAction extends AbstractUndoableAction
{
	private DimensioningLine line;
	private RoomObject target;
	private int pointsIndex;
	private int end;
	private boolean disconnect;

	public ChangeDimensioningLineSnappingAction(DimensioningLine line, RoomObject target,
			int pointsIndex, int end, boolean disconnect)
	{
		this.line = line;
		this.target = target;
		this.pointsIndex = pointsIndex;
		this.end = end;
		this.disconnect = disconnect;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		set(disconnect);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		set(!disconnect);
		return super.undo();
	}

	/**
	 * The parameter shadows the field: undo passes the negated flag, so a disconnecting action
	 * reconnects the end to corner pointsIndex of target, and a connecting one disconnects it.
	 */
	private void set(boolean disconnect)
	{
		if (disconnect)
			line.disconnect(end);
		else
			line.connect(end, target, pointsIndex);
	}
}
