/*
 * Swaps the installations held by two regions' floors and lays both; since a swap is its own
 * inverse, execute and undo run the same step and no former state is stored.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Exchanges the patterns of two floor regions; both lay their parquet anew. Undone by
 * exchanging again.
 */
public class ExchangeRegionPatternsAction extends AbstractUndoableAction
{
	private FloorRegion first;
	private FloorRegion second;

	public ExchangeRegionPatternsAction(FloorRegion first, FloorRegion second)
	{
		this.first = first;
		this.second = second;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		exchange();
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		exchange();
		return super.undo();
	}

	private void exchange()
	{
		// Held in a local so the first pattern survives being overwritten; if both regions share
		// one floor object, the swap leaves it unchanged.
		FloorInstallation pattern = first.getBoden().pattern;
		first.getBoden().pattern = second.getBoden().pattern;
		second.getBoden().pattern = pattern;
		first.setParquet();
		second.setParquet();
	}
}
