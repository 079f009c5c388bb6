package com.belretra.parkettstudio.ui;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import esign.Assignment;
import esign.QuoteDialog;
import esign.QuoteLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * The quote workspace of the client: the quote editor with a tool bar to store the quote in the
 * quote database, remove a stored quote, open the quote manager and add a service line, and
 * the list of the stored quotes.
 */
public final class QuotePanel extends JPanel implements QuoteLoader {

	final ParkettstudioClient client;

	// table of the quote editor
	final JTable quoteTable;

	final DocumentStore documentStore = new DocumentStore();

	private final QuoteWorkspace workspace;
	private final EntryHandler entryHandler = new ProjectEntryHandler(this);
	private final DefaultListModel storedQuotes = new DefaultListModel();
	private final JList quoteList = new JList(storedQuotes);

	public QuotePanel(final ParkettstudioClient client, final QuoteWorkspace workspace) {
		super(new BorderLayout());
		this.client = client;
		this.workspace = workspace;
		this.quoteTable = workspace.creator.quoteTable;

		final JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new StoreAction(this));
		toolBar.add(new RemoveAction(this));
		toolBar.add(new ManagerAction(this));
		toolBar.addSeparator();
		toolBar.add(new AddServiceLineAction(this));
		add(toolBar, BorderLayout.NORTH);
		add(workspace, BorderLayout.CENTER);

		quoteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		quoteList.setCellRenderer(new IdRenderer());
		add(new JScrollPane(quoteList), BorderLayout.EAST);
		refreshList();
	}

	/**
	 * @return the model of the quote table
	 */
	final QuoteTableModel getQuoteModel() {
		return (QuoteTableModel) quoteTable.getModel();
	}

	/**
	 * Reads the list of stored quotes again.
	 */
	final void refreshList() {
		storedQuotes.clear();
		final List quotes = client.getQuoteDatabase().getQuoteTable().findAll();
		for (int i = 0; i < quotes.size(); i++)
			storedQuotes.addElement(quotes.get(i));
	}

	/**
	 * A quote is loaded in place of the open document, which the user may save first.
	 */
	@Override
	public final boolean canLoad() {
		return client.confirmSaveBeforeClose();
	}

	@Override
	public final boolean load(final Assignment quote) {
		return client.loadQuote(quote);
	}

	/**
	 * Stores the quote being edited.
	 */
	private static final class StoreAction extends AbstractMenuAction {
		private final QuotePanel panel;

		StoreAction(final QuotePanel panel) {
			super("QuotePanel.StoreAction");
			this.panel = panel;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			panel.entryHandler.saveEntry(panel.workspace.getQuote());
		}
	}

	/**
	 * Removes the quote selected in the list of stored quotes, after asking.
	 */
	private static final class RemoveAction extends AbstractMenuAction {
		private final QuotePanel panel;

		RemoveAction(final QuotePanel panel) {
			super("QuotePanel.RemoveAction");
			this.panel = panel;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final Assignment quote = (Assignment) panel.quoteList.getSelectedValue();
			if (quote != null && JOptionPane.showConfirmDialog(panel,
					ApplicationConfig.getLocalizedString("QuotePanel.RemoveAction.message"),
					ApplicationConfig.getLocalizedString("MESSAGE"),
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				panel.entryHandler.removeEntry(quote);
		}
	}

	/**
	 * Opens the quote manager.
	 */
	private static final class ManagerAction extends AbstractMenuAction {
		private final QuotePanel panel;

		ManagerAction(final QuotePanel panel) {
			super("QuotePanel.ManagerAction");
			this.panel = panel;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			new QuoteDialog(panel.client.getFrame(), panel.client.getQuoteDatabase(), panel, panel.workspace.getQuote()).setVisible(true);
		}
	}

	/**
	 * Shows a stored quote by its id.
	 */
	private static final class IdRenderer extends DefaultListCellRenderer {
		@Override
		public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			return super.getListCellRendererComponent(list, ((Assignment) value).getId(), index, isSelected, cellHasFocus);
		}
	}
}
