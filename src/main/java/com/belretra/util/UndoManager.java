package com.belretra.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of the document. It remembers the point where the document was saved.
 * While it undoes or redoes, actions are not recorded.
 */
public final class UndoManager
{
	private static UndoManager instance;

	/** recorded actions; the first <code>index</code> are done, the rest undone */
	private final List history = new ArrayList();
	private int index;
	/** value of index when saved, -1 when that state can no longer be reached */
	private int savedIndex;
	/** open groups, the innermost last */
	private final List groups = new ArrayList();
	private boolean undoing;

	public static synchronized UndoManager getInstance()
	{
		if (instance == null)
			instance = new UndoManager();
		return instance;
	}

	/**
	 * @return true while an undo or redo runs
	 */
	public final boolean isUndoing()
	{
		return undoing;
	}

	/**
	 * Records a done action in the innermost open group or else in the history, where it
	 * drops the actions that could have been redone.
	 */
	final void addAction(AbstractUndoableAction action)
	{
		if (undoing)
			return;
		if (!groups.isEmpty())
		{
			((UndoableActionGroup) groups.get(groups.size() - 1)).add(action);
			return;
		}
		if (savedIndex > index)
			savedIndex = changesDocument(index, savedIndex) ? -1 : index;
		while (history.size() > index)
			history.remove(history.size() - 1);
		history.add(action);
		index++;
	}

	final void beginGroup(UndoableActionGroup group)
	{
		groups.add(group);
	}

	final void endGroup(UndoableActionGroup group)
	{
		groups.remove(group);
	}

	public final boolean canUndo()
	{
		return index > 0;
	}

	public final boolean canRedo()
	{
		return index < history.size();
	}

	/**
	 * Undoes the last done action, if any.
	 */
	public final void undo()
	{
		if (!canUndo())
			return;
		AbstractUndoableAction action = (AbstractUndoableAction) history.get(index - 1);
		undoing = true;
		try
		{
			action.undo();
			action.setUndone(true);
		}
		finally
		{
			undoing = false;
		}
		index--;
	}

	/**
	 * Executes the last undone action again, if any.
	 */
	public final void redo() throws IllegalAccessException, InvocationTargetException
	{
		if (!canRedo())
			return;
		AbstractUndoableAction action = (AbstractUndoableAction) history.get(index);
		undoing = true;
		try
		{
			action.execute(false);
			action.setUndone(false);
		}
		finally
		{
			undoing = false;
		}
		index++;
	}

	/**
	 * Forgets all actions. A document that was saved stays saved.
	 */
	public final void discardAllEdits()
	{
		savedIndex = isSaved() ? 0 : -1;
		history.clear();
		index = 0;
	}

	/**
	 * Marks the current state as saved.
	 */
	public final void setSaved()
	{
		savedIndex = index;
	}

	/**
	 * @return true if the document is in the state it was saved in
	 */
	public final boolean isSaved()
	{
		return savedIndex != -1 && !changesDocument(Math.min(index, savedIndex), Math.max(index, savedIndex));
	}

	/**
	 * @return true if one of the recorded actions from..to-1 changes the document
	 */
	private boolean changesDocument(int from, int to)
	{
		for (int i = from; i < to; i++)
		{
			if (((AbstractUndoableAction) history.get(i)).changesDocument())
				return true;
		}
		return false;
	}
}
