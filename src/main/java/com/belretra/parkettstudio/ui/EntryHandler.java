package com.belretra.parkettstudio.ui;

import com.belretra.util.AppFolders;

import esign.Assignment;

/**
 * Stores quotes in the quote database and removes them from it, for a quote panel.
 */
public abstract class EntryHandler {

	private final QuotePanel owner;

	protected EntryHandler(final QuotePanel owner) {
		this.owner = owner;
	}

	/**
	 * Stores the quote.
	 *
	 * @return true if it was stored
	 */
	protected abstract boolean saveEntry(Assignment assignment);

	/**
	 * Removes the quote from the database and deletes its XML document.
	 *
	 * @return true if it was removed
	 */
	protected boolean removeEntry(final Assignment assignment) {
		owner.documentStore.delete(AppFolders.getPath(35, assignment.getXmlPath()));
		final boolean result = owner.client.getQuoteDatabase().getQuoteTable().remove(assignment);
		if (result)
			owner.refreshList();
		return result;
	}
}
