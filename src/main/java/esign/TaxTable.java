package esign;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tax categories and the tax rates (per country) offered for quotes.
 * Read from and written to XML (config/taxes.xml, the user's taxes_user.xml).
 */
public final class TaxTable {
	private List categories = new ArrayList();
	private List rates = new ArrayList();

	public final void clear() {
		categories = new ArrayList();
		rates = new ArrayList();
	}

	/**
	 * Returns a new XStream set up for the tax table XML.
	 */
	public final XStream getXStream() {
		XStream xs = XMLUtilities.createXStream();
		xs.alias("taxes", TaxTable.class);
		xs.alias("category", TaxCategory.class);
		xs.alias("rate", TaxRate.class);
		xs.addImplicitCollection(TaxTable.class, "categories", "category", TaxCategory.class);
		xs.addImplicitCollection(TaxTable.class, "rates", "rate", TaxRate.class);
		xs.useAttributeFor(TaxCategory.class, "key");
		xs.useAttributeFor(TaxCategory.class, "name");
		xs.useAttributeFor(TaxRate.class, "key");
		xs.useAttributeFor(TaxRate.class, "name");
		xs.useAttributeFor(TaxRate.class, "country");
		xs.useAttributeFor(TaxRate.class, "region");
		xs.useAttributeFor(TaxRate.class, "defaultFlag");
		xs.aliasAttribute(TaxRate.class, "defaultFlag", "default");
		xs.useAttributeFor(TaxRate.class, "rate");
		xs.aliasAttribute(TaxRate.class, "rate", "percent");
		return xs;
	}

	/**
	 * Reads the tax file at {@code path} (gzip if the name ends with .gz) into this table.
	 */
	public final void load(XStream xs, String path) throws IOException {
		XMLUtilities.fromXML(xs, path, this);
	}

	/**
	 * @return the TaxCategory objects
	 */
	public final Collection getCategories() {
		return categories;
	}

	/**
	 * @return the keys of all rates, in table order
	 */
	public final String[] getRateKeys() {
		String[] keys = new String[rates.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = ((TaxRate) rates.get(i)).getKey();
		}
		return keys;
	}

	/**
	 * @return the rate with the given key, or null
	 */
	public final TaxRate getRate(String key) {
		for (int i = 0; i < rates.size(); i++) {
			TaxRate rate = (TaxRate) rates.get(i);
			if (key.equals(rate.getKey()))
				return rate;
		}
		return null;
	}

	public final void removeRate(String key) {
		TaxRate rate = getRate(key);
		if (rate != null)
			rates.remove(rate);
	}
}
