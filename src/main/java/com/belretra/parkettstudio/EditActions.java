package com.belretra.parkettstudio;

import com.belretra.eroom.RoomObject;
import com.belretra.generic_client.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;

/**
 * The actions of the Edit menu: undo and redo on the undo history of the document, and select
 * all objects of the plan.
 */
final class EditActions {

	final PlanAction selectAllAction;

	EditActions(final ParkettstudioClient client) {
		new UndoAction(client);
		new RedoAction(client);
		selectAllAction = new SelectAllAction(client);
	}

	/**
	 * Undoes the last step.
	 */
	static final class UndoAction extends BaseAction {
		private final ParkettstudioClient client;

		UndoAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.getUndoManager().undo();
			if (client.viewer != null)
				client.viewer.refreshSelectedObject();
		}
	}

	/**
	 * Does the last undone step again.
	 */
	static final class RedoAction extends BaseAction {
		private final ParkettstudioClient client;

		RedoAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			try {
				client.getUndoManager().redo();
			} catch (Exception ex) {
				ParkettstudioClient.log.log(Level.SEVERE, "Cannot redo", ex);
			}
			if (client.viewer != null)
				client.viewer.refreshSelectedObject();
		}
	}

	/**
	 * Selects all objects of the plan.
	 */
	static final class SelectAllAction extends PlanAction {

		SelectAllAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final List objects = client.viewer.getObjects();
			for (int i = 0; i < objects.size(); i++)
				client.viewer.setSelectedObjects((RoomObject) objects.get(i), true);
		}
	}
}
