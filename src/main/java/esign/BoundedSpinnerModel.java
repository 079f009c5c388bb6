package esign;

import javax.swing.SpinnerNumberModel;

/**
 * A number model for the camera spinners of the photo editor: values outside the range are moved
 * into it instead of being refused.
 */
final class BoundedSpinnerModel extends SpinnerNumberModel {

    BoundedSpinnerModel(PhotoEditorPanel panel, double value, double minimum, double maximum, double step) {
        super(Math.max(minimum, Math.min(maximum, value)), minimum, maximum, step);
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Number) {
            double v = ((Number) value).doubleValue();
            double min = ((Number) getMinimum()).doubleValue();
            double max = ((Number) getMaximum()).doubleValue();
            value = new Double(Math.max(min, Math.min(max, v)));
        }
        super.setValue(value);
    }
}
