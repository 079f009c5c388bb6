/*
 * Records a bar selection for undo: execute notes the region's selected bar before setting the new
 * one, and undo selects the noted bar again.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Selects a laid bar of a region (-1 none).
 */
public class ChangeFloorRegionSelectedBarAction extends AbstractUndoableAction
{
	private FloorRegion floorRegion;
	private int bar;
	private int oldBar;

	public ChangeFloorRegionSelectedBarAction(FloorRegion floorRegion, int bar)
	{
		this.floorRegion = floorRegion;
		this.bar = bar;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		// Read on every execute, so a redo notes the selection as it stands then.
		oldBar = floorRegion.getSelectedBar();
		floorRegion.setSelectedBar(bar);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		floorRegion.setSelectedBar(oldBar);
		return super.undo();
	}
}
