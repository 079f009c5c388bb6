package com.belretra.unit;

import java.math.BigDecimal;

/**
 * Lengths, held in metres and shown in mm, cm, dm or m (1 mm resolution).
 */
public final class Length {

	private static final Unit unit = new Unit(new BigDecimal("0.001"));

	private static final UnitSettings settings = new UnitSettings(unit);

	static {
		// the client sets these again at start
		unit.addSymbol("mm", 0);
		unit.addSymbol("cm", 1);
		unit.addSymbol("dm", 2);
		unit.addSymbol("m", 3);
	}

	private Length() {
	}

	public static UnitSettings getSettings() {
		return settings;
	}

	public static Unit getUnit() {
		return unit;
	}
}
