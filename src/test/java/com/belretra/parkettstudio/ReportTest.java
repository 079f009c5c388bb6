/*
 * Drives the shared client's quote workspace on the Swing event thread and checks what a
 * ReportThread collects from it. Each test first shows a fresh quote built by quote(). It then
 * compares report.lines, the quote's stored texts or the stored PDF with what the workspace holds.
 * The client is created once per class in startBehindTheCheck, so every test uses the same
 * workspace and must replace the shown quote before asserting.
 */
package com.belretra.parkettstudio;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.ui.QuoteTableModel;
import com.belretra.util.AppFolders;

import esign.Assignment;
import esign.LineItem;
import esign.OfferItem;
import esign.QuoteSection;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The offer and the report, in the program started behind its licence check.
 */
public class ReportTest {

	/**
	 * Set once before any test runs and used by all of them, so the workspace keeps whatever an
	 * earlier test left in it until showQuote replaces the quote.
	 */
	private static ParkettstudioClient client;

	@BeforeClass
	public static void startBehindTheCheck() throws Exception {
		client = BehindCheck.client();
	}

	/**
	 * Depth-first search that returns the first JTable under c, or null if there is none. A child
	 * container that holds a table is searched twice: once for the test and once for the return
	 * value.
	 */
	private static JTable table(Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JTable)
				return (JTable) c.getComponent(i);
			if (c.getComponent(i) instanceof Container && table((Container) c.getComponent(i)) != null)
				return table((Container) c.getComponent(i));
		}
		return null;
	}

	/**
	 * Every line costs 10 per m2, so its amount is quantity × 10: a quantity of 12 gives 120, and
	 * 3 gives 30.
	 */
	private static LineItem line(String name, String quantity, boolean enabled) {
		LineItem line = new LineItem();
		line.setName(name);
		line.setQuantity(new BigDecimal(quantity));
		line.setUnit("m2");
		line.setUnitPrice(new BigDecimal("10"));
		line.setEnabled(enabled);
		return line;
	}

	/**
	 * Builds two sections, Room 0 and Room 1. Each has an enabled Oak line and a disabled Underlay
	 * line of 12 m2, which gives four item rows under two headings.
	 */
	private static Assignment quote() {
		Assignment quote = new Assignment();
		for (int i = 0; i < 2; i++) {
			QuoteSection section = new QuoteSection();
			section.setTitle("Room " + i);
			section.addLine(line("Oak " + i, "12", true));
			section.addLine(line("Underlay " + i, "12", false));
			quote.addSection(section);
		}
		return quote;
	}

	/**
	 * collect() runs on the event thread, and invokeAndWait returns only after it finishes, so
	 * report.lines is complete when the report is returned. The offer may be null, as in the
	 * subtotal test.
	 */
	private static ReportThread report(OfferItem offer) throws Exception {
		final ReportThread report = new ReportThread(client, offer, false, false, true);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				report.collect();
			}
		});
		return report;
	}

	@Test
	public void offerTextsReachTheQuoteAndTheReport() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				client.quoteWorkspace.showQuote(quote());
				client.quoteWorkspace.applyOffer(1);
			}
		});
		// Read after invokeAndWait has returned, so applyOffer(1) has already finished on the
		// event thread.
		String first = OfferDialog.getOfferText(1, "firstText");
		assertNotNull(first);
		assertEquals(first, client.quoteWorkspace.getQuote().getFirstTextSection());

		// The report is expected to put offer 1's text at index 1, to contain the first text
		// somewhere, and to end with the last text.
		ReportThread report = report(new OfferItem(1));
		assertEquals(OfferDialog.getOfferText(1, "text"), report.lines.get(1));
		assertTrue(report.lines.contains(first));
		assertEquals(OfferDialog.getOfferText(1, "lastText"), report.lines.get(report.lines.size() - 1));
	}

	@Test
	public void reportHasTheLinesNumbersAndSubtotalOfTheTable() throws Exception {
		// Kept in a local variable because the assertions read its subtotal after the table edit
		// made on the event thread.
		final Assignment quote = quote();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				client.quoteWorkspace.showQuote(quote);
				// a service line as ServiceLineDialog makes it (not in the package), below the first line
				((QuoteTableModel) table(client.quoteWorkspace).getModel()).insertItem(1, line("Sanding", "3", false));
			}
		});
		// rows: heading, Oak 0, Sanding, Underlay 0, heading, Oak 1, Underlay 1
		assertEquals(Integer.valueOf(5), table(client.quoteWorkspace).getValueAt(6, 0));

		// Report lines use the table's item numbers, which skip the headings: Oak 0=1, Sanding=2,
		// Underlay 0=3, Oak 1=4, Underlay 1=5. Underlay 1 is therefore "5 … 120" at index 8, and
		// Sanding is item 2 at 3 × 10 = 30.
		ReportThread report = report(null);
		// Formatted with the client's own currency format so the expected text matches whatever
		// the report prints.
		String money = client.getCurrencyFormat().format(quote.getSubTotal());
		assertEquals("5   12 m2   Underlay 1   " + client.getCurrencyFormat().format(new BigDecimal(120)),
				report.lines.get(8));
		assertTrue(report.lines.contains("2   3 m2   Sanding   " + client.getCurrencyFormat().format(new BigDecimal(30))));
		assertTrue(report.lines.contains(ParkettstudioClient.getString("Quote.subTotal") + ": " + money));
		// 120 + 30 + 120 + 120 + 120 = 510. The disabled lines count, and so does the Sanding line
		// inserted through the table model, which shows that the model writes into this same
		// Assignment.
		assertEquals(new BigDecimal("510.00"), quote.getSubTotal());
	}

	@Test
	public void storedQuoteHasItsReportAsPdf() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				client.quoteWorkspace.showQuote(quote());
				// The toolbar sits in the workspace's parent panel, and its first component is
				// clicked as the Store button.
				Container panel = client.quoteWorkspace.getParent();
				for (int i = 0; i < panel.getComponentCount(); i++)
					if (panel.getComponent(i) instanceof JToolBar)
						// the Store button
						((AbstractButton) ((JToolBar) panel.getComponent(i)).getComponent(0)).doClick();
			}
		});
		// Read after invokeAndWait has returned, so the Store click, and with it the PDF file, is
		// complete.
		String id = client.quoteWorkspace.getQuote().getId();
		assertEquals("pdf/" + id + ".pdf", client.quoteWorkspace.getQuote().getPdfPath());
		File pdf = new File(AppFolders.getPath(35, "pdf/" + id + ".pdf"));
		assertTrue(pdf.length() > 0);
		// A PDF file starts with the five ASCII bytes "%PDF-", so reading exactly five bytes
		// checks the format.
		byte[] head = new byte[5];
		InputStream in;
		in = new FileInputStream(pdf);
		in.read(head);
		in.close();
		assertEquals("%PDF-", new String(head, "US-ASCII"));
		// the stored quote in the panel's list has the path that Remove deletes
		Container panel = client.quoteWorkspace.getParent();
		// Takes the first scroll pane whose view is a JList. Its last element is expected to be
		// the quote just stored. If no such pane exists, the loop ends and the test fails.
		for (int i = 0; i < panel.getComponentCount(); i++)
			if (panel.getComponent(i) instanceof JScrollPane
					&& ((JScrollPane) panel.getComponent(i)).getViewport().getView() instanceof JList) {
				ListModel stored = ((JList) ((JScrollPane) panel.getComponent(i)).getViewport().getView()).getModel();
				assertEquals("pdf/" + id + ".pdf", ((Assignment) stored.getElementAt(stored.getSize() - 1)).getPdfPath());
				return;
			}
		fail("no list of stored quotes");
	}
}
