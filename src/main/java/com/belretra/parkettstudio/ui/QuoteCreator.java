package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

import esign.Assignment;
import esign.QuoteSection;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * The quote editor: the table of the quote's sections and lines, with a pop-up menu to delete
 * and merge rows, and the introduction text of the quote, which is printed only when its check
 * box is on.
 */
public final class QuoteCreator extends JPanel {

	// table of the quote lines; its model is replaced for each quote
	SpanningTable quoteTable;

	// merges quote lines
	final QuoteWorkspace quoteEditor;

	// knows the units of the quote lines
	final QuoteWorkspace unitHandler;

	// introduction text, enabled by the check box
	final JTextArea textComponent = new JTextArea(3, 40);
	final JCheckBox enableCheckBox = new JCheckBox(getString("QuoteCreator.firstText"));

	private Assignment quote;

	QuoteCreator(final QuoteWorkspace owner) {
		super(new BorderLayout(0, 5));
		this.quoteEditor = owner;
		this.unitHandler = owner;
		this.quote = new Assignment();
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		textComponent.setLineWrap(true);
		textComponent.setWrapStyleWord(true);
		enableCheckBox.addChangeListener(new EnabledToggleListener(this));
		final JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(enableCheckBox, BorderLayout.NORTH);
		textPanel.add(new JScrollPane(textComponent), BorderLayout.CENTER);
		add(textPanel, BorderLayout.NORTH);

		quoteTable = new QuoteTableBuilder().buildQuoteTable(this, quote);
		final DeleteRowsMenuAction deleteAction = new DeleteRowsMenuAction(this);
		final JPopupMenu popup = new JPopupMenu();
		popup.add(deleteAction);
		popup.add(new MergeQuoteLinesMenuAction(this));
		quoteTable.setComponentPopupMenu(popup);
		quoteTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteRows");
		quoteTable.getActionMap().put("deleteRows", deleteAction);
		add(new JScrollPane(quoteTable), BorderLayout.CENTER);
		showText();
	}

	/**
	 * Shows the quote in the table and the text field.
	 */
	final void setQuote(final Assignment quote) {
		if (quoteTable.isEditing())
			quoteTable.getCellEditor().cancelCellEditing();
		this.quote = quote;
		quoteTable.setSpanModel(new QuoteTableModel(quote));
		showText();
	}

	/**
	 * Writes the introduction text into the quote: the text when the check box is on, else none.
	 */
	final void commitText() {
		if (quoteTable.isEditing())
			quoteTable.getCellEditor().stopCellEditing();
		quote.setFirstTextSection(enableCheckBox.isSelected() ? textComponent.getText() : null);
	}

	private void showText() {
		final String text = quote.getFirstTextSection();
		textComponent.setText(text == null ? "" : text);
		enableCheckBox.setSelected(text != null);
		textComponent.setEnabled(text != null);
	}

	/**
	 * @param row a row of the table model ({ section, item })
	 * @return the section the row belongs to
	 */
	final QuoteSection getQuoteElement(final Object[] row) {
		return (QuoteSection) row[0];
	}

	static String getString(final String key) {
		return ApplicationConfig.getLocalizedString(key);
	}
}
