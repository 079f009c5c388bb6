package com.belretra.assortment.model;

import com.belretra.assortment.component.AbstractAssortmentTable;

import java.util.ArrayList;

/**
 * An assortment: the tables that hold its data.
 */
public final class Assortment
{
    private final ArrayList tables = new ArrayList();

    public Assortment()
    {
    }

    /**
     * Adds a table; the table is given this assortment.
     */
    public final void addTable(final AbstractAssortmentTable table)
    {
        tables.add(table);
        table.setAssortment(this);
    }

    /**
     * @return the tables in the order they were added
     */
    public final AbstractAssortmentTable[] getTables()
    {
        return (AbstractAssortmentTable[]) tables.toArray(new AbstractAssortmentTable[tables.size()]);
    }
}
