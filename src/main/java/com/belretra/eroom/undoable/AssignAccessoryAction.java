/*
 * Execute appends the item to the list that room.getAccessories(object) returns, and undo takes it
 * out of that list again; the action itself keeps no copy of the list.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

/**
 * Assigns a catalog item (an accessory such as skirting) to a room object.
 */
public class AssignAccessoryAction extends AbstractUndoableAction
{
	private EroomViewer room;
	private RoomObject object;
	private Object item;

	public AssignAccessoryAction(EroomViewer room, RoomObject object, Object item)
	{
		this.room = room;
		this.object = object;
		this.item = item;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		room.getAccessories(object).addElement(item);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		// Vector.removeElement drops only the first equal entry, so an item assigned twice is
		// still listed once after one undo.
		room.getAccessories(object).removeElement(item);
		return super.undo();
	}
}
