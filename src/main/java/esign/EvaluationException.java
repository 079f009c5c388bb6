package esign;

/**
 * Error while parsing or evaluating a formula.
 */
public class EvaluationException extends Exception {

	public EvaluationException(String message) {
		super(message);
	}
}
