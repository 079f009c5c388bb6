package com.belretra.parkettstudio;

import com.belretra.generic_client.actions.AboutAction;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.actions.CalculateWasteAction;
import com.belretra.parkettstudio.actions.UpdateAction;

import esign.OfferItem;

import java.awt.event.ActionEvent;

/**
 * The actions of the Extras and Help menus: the room wizard, the report, the wastage, the program
 * update and the about dialog.
 */
final class ExtraActions {

	ExtraActions(final ParkettstudioClient client) {
		new RunWizardAction(client);
		new ReportAction(client);
		new CalculateWasteAction();
		new UpdateAction();
		new AboutAction();
	}

	/**
	 * Builds a room with the room wizard; only with the room planner, not under ArCon.
	 */
	static final class RunWizardAction extends BaseAction {
		private final ParkettstudioClient client;

		RunWizardAction(final ParkettstudioClient client) {
			this.client = client;
			setEnabled(client.x3dEnabled && !client.isArconMode());
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.runWizard();
		}
	}

	/**
	 * Lets the user choose the offer, then prints the report of the plan and the quote.
	 */
	static final class ReportAction extends BaseAction {
		private final ParkettstudioClient client;

		ReportAction(final ParkettstudioClient client) {
			this.client = client;
			setEnabled(client.x3dEnabled);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			if (client.showOfferDialog(-1))
				client.startReport(new OfferItem(OfferDialog.getDefaultOffer()), client.viewer.isGridVisible(), true, true);
		}
	}
}
