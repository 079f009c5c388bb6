package esign;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The categories of a gallery by their keys, in the order they were added.
 */
public final class CategoryList {
	private final Map categories = new LinkedHashMap();

	/**
	 * Adds the category, or replaces the one with the same key.
	 */
	public final void add(Category category) {
		categories.put(category.getKey(), category);
	}

	/**
	 * @return the category of the key, null if there is none
	 */
	public final Category find(FloorEntry key) {
		return (Category) categories.get(key);
	}
}
