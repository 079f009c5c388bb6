/*
 * Records a change of a region's chosen segment and chosen end for undo: execute notes both
 * current values before setting the new pair, and undo sets the noted pair back in one call.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Chooses a segment of a region and which of its ends (0 start, 1 end) is chosen.
 */
public class ChangeFloorRegionSegmentsChoiceAction extends AbstractUndoableAction
{
	private FloorRegion floorRegion;
	private int segment, pointChoice;
	private int oldSegment, oldPointChoice;

	/**
	 * Keeps the chosen end.
	 */
	public ChangeFloorRegionSegmentsChoiceAction(FloorRegion floorRegion, int segment)
	{
		// The end is read from the region when the action is built, not when it is executed.
		this(floorRegion, segment, floorRegion.getSelectedPoint());
	}

	public ChangeFloorRegionSegmentsChoiceAction(FloorRegion floorRegion, int segment, int pointChoice)
	{
		this.floorRegion = floorRegion;
		this.segment = segment;
		this.pointChoice = pointChoice;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		// Both old values are noted on every execute, so a redo after an undo notes them again.
		oldSegment = floorRegion.getSegmentsChoice();
		oldPointChoice = floorRegion.getSelectedPoint();
		floorRegion.setSegmentsChoice(segment, pointChoice);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		floorRegion.setSegmentsChoice(oldSegment, oldPointChoice);
		return super.undo();
	}
}
