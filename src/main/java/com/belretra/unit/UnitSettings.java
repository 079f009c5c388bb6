package com.belretra.unit;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * The display unit of a unit and the conversion of its values from and to text. Numbers use the
 * default locale (12,5 in German, 12.5 in English), without grouping.
 */
public final class UnitSettings {

	private final Unit unit;

	/** Symbol shown; it is looked up only when used, as the symbols may be set later. */
	private String displayUnit;

	UnitSettings(Unit unit) {
		this.unit = unit;
	}

	/**
	 * Sets the symbol values are shown in. An unknown symbol shows the unit's first symbol.
	 */
	public void setDisplayUnit(String symbol) {
		displayUnit = symbol;
	}

	private String getDisplaySymbol() {
		return unit.hasSymbol(displayUnit) ? displayUnit : unit.getFirstSymbol();
	}

	/**
	 * @return the amount of the value in the display unit
	 * @throws IllegalArgumentException
	 *             if the value is of another unit
	 */
	public Number toNumber(UnitValue value) {
		if (value.getUnit() != unit)
			throw new IllegalArgumentException("value of another unit");
		return value.getAmount().divide(unit.getFactor(getDisplaySymbol()),
				MathContext.DECIMAL64);
	}

	/**
	 * Reads a number with an optional symbol after it, e.g. "12,5 cm"; without a symbol the
	 * display unit is meant.
	 * 
	 * @throws ParseException
	 *             if the text does not start with a number or names an unknown symbol
	 */
	public UnitValue parse(String text) throws ParseException {
		String s = text.trim();
		NumberFormat nf = createFormat();
		ParsePosition pos = new ParsePosition(0);
		Number n = nf.parse(s, pos);
		if (n == null)
			throw new ParseException("Not a number: '" + text + "'", pos.getErrorIndex());
		String symbol = s.substring(pos.getIndex()).trim();
		if (symbol.length() == 0)
			symbol = getDisplaySymbol();
		if (!unit.hasSymbol(symbol))
			throw new ParseException("Unknown unit '" + symbol + "' in '" + text + "'",
					pos.getIndex());
		BigDecimal number = (n instanceof BigDecimal) ? (BigDecimal) n
				: new BigDecimal(n.toString());
		UnitValue value = new UnitValue(unit);
		value.setAmount(number.multiply(unit.getFactor(symbol)));
		return value;
	}

	/**
	 * @return the value in the display unit, rounded to its fraction digits, e.g. "125 mm"
	 */
	public String format(UnitValue value) {
		String symbol = getDisplaySymbol();
		int digits = unit.getFractionDigits(symbol);
		BigDecimal number = ((BigDecimal) toNumber(value)).setScale(digits,
				RoundingMode.HALF_UP);
		NumberFormat nf = createFormat();
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(digits);
		return nf.format(number) + " " + symbol;
	}

	private static NumberFormat createFormat() {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setGroupingUsed(false);
		if (nf instanceof DecimalFormat)
			((DecimalFormat) nf).setParseBigDecimal(true);
		return nf;
	}
}
