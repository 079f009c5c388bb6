package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Step of the room wizard: the dimensions of the chosen shape, in metres: width and depth, and
 * for an L-shaped room the width and depth of the corner left out. Puts the RoomShape into the
 * wizard properties under the shape's name. Next is enabled only while the corner left out is
 * smaller than the room.
 */
public final class DimensionsStep extends MessagePanel implements ChangeListener {

	private JSpinner width;
	private JSpinner depth;
	private JSpinner cutWidth;
	private JSpinner cutDepth;
	private JLabel cutWidthLabel;
	private JLabel cutDepthLabel;

	public DimensionsStep() {
		super();
	}

	@Override
	protected void initContent() {
		setMessage(ApplicationConfig.getLocalizedString("Wizard.dimensions.title"),
				ApplicationConfig.getLocalizedString("Wizard.dimensions.text"), null, 80);
	}

	@Override
	protected JComponent createBody() {
		width = createSpinner(5.0);
		depth = createSpinner(4.0);
		cutWidth = createSpinner(2.0);
		cutDepth = createSpinner(2.0);
		cutWidthLabel = new JLabel(ApplicationConfig.getLocalizedString("Wizard.dimensions.cutWidth"));
		cutDepthLabel = new JLabel(ApplicationConfig.getLocalizedString("Wizard.dimensions.cutDepth"));
		JPanel body = new JPanel(new GridLayout(0, 2, 10, 5));
		body.add(new JLabel(ApplicationConfig.getLocalizedString("Wizard.dimensions.width")));
		body.add(width);
		body.add(new JLabel(ApplicationConfig.getLocalizedString("Wizard.dimensions.depth")));
		body.add(depth);
		body.add(cutWidthLabel);
		body.add(cutWidth);
		body.add(cutDepthLabel);
		body.add(cutDepth);
		return body;
	}

	private JSpinner createSpinner(double metres) {
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(metres, 0.5, 100.0, 0.1));
		spinner.addChangeListener(this);
		return spinner;
	}

	private boolean isLShape() {
		return ShapeStep.L_SHAPE.equals(getWizard().properties.get("Shape"));
	}

	private static double value(JSpinner spinner) {
		return ((Number) spinner.getValue()).doubleValue();
	}

	/**
	 * @return the outline of the shape, row 0 the x, row 1 the y, counterclockwise
	 */
	public double[][] getPolygon() {
		double a = value(width), b = value(depth);
		if (!isLShape())
			return new double[][] { { 0, a, a, 0 }, { 0, 0, b, b } };
		double c = value(cutWidth), d = value(cutDepth);
		return new double[][] { { 0, a, a, a - c, a - c, 0 }, { 0, 0, b - d, b - d, b, b } };
	}

	/**
	 * @return true if the dimensions make a room
	 */
	public boolean isValidShape() {
		return !isLShape() || value(cutWidth) < value(width) && value(cutDepth) < value(depth);
	}

	@Override
	public void activate() {
		super.activate();
		boolean l = isLShape();
		cutWidth.setVisible(l);
		cutDepth.setVisible(l);
		cutWidthLabel.setVisible(l);
		cutDepthLabel.setVisible(l);
		stateChanged(null);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (getWizard() != null && isVisible())
			getWizard().getNextButton().setEnabled(isValidShape());
	}

	@Override
	public void deactivate() {
		Object shape = getWizard().properties.get("Shape");
		if (shape != null && isValidShape())
			getWizard().properties.put(shape, new RoomShape(getPolygon()));
	}
}
