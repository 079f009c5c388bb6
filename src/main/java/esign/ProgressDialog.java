package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.Frame;

/**
 * Runs a task on its own thread and shows its progress in a modal dialog with a cancel button
 * until the task is done.
 */
public final class ProgressDialog {

	private final Frame owner;
	private boolean indeterminate;

	public ProgressDialog(final Frame owner) {
		this.owner = owner;
	}

	/**
	 * @param indeterminate true for a task that reports no amount of work
	 */
	public final void setIndeterminate(final boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	/**
	 * Starts the task and returns when it is done. Call on the event dispatch thread.
	 */
	public final void execute(final Task task) {
		final ProgressMonitor monitor = new ProgressMonitor(owner,
				ApplicationConfig.getLocalizedString("ProgressDialog.title"),
				ApplicationConfig.getLocalizedString("CANCEL"));
		if (indeterminate)
			monitor.updateStatus("", -1);
		final Thread t = new Thread(new ProgressDialogTask(task, monitor), "Progress Dialog Task");
		t.start();
		monitor.open();
	}
}
