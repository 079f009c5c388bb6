package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import com.belretra.assortment.TextureDatabase;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.undoable.AssignAccessoryAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.x3d.X3DBrowser;
import com.belretra.xml.XMLUtilities;
import com.belretra.xml.XMLWriter;
import com.thoughtworks.xstream.XStream;

import esign.Assignment;
import esign.BarInfo;
import esign.FloorEntry;
import esign.FloorQuoteLine;
import esign.FontProgram;
import esign.LineItem;
import esign.PatternConverter;
import esign.PatternDefinitionConverter;
import esign.PatternItem;
import esign.QuoteSection;
import esign.Rooms;
import esign.TaxTable;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * From the floor to the quote: articles chosen in the Patterns workspace for the regions of 4 m x
 * 3 m rooms, the quote lines made from them, accessories. The client is made without its
 * constructor (which runs the licence check), holding the parts these jobs use.
 */
public class FloorQuoteTest {

	private Locale locale;
	private ParkettstudioClient client;
	private FontProgram catalog;
	private PatternSelector selector;
	private EroomViewer room;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		client = (ParkettstudioClient) u.getClass().getMethod("allocateInstance", Class.class)
				.invoke(u, ParkettstudioClient.class);
		catalog = new FontProgram();
		catalog.load(catalog.getXStream(), "catalog.xml.gz");
		TaxTable taxes = new TaxTable();
		taxes.load(taxes.getXStream(), "config/taxes.xml");
		PatternModel patterns = new PatternModel();
		room = new EroomViewer(new X3DBrowser());
		room.setPatterns(patterns.getPatterns());
		selector = new PatternSelector(catalog, client);
		set("catalog", catalog);
		set("taxes", taxes);
		set("patternModel", patterns);
		set("viewer", room);
		set("patternSelector", selector);
		TextureDatabase.getInstance().reset();
		TextureDatabase.getInstance().loadDefaults();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private void set(String name, Object value) throws Exception {
		Field field = ParkettstudioClient.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(client, value);
	}

	/**
	 * A room of 4 m x 3 m at x whose region is laid in a pattern of its own ("parallel", with the
	 * pattern's own item).
	 */
	private FloorRegion addRoom(double x) {
		FloorRegion region = Rooms.add(room, x, 4, 3);
		((javax.swing.DefaultListModel) room.getPatterns()).addElement(
				Rooms.installation(Rooms.definition("parallel"), new PatternItem("parallel", 0.5, 0.07)));
		region.setPattern(Integer.valueOf(room.getPatterns().getSize() - 1));
		return region;
	}

	private static Pattern patternOf(FloorRegion region) {
		return ((PatternStrip) region.getBoden().pattern.getMainLayers().get(0)).getPattern();
	}

	/** Chooses the floor in the Patterns workspace for the region. */
	private void choose(FloorRegion region, String floor) {
		room.select(region);
		selector.select(new FloorEntry(floor), false);
	}

	@Test
	public void choosingAFloorMakesItsArticleTheRegionsItemAndLaysIt() {
		FloorRegion region = addRoom(0);
		choose(region, "oak-natur");

		PatternItem item = (PatternItem) patternOf(region).getItem(0);
		assertEquals("oak-natur-2200", item.getKey());
		assertEquals("Oak Natur plank 2200 x 180 x 14 mm", item.getLabel());
		assertEquals(2.2, item.getLength(), 1e-9);
		assertEquals(0.18, item.getWidth(), 1e-9);
		assertTrue(item.loadLines(null)[0].endsWith("oak_natur.png"));
		List bars = region.getBoden().getAllBars();
		assertEquals("oak-natur-2200", ((BarInfo) bars.get(0)).item.getKey());
	}

	@Test
	public void refreshMakesALinePerLaidArticleAndKeepsHandLines() {
		choose(addRoom(0), "oak-natur");
		choose(addRoom(10), "beech-natur");
		QuoteWorkspace workspace = new QuoteWorkspace(client);
		Assignment quote = new Assignment();
		QuoteSection section = new QuoteSection();
		LineItem sanding = new LineItem(-1, null, "Sanding", new BigDecimal("50"), "h",
				new BigDecimal("2"), null, null, null, null);
		section.addLine(sanding);
		quote.addSection(section);
		workspace.showQuote(quote);
		workspace.refresh();
		workspace.refresh();

		List lines = section.getLines();
		assertEquals(3, lines.size());
		FloorQuoteLine oak = (FloorQuoteLine) lines.get(0);
		assertEquals("Oak Natur plank 2200 x 180 x 14 mm", oak.getName());
		assertEquals(new BigDecimal("12.00"), oak.getQuantity());
		assertEquals("m2", oak.getUnit());
		assertEquals(new BigDecimal("54.90"), oak.getUnitPrice());
		assertEquals(0, new BigDecimal("19").compareTo(oak.getTax()));
		assertEquals("beech-natur-1200", ((LineItem) lines.get(1)).getCode());
		assertSame(sanding, lines.get(2));
		// 12 x 54.90 + 12 x 39.90 + 100, tax on the floor lines only
		assertEquals(new BigDecimal("1237.60"), quote.getSubTotal());
		assertEquals(new BigDecimal("1453.74"), quote.getGrandTotal());
		assertEquals(3, workspace.creator.quoteTable.getRowCount());
	}

	@Test
	public void accessoryAddsItsLineByPerimeterOrArea() throws Exception {
		FloorRegion region = addRoom(0);
		new AssignAccessoryAction(room, region, new FloorEntry("skirting-oak")).execute(false);
		new AssignAccessoryAction(room, region, new FloorEntry("underlay-pe")).execute(false);
		QuoteWorkspace workspace = new QuoteWorkspace(client);
		workspace.refresh();

		// the region's own item is no article: only the accessories make lines
		List lines = ((QuoteSection) workspace.getQuote().getSections().get(0)).getLines();
		assertEquals(2, lines.size());
		// 14 m of skirting in pieces of 2.4 m, 12 m2 of underlay
		assertEquals(new BigDecimal("6.00"), ((LineItem) lines.get(0)).getQuantity());
		assertEquals(new BigDecimal("12.00"), ((LineItem) lines.get(1)).getQuantity());
	}

	@Test
	public void accessoriesAndArticlesSurviveSaveAndOpen() throws Exception {
		FloorRegion region = addRoom(0);
		new AssignAccessoryAction(room, region, new FloorEntry("skirting-oak")).execute(false);
		StringWriter text = new StringWriter();
		room.writeXML(new XMLWriter(text));
		EroomViewer opened = new EroomViewer(new X3DBrowser());
		opened.readXML(new ByteArrayInputStream(text.toString().getBytes("UTF-8")));
		FloorRegion read = null;
		for (int i = 0; i < opened.getObjects().size(); i++)
			if (opened.getObjects().get(i) instanceof FloorRegion)
				read = (FloorRegion) opened.getObjects().get(i);
		assertEquals(new FloorEntry("skirting-oak"), opened.getAccessories(read).elementAt(0));

		// a document's item keys resolve to the current articles; other items stay as read
		XStream xs = XMLUtilities.createXStream();
		xs.alias("pattern", Pattern.class);
		xs.registerConverter(new PatternConverter());
		xs.alias("pattern-definition", PatternDefinition.class);
		xs.alias("item", PatternItem.class);
		xs.registerConverter(new PatternDefinitionConverter(catalog, TextureDatabase.getInstance(),
				null, null, null));
		Pattern pattern = patternOf(region);
		pattern.setItem(1, new PatternItem("oak-natur-1200", 0.5, 0.5));
		Pattern back = (Pattern) xs.fromXML(xs.toXML(pattern));
		assertEquals(0.14, back.getItem(1).getWidth(), 1e-9);
		assertEquals("Oak Natur plank 1200 x 140 x 14 mm", back.getItem(1).getLabel());
		assertEquals(0.07, back.getItem(0).getWidth(), 1e-9);
	}
}
