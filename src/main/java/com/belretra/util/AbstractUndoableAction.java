package com.belretra.util;

import java.lang.reflect.InvocationTargetException;

/**
 * An action of the document that can be undone and redone through the {@link UndoManager}.
 * A subclass does its work in {@link #execute(boolean)} and calls super.execute, and reverses
 * it in {@link #undo()}. The first run is execute(true), which records the action; a redo is
 * execute(false) after an undo, while {@link #isUndone()} is still true.
 */
public abstract class AbstractUndoableAction
{
	private boolean undone;

	protected AbstractUndoableAction()
	{
	}

	/**
	 * @return the text shown for undo and redo; by default the localized
	 *         "&lt;class name&gt;.undoDescription", else the class name
	 */
	public String getDescription()
	{
		String name = getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		String description = ApplicationConfig.getLocalizedString(name + ".undoDescription", true);
		return description != null ? description : name;
	}

	/**
	 * Records the action in the undo manager (into the open group, if there is one).
	 *
	 * @param record true on the first run; false on a redo, which is not recorded again
	 * @return null
	 */
	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		if (record)
			UndoManager.getInstance().addAction(this);
		return null;
	}

	/**
	 * Reverses the action.
	 *
	 * @return null
	 */
	public Object undo()
	{
		setUndone(true);
		return null;
	}

	/**
	 * @return false for an action that changes only the view (e.g. the workspace shown), which
	 *         leaves the document in its saved state
	 */
	public boolean changesDocument()
	{
		return true;
	}

	public final boolean isUndone()
	{
		return undone;
	}

	public final void setUndone(boolean undone)
	{
		this.undone = undone;
	}

	/**
	 * @return the localized string for the key
	 */
	protected String getString(String key)
	{
		return ApplicationConfig.getLocalizedString(key);
	}
}
