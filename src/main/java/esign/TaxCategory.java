package esign;

/**
 * A tax category of the tax table; its name is localized from the key.
 */
public final class TaxCategory {
	private String key;
	private String name;

	public final String getKey() {
		return key;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
