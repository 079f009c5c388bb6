/*
 * Puts a label and a spinner into two grid-bag cells of a row, then resets the shared constraints'
 * column and left inset so the next section starts at column 0. The listener is attached only
 * after the spinner exists, so refresh, which sets the spinner's value, has to come after
 * addComponents.
 */
package esign;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * A property row with one spinner.
 */
public class SpinnerPropertySection extends PropertySection {

    private final String label;
    private final SpinnerModel spinnerModel;
    JSpinner spinner;
    private final AbstractListener listener = new SpinnerValueListener(this);

    public SpinnerPropertySection(String id, String label, SpinnerModel spinnerModel) {
        super(id);
        this.label = label;
        this.spinnerModel = spinnerModel;
    }

    @Override
    public void addComponents(Container container, LayoutContext layoutContext) {
        super.addComponents(container, layoutContext);
        GridBagConstraints c = layoutContext.getConstraints();
        container.add(getComponentFactory().createLabel(container, label), c);
        spinner = new JSpinner(spinnerModel);
        ++c.gridx;
        c.insets.left = 5;
        container.add(spinner, c);
        c.gridx = 0;
        c.insets.left = 0;
        listener.attach(spinner);
    }

    /**
     * A node without the property leaves the spinner as it is.
     */
    @Override
    public void refresh() {
        Object value = model.getProperty(getId());
        if (value != null) {
            // The listener is suspended so it does not react to this change made by the code, and
            // the finally resumes it even if setValue throws.
            listener.suspend();
            try {
                spinner.setValue(value);
            } finally {
                listener.resume();
            }
        }
    }
}
