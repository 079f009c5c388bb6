/*
 * Property section that edits a ControlPoint property through two spinners, laid out in a grid as
 * a label and spinner row for x and another for y. refresh copies the model's point into the
 * spinners with the shared listener suspended, and resumes it in finally even if reading the
 * property fails. addComponents has to run first, since refresh uses the spinners it creates.
 */
package esign;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JSpinner;

public class PointPropertySection
extends PropertySection {
    private String xLabel;
    private String yLabel;
    protected JSpinner xSpinner;
    protected JSpinner ySpinner;
    private AbstractListener spinnerSync = new SpinnerChangeListener(this);

    public PointPropertySection(Object id, String xLabel, String yLabel) {
        super(id);
        this.xLabel = xLabel;
        this.yLabel = yLabel;
    }

    @Override
    public final void addComponents(Container container, LayoutContext layoutContext) {
        super.addComponents(container, layoutContext);
        GridBagConstraints gridBagConstraints = layoutContext.getConstraints();
        container.add(this.getComponentFactory().createLabel(container, this.xLabel), gridBagConstraints);
        this.xSpinner = new JSpinner();
        // Moves right one cell with a 5-pixel gap for the spinner, then goes back to the first
        // column and down a row with a 4-pixel top inset for the y row. The constraints object is
        // changed in place and is left on the y spinner's cell.
        ++gridBagConstraints.gridx;
        gridBagConstraints.insets.left = 5;
        container.add(this.xSpinner, gridBagConstraints);
        --gridBagConstraints.gridx;
        ++gridBagConstraints.gridy;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 4;
        container.add(this.getComponentFactory().createLabel(container, this.yLabel), gridBagConstraints);
        this.ySpinner = new JSpinner();
        ++gridBagConstraints.gridx;
        gridBagConstraints.insets.left = 5;
        container.add(this.ySpinner, gridBagConstraints);
        this.spinnerSync.attach(this.xSpinner);
        this.spinnerSync.attach(this.ySpinner);
    }

    @Override
    public final void refresh() {
        this.spinnerSync.suspend();
        try {
            ControlPoint controlPoint = (ControlPoint)this.model.getProperty(this.getId());
            this.xSpinner.setValue(controlPoint.x);
            this.ySpinner.setValue(controlPoint.y);
            return;
        }
        finally {
            this.spinnerSync.resume();
        }
    }
}
