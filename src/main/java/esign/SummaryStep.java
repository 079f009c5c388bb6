package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Last step of the room wizard: the room that Finish builds (shape, size and area), and whether
 * it replaces the rooms of the plan. Finish sets the wizard property "Generate" (Boolean).
 */
public final class SummaryStep extends MessagePanel implements Finishable {

	private JLabel summary;
	private JCheckBox replace;

	public SummaryStep() {
		super();
	}

	@Override
	protected void initContent() {
		setMessage(ApplicationConfig.getLocalizedString("Wizard.summary.title"),
				ApplicationConfig.getLocalizedString("Wizard.summary.text"), null, 80);
	}

	@Override
	protected JComponent createBody() {
		summary = new JLabel(" ");
		replace = new JCheckBox(ApplicationConfig.getLocalizedString("Wizard.summary.replace"), true);
		JPanel body = new JPanel(new BorderLayout(0, 10));
		body.add(summary, BorderLayout.NORTH);
		body.add(replace, BorderLayout.CENTER);
		return body;
	}

	@Override
	public void activate() {
		super.activate();
		Object shape = getWizard().properties.get("Shape");
		Object room = shape != null ? getWizard().properties.get(shape) : null;
		if (room instanceof RoomShape) {
			summary.setText(describe((String) shape, ((RoomShape) room).getWallPolygon()));
			getWizard().getFinishButton().setEnabled(true);
		} else {
			summary.setText(" ");
			getWizard().getFinishButton().setEnabled(false);
		}
	}

	/**
	 * @return the shape's name, the size of its bounds and its area, as the text
	 *         Wizard.summary.room says
	 */
	static String describe(String shape, double[][] polygon) {
		double w = 0.0, h = 0.0, area = 0.0;
		int n = polygon[0].length;
		for (int i = 0; i < n; i++) {
			w = Math.max(w, polygon[0][i]);
			h = Math.max(h, polygon[1][i]);
			int j = (i + 1) % n;
			area += polygon[0][i] * polygon[1][j] - polygon[0][j] * polygon[1][i];
		}
		NumberFormat f = NumberFormat.getNumberInstance();
		f.setMinimumFractionDigits(2);
		f.setMaximumFractionDigits(2);
		return MessageFormat.format(ApplicationConfig.getLocalizedString("Wizard.summary.room"),
				new Object[] { ApplicationConfig.getLocalizedString("Wizard.shape." + shape), f.format(w),
						f.format(h), f.format(Math.abs(area) / 2.0) });
	}

	@Override
	public void onFinish() {
		getWizard().properties.put("Generate", Boolean.valueOf(replace.isSelected()));
	}
}
