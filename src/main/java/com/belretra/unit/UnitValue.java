package com.belretra.unit;

import java.math.BigDecimal;

/**
 * An amount of a unit, held in the unit's base measure (Length: metres, Percent: percent).
 */
public final class UnitValue {

	private final Unit unit;

	private BigDecimal amount = BigDecimal.ZERO;

	public UnitValue(Unit unit) {
		this.unit = unit;
	}

	final Unit getUnit() {
		return unit;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
