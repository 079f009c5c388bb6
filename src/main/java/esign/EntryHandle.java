package esign;

import java.util.Map;

/**
 * Handle to one catalog entry with its key/value properties (name, wood,
 * grade, texture ...).
 */
public final class EntryHandle {
	private FloorEntry entry;
	private Map properties;

	public final FloorEntry getEntry() {
		return entry;
	}

	/**
	 * @return the property value, or null if the entry has no such property
	 */
	public final Object getProperty(String key) {
		return properties != null ? properties.get(key) : null;
	}
}
