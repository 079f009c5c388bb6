package esign;

import com.belretra.util.ApplicationConfig;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Step of the room wizard about the openings of the room: doors, windows and niches are put into
 * the walls of the finished room with the commands of the room panel.
 */
public final class OpeningsStep extends MessagePanel {

	public OpeningsStep() {
		super();
	}

	@Override
	protected void initContent() {
		setMessage(ApplicationConfig.getLocalizedString("Wizard.openings.title"),
				ApplicationConfig.getLocalizedString("Wizard.openings.text"), null, 80);
	}

	@Override
	protected JComponent createBody() {
		JTextArea text = new JTextArea(ApplicationConfig.getLocalizedString("Wizard.openings.help"), 4, 30);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		text.setFont(UIManager.getFont("Label.font"));
		return text;
	}
}
