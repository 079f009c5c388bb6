package esign;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * First step of the room wizard: what the wizard does, beside its picture.
 */
public final class IntroStep extends WizardPanel {

	/**
	 * @param icon the picture, null for none
	 */
	public IntroStep(String description, Image icon) {
		super();
		setLayout(new BorderLayout(10, 0));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (icon != null)
			add(new JLabel(new ImageIcon(icon)), BorderLayout.WEST);
		JTextArea text = new JTextArea(description, 6, 30);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		text.setFont(UIManager.getFont("Label.font"));
		add(text, BorderLayout.CENTER);
	}
}
