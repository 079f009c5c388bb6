package com.belretra.unit;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A unit of measure and the symbols it is shown with. Values are held in one base measure
 * (Length: metres, Percent: percent). A symbol's power of ten counts steps of the unit's
 * resolution: it gives the symbol's size (resolution * 10^exponent in the base measure) and the
 * number of fraction digits it is shown with. With a resolution of 1 mm = 0.001 m, "mm" is 0,
 * "cm" 1, "dm" 2 and "m" 3.
 */
public final class Unit {

	/** Smallest step shown, in the base measure. */
	private final BigDecimal resolution;

	/** Symbol to power of ten, in the order they were added. */
	private final Map<String, Integer> symbols = new LinkedHashMap<String, Integer>();

	Unit(BigDecimal resolution) {
		this.resolution = resolution;
	}

	public void clearSymbols() {
		symbols.clear();
	}

	public void addSymbol(String symbol, int exponent10) {
		symbols.put(symbol, Integer.valueOf(exponent10));
	}

	final boolean hasSymbol(String symbol) {
		return symbol != null && symbols.containsKey(symbol);
	}

	/**
	 * @return the first symbol added, or null if there is none
	 */
	final String getFirstSymbol() {
		return symbols.isEmpty() ? null : symbols.keySet().iterator().next();
	}

	/**
	 * @return the size of one symbol in the base measure
	 */
	final BigDecimal getFactor(String symbol) {
		return resolution.scaleByPowerOfTen(symbols.get(symbol).intValue());
	}

	/**
	 * @return the fraction digits shown for the symbol (never below 0)
	 */
	final int getFractionDigits(String symbol) {
		return Math.max(0, symbols.get(symbol).intValue());
	}
}
