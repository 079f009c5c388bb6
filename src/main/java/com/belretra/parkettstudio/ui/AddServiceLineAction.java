package com.belretra.parkettstudio.ui;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.util.ApplicationConfig;

import java.awt.event.ActionEvent;

public final class AddServiceLineAction extends AbstractMenuAction {

	// quote panel
	private QuotePanel quotePanel;

	/**
	 * Creates a new add service line action.
	 * 
	 * @param quotePanel quote panel
	 */
	public AddServiceLineAction(final QuotePanel quotePanel) {
		super("QuoteCreator.AddServiceLineAction");
		this.quotePanel = quotePanel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// get selected row
		final int row = quotePanel.quoteTable.getSelectedRow();
		// The selected row only gates the action; the dialog edits the client's quote model, not
		// the row.
		if (row == -1)
			return; // no rows selected

		// edit additional service line properties
		final ServiceLineDialog dialog = new ServiceLineDialog(quotePanel.client.getFrame(), quotePanel, quotePanel.getQuoteModel(), false);
		dialog.setTitle(ApplicationConfig.getLocalizedString("QuoteCreator.AddServiceLineAction.text"));
		dialog.open();
	}
}
