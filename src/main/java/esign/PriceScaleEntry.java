package esign;

import java.math.BigDecimal;

/**
 * One step of a price scale: from the quantity <code>condition</code> on, the price is
 * <code>value</code>. A null condition applies to every quantity (the base price).
 */
public final class PriceScaleEntry
{
    public BigDecimal condition;
    public BigDecimal value;

    public PriceScaleEntry()
    {
    }
}
