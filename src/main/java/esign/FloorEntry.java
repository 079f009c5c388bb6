package esign;

/**
 * Key of a catalog entry (a floor, one of its variants or a category).
 * Two entries with the same identifier are equal.
 */
public final class FloorEntry {
	private String identifier;

	public FloorEntry(String identifier) {
		this.identifier = identifier;
	}

	public final String getIdentifier() {
		return identifier;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof FloorEntry))
			return false;
		return identifier == null ? ((FloorEntry) obj).identifier == null
				: identifier.equals(((FloorEntry) obj).identifier);
	}

	@Override
	public final int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	/**
	 * The identifier; the catalog XML writes an entry as this text.
	 */
	@Override
	public final String toString() {
		return identifier;
	}
}
