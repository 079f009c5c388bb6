package com.belretra.assortment;

import com.belretra.assortment.model.AssortmentTableColumn;

/**
 * Creates the price scale column of an assortment table.
 */
public final class PriceScaleColumnFactory
{
    private PriceScaleColumnFactory()
    {
    }

    /**
     * Returns a new column whose cells hold price scales.
     */
    public static AssortmentTableColumn createColumn(final String name)
    {
        return new AssortmentTableColumn(name, new PriceScaleCellParser());
    }

    /**
     * Cell parser of the price scale columns; PriceScaleConverter finds the price scale column of an
     * assortment by it.
     */
    public static final class PriceScaleCellParser
    {
        PriceScaleCellParser()
        {
        }
    }
}
