package com.belretra.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Actions recorded between {@link #begin()} and {@link #end()} that are undone and redone
 * in one step. After end, execute(true) records the group itself; an empty group is not
 * recorded.
 */
public final class UndoableActionGroup extends AbstractUndoableAction
{
	private final String description;
	private final List actions = new ArrayList();

	public UndoableActionGroup(String description)
	{
		this.description = description;
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	/**
	 * Actions recorded from now on go into this group.
	 */
	public final void begin()
	{
		UndoManager.getInstance().beginGroup(this);
	}

	/**
	 * Ends the recording into this group.
	 */
	public final void end()
	{
		UndoManager.getInstance().endGroup(this);
	}

	final void add(AbstractUndoableAction action)
	{
		actions.add(action);
	}

	/**
	 * On a redo the actions are executed again in their order.
	 */
	@Override
	public final Object execute(boolean record) throws IllegalAccessException,
			InvocationTargetException
	{
		if (actions.isEmpty())
			return null;
		if (isUndone())
		{
			for (int i = 0; i < actions.size(); i++)
			{
				AbstractUndoableAction action = (AbstractUndoableAction) actions.get(i);
				action.execute(false);
				action.setUndone(false);
			}
		}
		super.execute(record);
		setUndone(false);
		return null;
	}

	/**
	 * Undoes the actions in reverse order.
	 */
	@Override
	public final Object undo()
	{
		for (int i = actions.size() - 1; i >= 0; i--)
		{
			AbstractUndoableAction action = (AbstractUndoableAction) actions.get(i);
			action.undo();
			action.setUndone(true);
		}
		setUndone(true);
		return null;
	}
}
