/*
 * Builds a property row of three labelled spinners that edit the x, y and z of an EulerAngles
 * value. addComponents must run before refresh, because it creates the spinners that
 * setValueFromObject writes to. One change handler is attached to every spinner and is suspended
 * while refresh loads the model's value.
 */
package esign;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * A property row of three spinners for the x, y and z value of a triple (EulerAngles).
 */
public class RowEditor extends PropertySection {

    private final String[] labels;
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    protected JSpinner zSpinner;
    private final AbstractListener changeHandler = new ChangeHandler(this);

    public RowEditor(String id, String xLabel, String yLabel, String zLabel) {
        super(id);
        labels = new String[] { xLabel, yLabel, zLabel };
    }

    /**
     * One label and spinner per line, from the context's constraints on.
     */
    @Override
    public void addComponents(Container container, LayoutContext layoutContext) {
        super.addComponents(container, layoutContext);
        GridBagConstraints c = layoutContext.getConstraints();
        JSpinner[] spinners = new JSpinner[3];
        for (int i = 0; i < 3; i++) {
            // The first row stays on the context's current gridy and each later row moves one
            // down, so c ends on the last row.
            if (i > 0) {
                ++c.gridy;
            }
            c.gridx = 0;
            c.insets.left = 0;
            container.add(getComponentFactory().createLabel(container, labels[i]), c);
            spinners[i] = new JSpinner(createModel());
            ++c.gridx;
            c.insets.left = 5;
            container.add(spinners[i], c);
            changeHandler.attach(spinners[i]);
        }
        // The column is reset for whatever is added next, while gridy stays on the last row.
        c.gridx = 0;
        xSpinner = spinners[0];
        ySpinner = spinners[1];
        zSpinner = spinners[2];
    }

    protected SpinnerModel createModel() {
        return new SpinnerNumberModel(0.0, null, null, 1.0);
    }

    @Override
    public void refresh() {
        // The handler is suspended so the spinner values set here are not taken as edits; finally
        // resumes it even if the cast in setValueFromObject throws.
        changeHandler.suspend();
        try {
            setValueFromObject(model.getProperty(getId()));
        } finally {
            changeHandler.resume();
        }
    }

    /**
     * Shows the triple's values; null shows zeros.
     */
    protected void setValueFromObject(Object object) {
        EulerAngles angles = object != null ? (EulerAngles) object : new EulerAngles();
        xSpinner.setValue(new Double(angles.x));
        ySpinner.setValue(new Double(angles.y));
        zSpinner.setValue(new Double(angles.z));
    }

    final Object convert(JSpinner spinner, Object data, int axis) {
        return convertValue(spinner, data, axis);
    }

    /**
     * @return a copy of the node's triple (zeros for null) with the spinner's value on the axis
     */
    protected Object convertValue(JSpinner spinner, Object data, int axis) {
        // Builds a new triple rather than changing data. For example, data (1,2,3) with axis 1 and
        // spinner value 5 gives (1,5,3); any axis other than 0 or 1 sets z.
        EulerAngles angles = data != null ? new EulerAngles((EulerAngles) data) : new EulerAngles();
        double value = ((Number) spinner.getValue()).doubleValue();
        switch (axis) {
            case 0 : angles.x = value; break;
            case 1 : angles.y = value; break;
            default : angles.z = value; break;
        }
        return angles;
    }
}
