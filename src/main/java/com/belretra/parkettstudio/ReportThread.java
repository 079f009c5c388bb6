package com.belretra.parkettstudio;

import com.belretra.eroom.EroomViewer;
import com.belretra.parkettstudio.ui.ErrorReporter;

import esign.Assignment;
import esign.LineItem;
import esign.OfferItem;
import esign.QuoteSection;
import esign.ViewerCanvas;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/**
 * Prints the report: a page with the plan, rastered to 6 x 8 inches at the report resolution
 * (turned a quarter when the plan fits better across), and the pages of the quote (introduction,
 * the lines of each section, totals, closing text). The printer is chosen in the print dialog.
 * The plan and the quote are taken on the event dispatch thread; the printing runs on this
 * thread. When done, the client may start the next report. The report of a stored quote is
 * written to a PDF file, each page rastered at PDF_DPI.
 */
public final class ReportThread extends Thread implements Printable {

	private static final int POINTS_PER_INCH = 72;
	private static final int PDF_DPI = 150;
	private static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 10);

	private final ParkettstudioClient client;
	private final OfferItem offerItem;
	private final boolean paintGrid;
	private final boolean planProjection;
	private final boolean offer;

	// the plan image (null if none) and the text lines of the quote
	private BufferedImage plan;
	private boolean planSwapped;
	private double planDpi;
	final List lines = new ArrayList();

	/**
	 * @param offerItem the offer chosen for the report, whose name heads the quote (its texts are
	 *            in the quote already); null for none
	 * @param paintGrid true to draw the grid into the plan
	 * @param planProjection true for the page with the plan (the 3D view cannot be printed)
	 * @param offer true for the pages of the quote
	 */
	ReportThread(final ParkettstudioClient client, final OfferItem offerItem, final boolean paintGrid,
			final boolean planProjection, final boolean offer) {
		super("ReportThread");
		this.client = client;
		this.offerItem = offerItem;
		this.paintGrid = paintGrid;
		this.planProjection = planProjection;
		this.offer = offer;
	}

	@Override
	public final void run() {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					collect();
				}
			});
			if (plan == null && lines.isEmpty())
				return;
			final PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(this);
			if (job.printDialog())
				job.print();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			ParkettstudioClient.log.log(Level.SEVERE, "Cannot print the report", e);
		} finally {
			client.reportRunning = false;
		}
	}

	// takes the plan image and the quote lines (event dispatch thread)
	final void collect() {
		// the floor and its quote as they are now
		if (client.patternRefresher != null)
			client.patternRefresher.lay();
		if (planProjection && client.viewer != null)
			plan = renderPlan();
		if (offer && client.quoteWorkspace != null) {
			client.quoteWorkspace.refresh();
			addQuoteLines(client.quoteWorkspace.getQuote());
		}
	}

	/**
	 * @return the plan at the largest scale that fits the report raster, null for an empty plan
	 */
	final BufferedImage renderPlan() {
		final EroomViewer viewer = client.viewer;
		final Rectangle2D bounds = viewer.getPlanBounds();
		if (bounds == null)
			return null;
		final double scale = client.computeReportScale();
		planSwapped = client.reportSwapped;
		planDpi = client.reportDpi;
		final int w = planSwapped ? client.reportHeightPx : client.reportWidthPx;
		final int h = planSwapped ? client.reportWidthPx : client.reportHeightPx;
		final double pixelsPerMetre = scale * planDpi / 0.0254;
		final AffineTransform view = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
		view.scale(pixelsPerMetre, pixelsPerMetre);
		view.translate(-bounds.getCenterX(), -bounds.getCenterY());

		final ReportCanvas canvas = new ReportCanvas(view);
		canvas.setViewer(viewer);
		canvas.setBackground(Color.white);
		canvas.setSize(w, h);
		final boolean gridVisible = viewer.isGridVisible();
		viewer.setGrid(paintGrid, viewer.isSnapToGrid(), null);
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		try {
			canvas.paint(g);
		} finally {
			g.dispose();
			viewer.setGrid(gridVisible, viewer.isSnapToGrid(), null);
		}
		return image;
	}

	final void addQuoteLines(final Assignment quote) {
		if (quote == null)
			return;
		final NumberFormat number = NumberFormat.getNumberInstance();
		number.setMaximumFractionDigits(2);
		final NumberFormat money = client.getCurrencyFormat();
		if (offerItem != null)
			addText(offerItem.getName());
		addText(quote.getFirstTextSection());
		int position = 0;
		final List sections = quote.getSections();
		for (int i = 0; i < sections.size(); i++) {
			final QuoteSection section = (QuoteSection) sections.get(i);
			lines.add("");
			lines.add(section.getTitle() != null ? section.getTitle() : "");
			final List items = section.getLines();
			for (int j = 0; j < items.size(); j++) {
				final LineItem item = (LineItem) items.get(j);
				lines.add(++position + "   " + format(number, item.getQuantity()) + " "
						+ (item.getUnit() != null ? item.getUnit() : "") + "   "
						+ (item.getName() != null ? item.getName() : "") + "   "
						+ format(money, item.getTotal()));
			}
		}
		lines.add("");
		lines.add(ParkettstudioClient.getString("Quote.subTotal") + ": " + format(money, quote.getSubTotal()));
		lines.add(ParkettstudioClient.getString("Quote.grandTotal") + ": " + format(money, quote.getGrandTotal()));
		addText(quote.getLastTextSection());
	}

	private void addText(final String text) {
		if (text == null || text.length() == 0)
			return;
		lines.add("");
		final String[] parts = text.split("\r?\n");
		for (int i = 0; i < parts.length; i++)
			lines.add(parts[i]);
	}

	private static String format(final NumberFormat format, final BigDecimal value) {
		return value != null ? format.format(value) : "";
	}

	/**
	 * Writes the report of the plan and the quote, with the offer chosen last, to a PDF file
	 * (event dispatch thread).
	 */
	public static void writeReport(final ParkettstudioClient client, final File file) {
		final ReportThread report = new ReportThread(client, new OfferItem(OfferDialog.getDefaultOffer()),
				client.viewer.isGridVisible(), true, true);
		report.collect();
		try {
			report.writePdf(file, PrinterJob.getPrinterJob().defaultPage());
		} catch (Exception e) {
			ErrorReporter.showSaveError(file, e);
			ParkettstudioClient.log.log(Level.SEVERE, "Can't save " + file, e);
		}
	}

	// the printed pages, each as an image filling a page of the PDF file
	final void writePdf(final File file, final PageFormat page) throws IOException, PrinterException {
		final double scale = PDF_DPI / (double) POINTS_PER_INCH;
		final PDDocument document = new PDDocument();
		try {
			for (int i = 0;; i++) {
				final BufferedImage image = new BufferedImage((int) (page.getWidth() * scale),
						(int) (page.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
				final Graphics2D g = image.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.scale(scale, scale);
				final int result = print(g, page, i);
				g.dispose();
				if (result == NO_SUCH_PAGE)
					break;
				final PDPage pdfPage = new PDPage(new PDRectangle((float) page.getWidth(), (float) page.getHeight()));
				document.addPage(pdfPage);
				final PDPageContentStream content = new PDPageContentStream(document, pdfPage);
				content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0,
						(float) page.getWidth(), (float) page.getHeight());
				content.close();
			}
			document.save(file);
		} finally {
			document.close();
		}
	}

	@Override
	public final int print(final Graphics graphics, final PageFormat page, final int pageIndex)
			throws PrinterException {
		final Graphics2D g = (Graphics2D) graphics;
		g.translate(page.getImageableX(), page.getImageableY());
		int textPage = pageIndex;
		if (plan != null) {
			if (pageIndex == 0) {
				printPlan(g);
				return PAGE_EXISTS;
			}
			textPage--;
		}
		g.setFont(TEXT_FONT);
		final FontMetrics fm = g.getFontMetrics();
		final int perPage = Math.max(1, (int) (page.getImageableHeight() / fm.getHeight()));
		final int first = textPage * perPage;
		if (first >= lines.size())
			return NO_SUCH_PAGE;
		g.setColor(Color.black);
		int y = fm.getAscent();
		for (int i = first; i < Math.min(first + perPage, lines.size()); i++) {
			g.drawString((String) lines.get(i), 0, y);
			y += fm.getHeight();
		}
		return PAGE_EXISTS;
	}

	// the plan at its raster size, upright on the page
	private void printPlan(final Graphics2D g) {
		final Image image = planSwapped ? ParkettstudioClient.rotateImage(g.getDeviceConfiguration(), plan) : plan;
		final double points = POINTS_PER_INCH / planDpi;
		g.drawImage(image, AffineTransform.getScaleInstance(points, points), null);
	}

	/**
	 * The 2D canvas drawing the plan with the view of the report.
	 */
	private static final class ReportCanvas extends ViewerCanvas {
		private final AffineTransform view;

		ReportCanvas(final AffineTransform view) {
			this.view = view;
		}

		@Override
		public final AffineTransform getViewTransform() {
			return new AffineTransform(view);
		}
	}
}
