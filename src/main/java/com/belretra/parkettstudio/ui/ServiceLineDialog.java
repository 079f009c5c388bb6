/*
 * Dialog that collects a service line in four text fields. On OK it parses quantity and price with
 * the locale's number format, builds a LineItem and passes it to the quote model's insertItem
 * after the table's selected row. A bad number shows a message and keeps the dialog open; a valid
 * OK and Cancel both dispose it.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

import esign.LineItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for a service line (work such as sanding or laying): name, quantity, unit and unit
 * price. With OK the line is inserted below the row selected in the quote table (at the top
 * when none is selected).
 */
final class ServiceLineDialog extends JDialog implements ActionListener {

	private final QuotePanel panel;
	private final QuoteTableModel quoteModel;

	private final JTextField nameField = new JTextField(30);
	private final JTextField quantityField = new JTextField(8);
	private final JTextField unitField = new JTextField(8);
	private final JTextField priceField = new JTextField(8);
	private final JButton okButton = new JButton(ApplicationConfig.getLocalizedString("OK"));

	/**
	 * With modal true, open blocks until the dialog is closed.
	 */
	ServiceLineDialog(final Frame owner, final QuotePanel panel, final QuoteTableModel quoteModel, final boolean modal) {
		super(owner, modal);
		this.panel = panel;
		this.quoteModel = quoteModel;

		final JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
		fields.add(new JLabel(QuoteCreator.getString("Quote.line.name")));
		fields.add(nameField);
		fields.add(new JLabel(QuoteCreator.getString("Quote.line.quantity")));
		fields.add(quantityField);
		fields.add(new JLabel(QuoteCreator.getString("Quote.line.unit")));
		fields.add(unitField);
		fields.add(new JLabel(QuoteCreator.getString("Quote.line.unitPrice")));
		fields.add(priceField);

		final JButton cancelButton = new JButton(ApplicationConfig.getLocalizedString("CANCEL"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		final JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter in any field presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	final void open() {
		// pack comes before setLocationRelativeTo so that the final size is used to centre the
		// dialog over its owner.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (e.getSource() == okButton) {
			final LineItem line = new LineItem();
			try {
				// Both numbers are parsed before the line is inserted, so a bad number inserts
				// nothing; an empty field leaves the quantity or price null.
				line.setQuantity(parse(quantityField));
				line.setUnitPrice(parse(priceField));
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, nfe.getMessage(), ApplicationConfig.getLocalizedString("MESSAGE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			line.setName(nameField.getText());
			line.setUnit(unitField.getText());
			// getSelectedRow is -1 with no selection, and insertItem turns -1 into row 0.
			quoteModel.insertItem(panel.quoteTable.getSelectedRow(), line);
		}
		// Reached after a successful insert and for Cancel.
		dispose();
	}

	// the number in the field (in the number format of the locale), null for an empty field
	private static BigDecimal parse(final JTextField field) {
		final String text = field.getText().trim();
		if (text.length() == 0)
			return null;
		final NumberFormat format = NumberFormat.getNumberInstance();
		// setParseBigDecimal makes the parser return a BigDecimal, so typed decimals stay exact
		// instead of passing through double.
		if (format instanceof DecimalFormat)
			((DecimalFormat) format).setParseBigDecimal(true);
		final ParsePosition pos = new ParsePosition(0);
		final Number number = format.parse(text, pos);
		// parse stops at the first character it cannot read; requiring the index to be at the end
		// rejects trailing text, e.g. "12abc" stops at 2 of 5 and fails.
		if (number == null || pos.getIndex() != text.length())
			throw new NumberFormatException(text);
		// Going through toString also converts a Long or Double returned by a format that is not a
		// DecimalFormat.
		return new BigDecimal(number.toString());
	}
}
