package esign;

/**
 * Receives the progress of a long task and tells it whether it was canceled.
 */
public interface ProgressListener {

	/**
	 * Starts a task of the given number of work units; -1 means the amount of work is unknown.
	 */
	void updateStatus(String message, int totalWork);

	/**
	 * The task has finished.
	 */
	void done();

	void setMessage(String message);

	/**
	 * Adds work done, in units of the total work (fractions allowed).
	 */
	void setFraction(double fraction);

	/**
	 * Adds the given number of work units done.
	 */
	void advance(int units);

	boolean isCanceled();

	void setCanceled(boolean canceled);
}
