package esign;

/**
 * The result of one check of a dialog's input: an error message, or none when the input is
 * valid. A {@link BaseDialog} shows the first error of its indicators.
 */
public final class ErrorIndicator {
	private String error;

	public ErrorIndicator() {
	}

	/**
	 * @param error the message to show, null for none
	 */
	public final void setError(String error) {
		this.error = error;
	}

	/**
	 * The input is valid again.
	 */
	public final void clear() {
		error = null;
	}

	/**
	 * @return the error message, null when the input is valid
	 */
	public final String getError() {
		return error;
	}
}
