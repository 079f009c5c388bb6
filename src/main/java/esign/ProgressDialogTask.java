package esign;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the task of a progress dialog and closes the dialog when it ends, also on an error.
 */
final class ProgressDialogTask implements Runnable {

	static Logger log = Logger.getLogger("esign.ProgressDialogTask");

	private final Task task;
	private final ProgressMonitor monitor;

	ProgressDialogTask(final Task task, final ProgressMonitor monitor) {
		this.task = task;
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		try {
			task.execute(monitor);
		} catch (RuntimeException e) {
			log.log(Level.SEVERE, "task failed", e);
		} finally {
			monitor.done();
		}
	}
}
