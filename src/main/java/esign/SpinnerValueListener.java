package esign;

import com.belretra.util.Utilities;

import java.util.EventObject;

/**
 * Sets the value of the spinner in the SpinnerPropertySection
 * for all values of the editor's current id
 *
 */
final class SpinnerValueListener extends AbstractListener {

	private SpinnerPropertySection editor;
	
	SpinnerValueListener(SpinnerPropertySection editor) {
		this.editor = editor;
	}
	
	@Override
	public final void handleEvent(EventObject event) {
		Object newValue = editor.spinner.getValue();
		String id = editor.getId();
		boolean change;
		Object[] values = editor.getValues(id);
		
		change = false;
		// Every value for the current id that differs from the spinner value is overwritten.
		// setValues runs only if at least one value changed.
		for (int i = 0; i < values.length; i++) {
			if (!Utilities.equals(values[i], newValue)) {
				values[i] = newValue;
				change = true;
			}
		}
		if (change)
			editor.setValues(editor.getId(), values, true);
	}
}
