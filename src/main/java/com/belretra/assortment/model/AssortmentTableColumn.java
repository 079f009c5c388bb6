package com.belretra.assortment.model;

/**
 * A column of an assortment table: its name and the parser that reads its cells (for example a
 * PriceScaleColumnFactory.PriceScaleCellParser in the price scale column).
 */
public final class AssortmentTableColumn
{
    private final String name;
    private final Object cellParser;

    public AssortmentTableColumn(final String name, final Object cellParser)
    {
        this.name = name;
        this.cellParser = cellParser;
    }

    public final String getName()
    {
        return name;
    }

    public final Object getCellParser()
    {
        return cellParser;
    }
}
