package esign;

import java.util.HashMap;

/**
 * The variables known to formulas, e.g. "e0.length", "width".
 */
public class VariableScope {

	private final HashMap variables = new HashMap();

	/**
	 * Sets the value of a variable, creating it when new.
	 */
	public final void setVariable(String name, Object value) {
		VariableSymbol variable = (VariableSymbol) variables.get(name);
		if (variable == null) {
			variables.put(name, new VariableSymbol(name, value));
		}
		else {
			variable.setValue(value);
		}
	}

	/**
	 * Returns the variable, or null if unknown.
	 */
	public final VariableSymbol getVariable(String name) {
		return (VariableSymbol) variables.get(name);
	}
}
