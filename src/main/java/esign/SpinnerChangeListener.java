package esign;

import java.util.EventObject;

/**
 * Writes the x and y spinners of a point section back as the point property of the selected
 * nodes.
 */
final class SpinnerChangeListener extends AbstractListener {

    private final PointPropertySection section;

    SpinnerChangeListener(PointPropertySection section) {
        this.section = section;
    }

    @Override
    public final void handleEvent(EventObject event) {
        ControlPoint point = new ControlPoint(((Number) section.xSpinner.getValue()).intValue(),
                ((Number) section.ySpinner.getValue()).intValue());
        Object[] values = section.getValues(section.getId());
        for (int i = 0; i < values.length; i++) {
            values[i] = point;
        }
        section.setValues(section.getId(), values, false);
    }
}
