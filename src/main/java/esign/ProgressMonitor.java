package esign;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Shows the progress of a task that runs on another thread in a modal dialog with a cancel
 * button. The dialog closes when the task calls done().
 */
public final class ProgressMonitor implements ProgressListener {

	private final Window owner;

	private final String title;

	private final String cancelText;

	private final TaskProgressBar bar = new TaskProgressBar();

	private final JLabel messageLabel = new JLabel(" ");

	/** Passes the progress on to the bar on the event dispatch thread. */
	private final SwingProgressListener barListener = new SwingProgressListener(bar, false);

	private volatile boolean canceled;

	/** Set once done() reached the event dispatch thread. */
	private boolean finished;

	private JDialog dialog;

	/**
	 * @param owner the parent of the dialog, may be null
	 * @param title the title of the dialog
	 * @param cancelText the text of the cancel button
	 */
	public ProgressMonitor(Window owner, String title, String cancelText) {
		this.owner = owner;
		this.title = title;
		this.cancelText = cancelText;
	}

	/**
	 * Shows the dialog and returns when the task is done. Call on the event dispatch thread
	 * after the task has been started.
	 */
	public void open() {
		if (finished) {
			return;
		}
		dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JButton cancelButton = new JButton(cancelText);
		CancelListener cancel = new CancelListener(this);
		cancelButton.addActionListener(cancel);
		dialog.addWindowListener(cancel);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(cancelButton);
		panel.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setSize(Math.max(dialog.getWidth(), 350), dialog.getHeight());
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	@Override
	public void updateStatus(String message, int totalWork) {
		setMessage(message);
		barListener.updateStatus(message, totalWork);
	}

	@Override
	public void done() {
		barListener.done();
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new CloseTask(this));
			return;
		}
		close();
	}

	private void close() {
		finished = true;
		if (dialog != null) {
			dialog.dispose();
		}
	}

	@Override
	public void setMessage(String message) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new MessageTask(this, message));
			return;
		}
		messageLabel.setText(message);
	}

	@Override
	public void setFraction(double fraction) {
		barListener.setFraction(fraction);
	}

	@Override
	public void advance(int units) {
		barListener.advance(units);
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Cancels the task when the button is pressed or the dialog is closed; the dialog stays
	 * until the task stops.
	 */
	private static final class CancelListener extends WindowAdapter implements ActionListener {
		private final ProgressMonitor monitor;

		CancelListener(ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			monitor.setCanceled(true);
		}

		@Override
		public void windowClosing(WindowEvent e) {
			monitor.setCanceled(true);
		}
	}

	private static final class CloseTask implements Runnable {
		private final ProgressMonitor monitor;

		CloseTask(ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void run() {
			monitor.close();
		}
	}

	private static final class MessageTask implements Runnable {
		private final ProgressMonitor monitor;
		private final String message;

		MessageTask(ProgressMonitor monitor, String message) {
			this.monitor = monitor;
			this.message = message;
		}

		@Override
		public void run() {
			monitor.setMessage(message);
		}
	}
}
