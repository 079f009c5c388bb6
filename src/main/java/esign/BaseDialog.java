package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Dialog with a header (title, description and icon), the content panel, a line for the error
 * message of the input and the button panel. Subclasses set the header, make the panels in
 * {@link #initComponents()} and fill and check the fields; while an input is invalid the OK
 * button is disabled.
 */
public abstract class BaseDialog extends JDialog {
	private final JLabel headerTitle = new JLabel();
	private final JLabel headerMessage = new JLabel();
	private final JLabel headerIcon = new JLabel();
	private final JPanel header = new JPanel(new BorderLayout(10, 0));
	private final JLabel errorLabel = new JLabel(" ");
	private JButton okButton;

	public BaseDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		headerTitle.setFont(headerTitle.getFont().deriveFont(Font.BOLD));
		JPanel texts = new JPanel(new GridLayout(0, 1, 0, 5));
		texts.setOpaque(false);
		texts.add(headerTitle);
		texts.add(headerMessage);
		header.setBackground(Color.white);
		header.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		header.add(texts, BorderLayout.CENTER);
		header.add(headerIcon, BorderLayout.EAST);
		errorLabel.setForeground(Color.red);
	}

	/**
	 * Sets the title and the header; called before {@link #initComponents()}.
	 */
	protected abstract void updateHeader();

	protected abstract JComponent createContentPanel();

	/**
	 * @return the buttons; the subclass names its OK button with {@link #setOKButton(JButton)}
	 */
	protected abstract JComponent createButtonPanel();

	/**
	 * Fills the fields from the edited object and checks them.
	 */
	protected abstract void populateFields();

	/**
	 * Puts the dialog together: header, content panel, error line and buttons.
	 */
	protected final void initComponents() {
		JPanel north = new JPanel(new BorderLayout());
		north.add(header, BorderLayout.CENTER);
		north.add(new JSeparator(), BorderLayout.SOUTH);

		JComponent content = createContentPanel();
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(createButtonPanel(), BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout(0, 5));
		south.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		south.add(errorLabel, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	/**
	 * @param path path of the image in the installation folder
	 * @return the image, null if there is none
	 */
	protected final Image loadIcon(String path) {
		URL url = path != null ? ApplicationConfig.host.getResource(path) : null;
		return url != null ? new ImageIcon(url).getImage() : null;
	}

	/**
	 * @param img icon at the right of the header, may be null
	 * @param height height of the header in pixels
	 */
	protected final void setHeader(String title, String message, Image img, int height) {
		headerTitle.setText(title);
		headerMessage.setText(message);
		headerIcon.setIcon(img != null ? new ImageIcon(img) : null);
		header.setPreferredSize(new Dimension(header.getPreferredSize().width, height));
	}

	/**
	 * Sets the button that accepts the input; it is enabled only while the input is valid.
	 */
	protected final void setOKButton(JButton button) {
		okButton = button;
	}

	/**
	 * Shows the message in the error line, null for none.
	 */
	protected final void setErrorMessage(String message) {
		if (message == null) {
			errorLabel.setIcon(null);
			errorLabel.setText(" ");
		} else {
			errorLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
			errorLabel.setText(message);
		}
	}

	/**
	 * Shows the first error of the indicators and enables the OK button when there is none.
	 */
	protected final void showValidation(ErrorIndicator[] indicators) {
		String message = null;
		for (int i = 0; i < indicators.length && message == null; i++)
			message = indicators[i].getError();
		setErrorMessage(message);
		if (okButton != null)
			okButton.setEnabled(message == null);
	}

	/**
	 * Closes the dialog.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}
}
