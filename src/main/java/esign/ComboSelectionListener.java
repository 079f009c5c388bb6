/*
 * Reacts to a combo box selection by copying the selected value into every slot of the holder's
 * value array for its id. The array is written back through setValues only when at least one slot
 * actually changed.
 */
package esign;

import com.belretra.util.Utilities;

import java.util.EventObject;

final class ComboSelectionListener extends AbstractListener {
    private ComboHolder holder;

    ComboSelectionListener(ComboHolder holder) {
        this.holder = holder;
    }
  
    @Override
    public final void handleEvent(EventObject evt) {
        Object value = holder.valueAt(holder.comboBox.getSelectedIndex());
        Object[] values = holder.getValues(holder.getId());
        boolean changed = false;
        // Example: values [a, b] with selection a replaces only b, sets changed, and leads to one
        // setValues call.
        for (int i = 0; i < values.length; ++i) {
            if (!Utilities.equals(values[i], value)) {
                values[i] = value;
                changed = true;
            }
        }
        if (changed) {
            holder.setValues(holder.getId(), values, true);
        }
    }
}
