package esign;

/**
 * Collects the errors found while checking something, e.g. a pattern definition.
 */
public interface ErrorLog {

	void addError(String error);
}
