package com.belretra.parkettstudio.ui;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.OfferDialog;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.actions.CalculateWasteAction;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.PatternStrip;

import esign.Assignment;
import esign.BarInfo;
import esign.TaxRate;
import esign.FloorEntry;
import esign.FloorQuoteLine;
import esign.VariantTable;
import esign.LineItem;
import esign.ProjectItem;
import esign.QuoteSection;
import esign.TaxTable;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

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
	 * outside the table), with the lines of the planned floor made anew.
	 */
	public final void refresh() {
		creator.commitText();
		if (client instanceof ParkettstudioClient)
			addFloorLines((ParkettstudioClient) client);
		showQuote(quote);
	}

	/**
	 * Makes the floor lines (FloorQuoteLine) anew at the head of the first section, one per
	 * catalog article laid in the regions (a piece of no article counts as its region's article)
	 * or assigned to a floor or region as accessory; the lines entered by hand are kept.
	 * Quantity: the laid area, for an accessory the area (unit m2) or the perimeter (in pieces
	 * for unit pc) of its floor or region. Name, unit and unit price are the article's, the tax
	 * is the local default rate.
	 */
	private void addFloorLines(final ParkettstudioClient client) {
		final List sections = quote.getSections();
		for (int i = 0; i < sections.size(); i++)
			for (final Iterator lines = ((QuoteSection) sections.get(i)).getLines().iterator(); lines.hasNext();)
				if (lines.next() instanceof FloorQuoteLine)
					lines.remove();
		final VariantTable table = client.getCatalog().getVariantTable();
		// article key -> quantity (double[1])
		final Map quantities = new LinkedHashMap();
		final List regions = client.getFloorRegionsWithData();
		for (int i = 0; i < regions.size(); i++) {
			final FloorInstallation pattern = ((FloorRegion) regions.get(i)).getBoden().pattern;
			// the region's article: the item of its pattern's first slot
			final InstallableItem article = pattern == null || pattern.getMainLayers().isEmpty() ? null
					: ((PatternStrip) pattern.getMainLayers().get(0)).getPattern().getItem(0);
			final List bars = ((FloorRegion) regions.get(i)).getBoden().getAllBars();
			for (int j = 0; bars != null && j < bars.size(); j++) {
				final BarInfo bar = (BarInfo) bars.get(j);
				// a piece whose item is no catalog article is of the region's article
				String key = bar.item != null ? bar.item.getKey() : null;
				if ((key == null || table.getItem(new FloorEntry(key)) == null) && article != null)
					key = article.getKey();
				// gaps (kind 2) take no material
				if (key != null && bar.getCategory() != 2)
					add(quantities, key, CalculateWasteAction.getArea(bar));
			}
		}
		final EroomViewer room = client.getViewer();
		final List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			final Object object = objects.get(i);
			if (!(object instanceof Floor || object instanceof FloorRegion))
				continue;
			final double[][] outline = object instanceof Floor ? ((Floor) object).getFloorPolygon()
					: ((FloorRegion) object).getFloorRegionPolygon();
			final Vector accessories = room.getAccessories((RoomObject) object);
			for (int j = 0; j < accessories.size(); j++) {
				final ProjectItem article = table.getItem((FloorEntry) accessories.elementAt(j));
				if (article == null)
					continue;
				double quantity = measure(outline, "m2".equals(article.getUnit()));
				// pieces of the article's length along the perimeter
				if ("pc".equals(article.getUnit()))
					quantity = Math.ceil(quantity * 1000.0 / article.getLength());
				add(quantities, ((FloorEntry) accessories.elementAt(j)).getIdentifier(), quantity);
			}
		}
		final BigDecimal tax = getLocalTax(client.getTaxes());
		final ArrayList lines = new ArrayList();
		for (final Iterator keys = quantities.keySet().iterator(); keys.hasNext();) {
			final String key = (String) keys.next();
			final ProjectItem article = table.getItem(new FloorEntry(key));
			if (article == null)
				continue;
			final FloorQuoteLine line = new FloorQuoteLine();
			line.setCode(key);
			line.setName(article.getName());
			line.setUnit(article.getUnit());
			line.setUnitPrice(article.getPrice());
			line.setQuantity(new BigDecimal(((double[]) quantities.get(key))[0]).setScale(2, BigDecimal.ROUND_HALF_UP));
			line.setTax(tax);
			line.setEnabled(true);
			lines.add(line);
		}
		if (lines.isEmpty())
			return;
		if (sections.isEmpty())
			quote.addSection(new QuoteSection());
		((QuoteSection) sections.get(0)).getLines().addAll(0, lines);
	}

	private static void add(final Map quantities, final String key, final double quantity) {
		if (!quantities.containsKey(key))
			quantities.put(key, new double[1]);
		((double[]) quantities.get(key))[0] += quantity;
	}

	/**
	 * @param outline row 0 the x, row 1 the y values of a polygon
	 * @return its area, or its perimeter
	 */
	private static double measure(final double[][] outline, final boolean area) {
		double sum = 0.0;
		final int n = outline[0].length;
		for (int i = 0; i < n; i++) {
			final int k = (i + 1) % n;
			sum += area ? outline[0][i] * outline[1][k] - outline[0][k] * outline[1][i]
					: Math.hypot(outline[0][k] - outline[0][i], outline[1][k] - outline[1][i]);
		}
		return area ? Math.abs(sum) / 2.0 : sum;
	}

	/**
	 * @return the percent of the default rate of the local country (the rates loadTaxes keeps),
	 *         null for none
	 */
	private static BigDecimal getLocalTax(final TaxTable taxes) {
		final String[] keys = taxes.getRateKeys();
		for (int i = 0; i < keys.length; i++) {
			final TaxRate rate = taxes.getRate(keys[i]);
			if (rate.isDefault() && Locale.getDefault().getCountry().equals(rate.getCountry()))
				return rate.getPercent();
		}
		return null;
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
