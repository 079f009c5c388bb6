package esign;

import com.belretra.unit.Length;
import com.belretra.unit.Percent;
import com.belretra.unit.UnitSettings;
import com.belretra.unit.UnitValue;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Text field for a value of a unit (a length, a percentage), read and shown through the unit
 * settings, e.g. "12,5 cm" or "125 mm". The text is taken over when the user presses Enter:
 * a value outside the limits is set to the nearest limit, text that is no value colours the
 * field.
 */
public final class UnitField extends JTextField {

	/** Colour of a field whose text is no value. */
	private static final Color INVALID_COLOR = new Color(255, 200, 200);

	/** The settings of the units a field may hold. */
	private static final UnitSettings[] UNIT_SETTINGS = { Length.getSettings(),
			Percent.getSettings() };

	/** The settings of the unit of this field, known once a value or limit is set. */
	private UnitSettings settings;

	private UnitValue value;

	private UnitValue minValue;

	private UnitValue maxValue;

	/** Set if an action event is fired for text that is no value as well. */
	private boolean actionOnInvalid = true;

	public UnitField(int columns) {
		super(columns);
	}

	/**
	 * @param actionOnInvalid true to fire action events for text that is no value as well,
	 *            false to fire them only when a new value was taken over
	 */
	public void setActionEventPolicy(boolean actionOnInvalid) {
		this.actionOnInvalid = actionOnInvalid;
	}

	public void setMinValue(UnitValue minValue) {
		this.minValue = minValue;
		useUnitOf(minValue);
	}

	public void setMaxValue(UnitValue maxValue) {
		this.maxValue = maxValue;
		useUnitOf(maxValue);
	}

	/**
	 * Shows the value in the display unit of its unit.
	 */
	public void setValue(UnitValue value) {
		this.value = value;
		useUnitOf(value);
		setText(settings.format(value));
	}

	/**
	 * @return the value last set or taken over from the text
	 */
	public UnitValue getValue() {
		return value;
	}

	/**
	 * @param valid true for the normal colour, false for the colour of text that is no value
	 */
	public void setFieldColor(boolean valid) {
		setBackground(valid ? UIManager.getColor("TextField.background") : INVALID_COLOR);
	}

	/**
	 * Takes over the text before the listeners are told.
	 */
	@Override
	protected void fireActionPerformed() {
		UnitValue parsed = null;
		if (settings != null) {
			try {
				parsed = settings.parse(getText());
			} catch (ParseException e) {
				// no value
			}
		}
		if (parsed == null) {
			setFieldColor(false);
			if (actionOnInvalid)
				super.fireActionPerformed();
			return;
		}
		if (minValue != null && parsed.getAmount().compareTo(minValue.getAmount()) < 0)
			parsed.setAmount(minValue.getAmount());
		if (maxValue != null && parsed.getAmount().compareTo(maxValue.getAmount()) > 0)
			parsed.setAmount(maxValue.getAmount());
		setValue(parsed);
		setFieldColor(true);
		super.fireActionPerformed();
	}

	/**
	 * Finds the settings of the unit of the value.
	 */
	private void useUnitOf(UnitValue v) {
		for (int i = 0; i < UNIT_SETTINGS.length; i++) {
			try {
				UNIT_SETTINGS[i].toNumber(v);
				settings = UNIT_SETTINGS[i];
				return;
			} catch (IllegalArgumentException e) {
				// a value of another unit
			}
		}
		throw new IllegalArgumentException("Value of an unknown unit");
	}
}
