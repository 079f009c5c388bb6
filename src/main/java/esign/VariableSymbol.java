package esign;

/**
 * Named variable of a formula; parsed formulas keep the symbol, so a new value set in the scope
 * applies to them.
 */
public final class VariableSymbol {

	private final String name;
	private Object value;

	public VariableSymbol(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;
	}
}
