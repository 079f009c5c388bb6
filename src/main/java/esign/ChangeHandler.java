/*
 * Runs the editor's axis conversion over every value of the current row when one of its three
 * spinners fires, then writes the row back.
 */
package esign;

import java.util.EventObject;

final class ChangeHandler extends AbstractListener {

    private RowEditor editor;

    ChangeHandler(final RowEditor editor) {
        super();
        this.editor = editor;
    }

    public final void handleEvent(final EventObject event) {
        Object[] values = editor.getValues(editor.getId());
        // An event from any other source leaves each value unchanged, yet the row is still written
        // back.
        for (int loop = 0; loop < values.length; loop++) {
            Object value = values[loop];
            if (event.getSource() == editor.xSpinner) {
                values[loop] = editor.convert(editor.xSpinner, value, 0);
            } else if (event.getSource() == editor.ySpinner) {
                values[loop] = editor.convert(editor.ySpinner, value, 1);
            } else if (event.getSource() == editor.zSpinner) {
                values[loop] = editor.convert(editor.zSpinner, value, 2);
            }
        }
        editor.setValues(editor.getId(), values, true);
    }

}
