package esign;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Puts an icon at the left inside a text field, as search fields show a magnifying glass.
 */
public final class TextFieldDecorator {

	private TextFieldDecorator() {
	}

	/**
	 * @return a component that holds the icon and the field within the field's border; add it
	 *         in place of the field
	 */
	public static JComponent decorate(final JTextField field, final ImageIcon icon) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(field.getBackground());
		panel.setBorder(field.getBorder());
		field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

		final JLabel label = new JLabel(icon);
		label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		panel.add(label, BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}
}
