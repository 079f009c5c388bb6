package esign;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.thoughtworks.xstream.converters.extended.NamedMapConverter;

import java.io.IOException;

/**
 * The product catalog: the list of floors with their handles and the variant
 * table. Read from the catalog XML (gzip if the name ends with .gz).
 */
public final class Catalog {
	private static Catalog instance;

	private FloorListModel floorListModel = new FloorListModel();
	private VariantTable substitutionTable = new VariantTable();

	public static Catalog getInstance() {
		return instance;
	}

	public static void setInstance(Catalog catalog) {
		instance = catalog;
	}

	public final FloorListModel getFloorListModel() {
		return floorListModel;
	}

	public final VariantTable getVariantTable() {
		return substitutionTable;
	}

	/**
	 * Returns a new XStream set up for the catalog XML.
	 */
	public final XStream getXStream() {
		XStream xs = XMLUtilities.createXStream();
		xs.alias("catalog", Catalog.class);
		xs.aliasField("floors", Catalog.class, "floorListModel");
		xs.aliasField("variant-table", Catalog.class, "substitutionTable");
		xs.alias("floor", FloorEntry.class);
		xs.registerConverter(new EntryConverter());
		xs.addImplicitCollection(FloorListModel.class, "handles", "handle", EntryHandle.class);
		xs.useAttributeFor(EntryHandle.class, "entry");
		xs.registerLocalConverter(EntryHandle.class, "properties", new NamedMapConverter(
				xs.getMapper(), "property", "key", String.class, null, String.class,
				true, false, xs.getConverterLookup()));
		xs.alias("item", ProjectItem.class);
		xs.useAttributeFor(ProjectItem.class, "name");
		xs.useAttributeFor(ProjectItem.class, "category");
		xs.useAttributeFor(ProjectItem.class, "length");
		xs.useAttributeFor(ProjectItem.class, "width");
		xs.useAttributeFor(ProjectItem.class, "thickness");
		xs.useAttributeFor(ProjectItem.class, "unit");
		xs.useAttributeFor(ProjectItem.class, "price");
		return xs;
	}

	/**
	 * Reads the catalog file at {@code path} into this catalog.
	 */
	public final void load(XStream xs, String path) throws IOException {
		XMLUtilities.fromXML(xs, path, this);
	}

	/**
	 * Writes an entry as its identifier.
	 */
	private static final class EntryConverter extends AbstractSingleValueConverter {
		@Override
		public final boolean canConvert(Class type) {
			return type == FloorEntry.class;
		}

		@Override
		public final Object fromString(String str) {
			return new FloorEntry(str);
		}
	}
}
