package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Step of the room wizard: the shape of the room and its variant (turned by quarters, mirrored;
 * see RoomShape). Sets the wizard properties "Shape" (the shape's name) and "Variant" (the
 * number of the variant as a String).
 */
public final class ShapeStep extends MessagePanel {

	/** the names of the shapes the wizard builds */
	static final String RECTANGLE = "rectangle";
	static final String L_SHAPE = "l_shape";

	private JRadioButton rectangle;
	private JRadioButton lShape;
	private JComboBox turn;
	private JCheckBox mirrored;

	public ShapeStep() {
		super();
	}

	@Override
	protected void initContent() {
		setMessage(ApplicationConfig.getLocalizedString("Wizard.shape.title"),
				ApplicationConfig.getLocalizedString("Wizard.shape.text"), null, 80);
	}

	@Override
	protected JComponent createBody() {
		rectangle = new JRadioButton(ApplicationConfig.getLocalizedString("Wizard.shape." + RECTANGLE), true);
		lShape = new JRadioButton(ApplicationConfig.getLocalizedString("Wizard.shape." + L_SHAPE));
		ButtonGroup group = new ButtonGroup();
		group.add(rectangle);
		group.add(lShape);
		turn = new JComboBox(new String[] { "0\u00b0", "90\u00b0", "180\u00b0", "270\u00b0" });
		mirrored = new JCheckBox(ApplicationConfig.getLocalizedString("Wizard.shape.mirrored"));
		JPanel body = new JPanel(new GridLayout(0, 2, 10, 5));
		body.add(rectangle);
		body.add(lShape);
		body.add(new JLabel(ApplicationConfig.getLocalizedString("Wizard.shape.turn")));
		body.add(turn);
		body.add(mirrored);
		return body;
	}

	/**
	 * @return the name of the chosen shape
	 */
	public String getShape() {
		return lShape.isSelected() ? L_SHAPE : RECTANGLE;
	}

	/**
	 * @return the variant: the quarter turns, plus 4 when mirrored
	 */
	public int getVariant() {
		return turn.getSelectedIndex() + (mirrored.isSelected() ? 4 : 0);
	}

	@Override
	public void deactivate() {
		getWizard().properties.put("Shape", getShape());
		getWizard().properties.put("Variant", String.valueOf(getVariant()));
	}
}
