/*
 * Shows a label and a combo box of display names on one grid row, and keeps the combo's selection
 * matched to the model property named by the id. addComponents must run before refresh, since
 * refresh uses the combo box it creates, and the listener is muted while refresh sets the
 * selection.
 */
package esign;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * A property row with a combo box offering fixed values under their names.
 */
public class ComboHolder extends PropertySection {

    private final String label;
    private final Object[] values;
    /**
     * Parallel to values: the name at index i is shown for the value at index i.
     */
    private final Object[] names;
    JComboBox comboBox;
    private final AbstractListener listener = new ComboSelectionListener(this);

    public ComboHolder(String id, String label, Object[] values, Object[] names) {
        super(id);
        this.label = label;
        this.values = values;
        this.names = names;
    }

    @Override
    public void addComponents(Container container, LayoutContext layoutContext) {
        super.addComponents(container, layoutContext);
        GridBagConstraints c = layoutContext.getConstraints();
        container.add(getComponentFactory().createLabel(container, label), c);
        comboBox = new JComboBox(names);
        // The combo box goes one column right of the label, 5 pixels from it.
        ++c.gridx;
        c.insets.left = 5;
        container.add(comboBox, c);
        // Resets the column and inset so the next row starts again at column 0.
        c.gridx = 0;
        c.insets.left = 0;
        listener.attach(comboBox);
    }

    /**
     * @return the value shown at the index, null for -1 (nothing selected)
     */
    final Object valueAt(int index) {
        return index >= 0 ? values[index] : null;
    }

    @Override
    public void refresh() {
        listener.suspend();
        try {
            // A property value absent from values gives index -1, which clears the selection.
            comboBox.setSelectedIndex(Arrays.asList(values).indexOf(model.getProperty(getId())));
        } finally {
            listener.resume();
        }
    }
}
