package com.belretra.parkettstudio;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The actions of the Selection menu: deselect all, select all floor regions (to give them one
 * pattern), delete the selected objects.
 */
final class SelectionActions {

	SelectionActions(final ParkettstudioClient client) {
		new SelectNoneAction(client);
		new SelectRegionsAction(client);
		new DeleteSelectedAction(client);
	}

	static final class SelectNoneAction extends PlanAction {

		SelectNoneAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.select(null);
		}
	}

	/**
	 * Selects the floor regions, and only them.
	 */
	static final class SelectRegionsAction extends PlanAction {

		SelectRegionsAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.select(null);
			final List objects = client.viewer.getObjects();
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i) instanceof FloorRegion)
					client.viewer.setSelectedObjects((RoomObject) objects.get(i), true);
			}
		}
	}

	/**
	 * Deletes the selected objects (undoable).
	 */
	static final class DeleteSelectedAction extends PlanAction {

		DeleteSelectedAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.setCommand(client.deleteSelectedCmd);
		}
	}
}
