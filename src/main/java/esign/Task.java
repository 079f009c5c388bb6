/*
 * Unit of work that runs while reporting progress to the given listener.
 */
package esign;

public interface Task {
	void execute(final ProgressListener listener);
}
