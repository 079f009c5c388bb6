package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.OfferDialog;

import esign.Assignment;
import esign.LineItem;
import esign.QuoteSection;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The quote workspace: edits the quote of the document (its sections and lines) and shows its
 * totals.
 */
public class QuoteWorkspace extends JPanel implements TableModelListener {

	// the application; parent of the dialogs
	final B3DClient client;

	final QuoteCreator creator;

	private final JLabel totalsLabel = new JLabel(" ", SwingConstants.RIGHT);

	private Assignment quote;

	public QuoteWorkspace(final B3DClient client) {
		super(new BorderLayout());
		this.client = client;
		creator = new QuoteCreator(this);
		totalsLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		add(creator, BorderLayout.CENTER);
		add(totalsLabel, BorderLayout.SOUTH);
		showQuote(new Assignment());
	}

	/**
	 * Shows and edits the quote. A database record of the quote shown (same id, no sections)
	 * only brings its document paths.
	 */
	public final void showQuote(final Assignment quote) {
		if (this.quote != null && quote != this.quote && quote.getId() != null
				&& quote.getId().equals(this.quote.getId()) && quote.getSections().isEmpty()) {
			this.quote.setPdfPath(quote.getPdfPath());
			this.quote.setXmlPath(quote.getXmlPath());
			return;
		}
		this.quote = quote;
		creator.setQuote(quote);
		creator.quoteTable.getModel().addTableModelListener(this);
		updateTotals();
	}

	/**
	 * @return the quote being edited, with the text typed so far
	 */
	public final Assignment getQuote() {
		creator.commitText();
		return quote;
	}

	/**
	 * Starts an empty quote.
	 */
	public final void clear() {
		showQuote(new Assignment());
	}

	/**
	 * Shows the current data of the quote again (its sections and lines may have been changed
	 * outside the table).
	 */
	public final void refresh() {
		creator.commitText();
		showQuote(quote);
	}

	/**
	 * Takes the introduction and closing texts of the offer chosen in the offer dialog.
	 */
	public final void applyOffer(final int offer) {
		creator.commitText();
		final String first = OfferDialog.getOfferText(offer, "firstText");
		if (first != null)
			quote.setFirstTextSection(first);
		final String last = OfferDialog.getOfferText(offer, "lastText");
		if (last != null)
			quote.setLastTextSection(last);
		showQuote(quote);
	}

	/**
	 * Merges the other line into the base line: the quantities are added.
	 */
	final void mergeLines(final LineItem base, final LineItem other) {
		if (other.getQuantity() == null)
			return;
		base.setQuantity(base.getQuantity() == null ? other.getQuantity() : base.getQuantity().add(other.getQuantity()));
	}

	/**
	 * @return a renderer for the unit column that offers the units of the quote's lines
	 */
	final UnitCellRenderer createUnitRenderer() {
		return new UnitCellRenderer(this);
	}

	/**
	 * @return the units of the quote's lines, sorted
	 */
	final String[] getUnits() {
		final TreeSet units = new TreeSet();
		if (quote != null) {
			final List sections = quote.getSections();
			for (int i = 0; i < sections.size(); i++) {
				final List lines = ((QuoteSection) sections.get(i)).getLines();
				for (int j = 0; j < lines.size(); j++) {
					final String unit = ((LineItem) lines.get(j)).getUnit();
					if (unit != null && unit.length() > 0)
						units.add(unit);
				}
			}
		}
		return (String[]) units.toArray(new String[units.size()]);
	}

	@Override
	public final void tableChanged(final TableModelEvent e) {
		updateTotals();
	}

	private void updateTotals() {
		final NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		final BigDecimal subTotal = quote.getSubTotal();
		final BigDecimal grandTotal = quote.getGrandTotal();
		totalsLabel.setText(QuoteCreator.getString("Quote.subTotal") + ": "
				+ (subTotal == null ? "" : format.format(subTotal)) + "    "
				+ QuoteCreator.getString("Quote.grandTotal") + ": "
				+ (grandTotal == null ? "" : format.format(grandTotal)));
	}
}
