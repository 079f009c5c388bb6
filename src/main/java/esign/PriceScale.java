package esign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A price scale of the catalog: prices that depend on the ordered quantity. Read from the catalog
 * by PriceScaleConverter.
 */
public final class PriceScale
{
    private String key;
    private String name;
    private ArrayList entries = new ArrayList();

    public PriceScale()
    {
    }

    public final String getKey()
    {
        return key;
    }

    public final void setKey(final String key)
    {
        this.key = key;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(final String name)
    {
        this.name = name;
    }

    /**
     * @return the PriceScaleEntry objects in the order they were added
     */
    public final List getEntries()
    {
        return entries;
    }

    public final void addEntry(final PriceScaleEntry entry)
    {
        entries.add(entry);
    }

    /**
     * Returns the price for a quantity: the value of the entry with the highest condition that the
     * quantity reaches (an entry without condition applies to any quantity). The entries need not
     * be sorted. Returns null when no entry applies.
     */
    public final BigDecimal getPrice(final BigDecimal quantity)
    {
        PriceScaleEntry best = null;
        for (int i = 0; i < entries.size(); i++)
        {
            final PriceScaleEntry entry = (PriceScaleEntry) entries.get(i);
            if (entry.condition != null && entry.condition.compareTo(quantity) > 0)
            {
                continue;
            }
            if (best == null || (best.condition == null && entry.condition != null)
                    || (best.condition != null && entry.condition != null
                            && entry.condition.compareTo(best.condition) > 0))
            {
                best = entry;
            }
        }
        return best != null ? best.value : null;
    }
}
