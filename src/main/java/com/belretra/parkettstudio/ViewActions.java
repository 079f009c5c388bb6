package com.belretra.parkettstudio;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The actions of the View menu: fit the plan into the view, zoom in and out, show the grid (the
 * points snap to it while it is shown).
 */
final class ViewActions {

	final PlanAction fitAction;

	ViewActions(final ParkettstudioClient client) {
		fitAction = new FitAction(client);
		new ZoomInAction(client);
		new ZoomOutAction(client);
		new GridAction(client);
	}

	/**
	 * Shows the whole plan.
	 */
	static final class FitAction extends PlanAction {

		FitAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final Container c = client.getViewerContainer();
			client.viewer.fitToWindow(c.getWidth(), c.getHeight());
		}
	}

	static final class ZoomInAction extends PlanAction {

		ZoomInAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.setScale(ZoomWheelListener.zoom(client.viewer.getScale(), 1));
		}
	}

	static final class ZoomOutAction extends PlanAction {

		ZoomOutAction(final ParkettstudioClient client) {
			super(client);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.viewer.setScale(ZoomWheelListener.zoom(client.viewer.getScale(), -1));
		}
	}

	/**
	 * Shows or hides the grid of the plan (spacing ParkettstudioClient.gridSpaceX/Y).
	 */
	static final class GridAction extends PlanAction {

		GridAction(final ParkettstudioClient client) {
			super(client);
			putValue(Action.SELECTED_KEY, Boolean.FALSE);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final boolean on = Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
			client.viewer.setGrid(on, on, client.gridSpacing);
		}
	}
}
