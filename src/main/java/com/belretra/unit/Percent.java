package com.belretra.unit;

import java.math.BigDecimal;

/**
 * Percentages, held in percent (100 is 100 %) and shown with 0.1 % resolution.
 */
public final class Percent {

	private static final Unit unit = new Unit(new BigDecimal("0.1"));

	private static final UnitSettings settings = new UnitSettings(unit);

	static {
		// the client sets this again at start
		unit.addSymbol("%", 1);
	}

	private Percent() {
	}

	public static UnitSettings getSettings() {
		return settings;
	}

	public static Unit getUnit() {
		return unit;
	}
}
