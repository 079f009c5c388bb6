/*
 * Exercises catalog, tax and texture classes against data files the application ships, resolved
 * relative to the working directory: catalog.xml.gz, config/taxes.xml and textures/textures.lst.
 * The catalog tests check how VariantSelector combines the variants of several floors and how
 * ObjectFilter keeps entries by property. The other two check that a tax table and a texture list
 * read the same after being saved and loaded again, and the texture list is written only to a
 * temporary folder.
 */
package esign;

import static org.junit.Assert.*;

import com.belretra.assortment.TextureDatabase;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatalogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Catalog loadCatalog() throws Exception {
		// as ParkettstudioClient.initialize (its PriceScale alias/converter aside)
		Catalog catalog = new Catalog();
		catalog.load(catalog.getXStream(), "catalog.xml.gz");
		return catalog;
	}

	/**
	 * Assertions compare entries made here with entries taken from the catalog, so equality of
	 * FloorEntry rests on the id passed in.
	 */
	private static FloorEntry e(String id) {
		return new FloorEntry(id);
	}

	@Test
	public void shippedCatalogGivesCommonVariantsAndDefaultFloor() throws Exception {
		Catalog catalog = loadCatalog();
		VariantSelector selector = new VariantSelector(catalog);
		List both = Arrays.asList(new FloorEntry[] { e("oak-natur"), e("oak-rustic") });
		// With intersection on, only variants shared by both floors are returned, in this order.
		assertEquals(Arrays.asList(new FloorEntry[] { e("skirting-oak"), e("underlay-pe") }),
				selector.findCommonVariants(both));
		// a later entry without variants empties the intersection
		assertTrue(selector.findCommonVariants(Arrays.asList(new FloorEntry[] { e("oak-natur"), e("unknown") })).isEmpty());
		// The handles follow the order of the common variants, so index 1 is the underlay entry.
		List handles = selector.findCommonVariantHandles(both);
		assertEquals("PE foam underlay 2 mm", ((EntryHandle) handles.get(1)).getProperty("name"));
		selector.setIntersect(false);
		// With intersection off, the variants of both floors are joined into five distinct
		// entries.
		assertEquals(5, selector.findCommonVariants(both).size());

		// the first variant of a floor is its wooden floor article
		VariantTable table = catalog.getVariantTable();
		FloorEntry first = table.getVariants(e("oak-natur"))[0];
		assertEquals("WoodenFloor", table.getItem(first).getCategory().getIdentifier());
		assertNull(table.getVariants(e("unknown")));
	}

	@Test
	public void objectFilterKeepsEntriesWithAllProperties() throws Exception {
		Catalog catalog = loadCatalog();
		FloorListModel model = catalog.getFloorListModel();
		// getEntries takes an inclusive range, hence the item count minus one as the last index.
		List all = Arrays.asList(model.getEntries(0, model.getItemCount() - 1));
		ObjectFilter filter = new ObjectFilter(catalog);
		// Only entries whose "wood" property equals "oak" are kept, and a null map keeps every
		// entry.
		List oak = filter.filter(all, Collections.singletonMap("wood", "oak"));
		assertEquals(2, oak.size());
		assertEquals(e("oak-natur"), ((EntryHandle) oak.get(0)).getEntry());
		assertEquals(all.size(), filter.filter(all, null).size());
	}

	@Test
	public void taxesGiveThePercentOfACountryAndSurviveSaving() throws Exception {
		TaxTable taxes = new TaxTable();
		taxes.load(taxes.getXStream(), "config/taxes.xml");
		TaxRate de = taxes.getRate("DE_standard");
		assertEquals("DE", de.getCountry());
		// The stored percent is scaled by PERCENT_SCALE; dividing by it at four decimals gives
		// 0.1900 for a 19 % rate.
		assertEquals(new BigDecimal("0.1900"),
				de.getPercent().divide(TaxRate.PERCENT_SCALE, 4, RoundingMode.HALF_UP));
		// Removing a rate before saving checks that the removal is what gets written.
		taxes.removeRate("DE_reduced");

		// saved and read back as ParkettstudioClient.saveTaxes/loadTaxes do
		XStream xs = taxes.getXStream();
		StringWriter w = new StringWriter();
		xs.marshal(taxes, XMLUtilities.createWriter(w));
		TaxTable copy = new TaxTable();
		// fromXML with a root object fills the existing empty copy rather than creating a new
		// table.
		xs.fromXML(new StringReader(w.toString()), copy);
		assertEquals(Arrays.asList(taxes.getRateKeys()), Arrays.asList(copy.getRateKeys()));
		assertTrue(copy.getRate("CH_standard").sameAs(taxes.getRate("CH_standard")));
		// The categories are unchanged by removing a rate and survive the save.
		assertEquals(2, copy.getCategories().size());
	}

	@Test
	public void textureListSurvivesSaveAndLoad() throws Exception {
		TextureDatabase db = new TextureDatabase();
		db.load(new File("textures/textures.lst"));
		File oak = db.getTexture("oak_natur");
		assertTrue(oak.isFile());

		// Pointing the folder at the temporary directory makes getFile and save write there, not
		// over the shipped list.
		db.setFolder(tmp.getRoot().getPath());
		db.save(db.getFile());
		TextureDatabase copy = new TextureDatabase();
		// Constructing a TextureDatabase makes it the one getInstance returns.
		assertSame(copy, TextureDatabase.getInstance());
		copy.setFolder(tmp.getRoot().getPath());
		copy.load(copy.getFile());
		// Compared as absolute files so that a relative and an absolute path to the same texture
		// are equal.
		assertEquals(oak.getAbsoluteFile(), copy.getTexture("oak_natur").getAbsoluteFile());
		assertNull(copy.getTexture("missing"));
	}
}
