package esign;

import java.util.Map;

/**
 * The variant table of the catalog: for an entry, its variants (the articles
 * and accessories it comes as), and for a variant its catalog item.
 */
public final class VariantTable {
	/** entry -> FloorEntry[] of its variants */
	private Map variants;
	/** variant entry -> ProjectItem */
	private Map items;

	/**
	 * @return the variants of {@code entry}, or null if it has none
	 */
	public final FloorEntry[] getVariants(FloorEntry entry) {
		return variants != null ? (FloorEntry[]) variants.get(entry) : null;
	}

	public final int getVariantCount(FloorEntry entry) {
		FloorEntry[] variants = getVariants(entry);
		return variants != null ? variants.length : 0;
	}

	/**
	 * Returns the variants of {@code entry} from index {@code first} to {@code last}, both included.
	 */
	public final FloorEntry[] getVariants(FloorEntry entry, int first, int last) {
		FloorEntry[] variants = new FloorEntry[last - first + 1];
		System.arraycopy(getVariants(entry), first, variants, 0, variants.length);
		return variants;
	}

	/**
	 * @return the catalog item of a variant entry, or null
	 */
	public final ProjectItem getItem(FloorEntry entry) {
		return items != null ? (ProjectItem) items.get(entry) : null;
	}
}
