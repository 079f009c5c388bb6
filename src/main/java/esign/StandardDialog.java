package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Dialog with a content panel and a row of buttons below it: an optional extra button and the
 * close button, which (like Escape) closes the dialog. The parts are made when the dialog is
 * first shown, so subclasses may set their fields after the super constructor.
 */
public abstract class StandardDialog extends JDialog {

	private boolean built;

	public StandardDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * @return the panel shown above the buttons
	 */
	protected abstract JComponent createContentPanel();

	/**
	 * @return the button that closes the dialog
	 */
	protected JButton createCloseButton() {
		return new JButton(ApplicationConfig.getLocalizedString("CLOSE"));
	}

	/**
	 * @return a button shown before the close button, null for none
	 */
	protected JButton createExtraButton() {
		return null;
	}

	/**
	 * @return the size of the dialog; by default the packed size, at least 400 pixels wide
	 */
	protected Dimension createPreferredSize() {
		Dimension d = getPreferredSize();
		return new Dimension(Math.max(d.width, 400), d.height);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !built) {
			build();
		}
		super.setVisible(visible);
	}

	private void build() {
		built = true;
		CloseAction close = new CloseAction(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton extra = createExtraButton();
		if (extra != null) {
			buttons.add(extra);
		}
		JButton closeButton = createCloseButton();
		closeButton.addActionListener(close);
		buttons.add(closeButton);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panel.add(createContentPanel(), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		getRootPane().setDefaultButton(closeButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		getRootPane().getActionMap().put("close", close);
		pack();
		setSize(createPreferredSize());
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Closes the dialog.
	 */
	private static final class CloseAction extends AbstractAction {
		private final StandardDialog dialog;

		CloseAction(StandardDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();
		}
	}
}
