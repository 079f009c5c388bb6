/*
 * Menu action that loads the quote selected in a QuoteDialog. The dialog is hidden while loading
 * and finished on success. It is shown again if the loader cannot load or the load fails.
 */
package esign;

import com.belretra.assortment.action.AbstractMenuAction;

import java.awt.event.ActionEvent;

public final class LoadQuoteAction extends AbstractMenuAction {

	private QuoteDialog dialog = null;


	public LoadQuoteAction(final QuoteDialog dialog) {
		super("QuoteManagerDialog.loadButton");
		this.dialog = dialog;
		putValue(SMALL_ICON, QuoteDialog.loadIcon(dialog, "media/actions/rollover/open.gif"));
	}


	/**
	 * With nothing selected, nothing happens and the dialog keeps its current state.
	 */
	public final void actionPerformed(final ActionEvent event) {
		final Assignment selectedQuote = dialog.selectedQuote();
		if (selectedQuote != null) {
			dialog.setVisible(false);
			boolean success = false;
			if (dialog.loader.canLoad()) {
				if (!(success = dialog.loader.load(selectedQuote))) {
					QuoteDialog.log.warning("Cannot load quote with id " +
							selectedQuote.getId());
				}
			}
			if (success) {
				dialog.finishLoad();
			} else {
				dialog.setVisible(true);
			}
		}
	}
	
}
