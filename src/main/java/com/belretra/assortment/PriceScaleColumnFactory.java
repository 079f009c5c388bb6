package com.belretra.assortment;

/**
 * The price scale columns of the assortment tables.
 */
public final class PriceScaleColumnFactory
{
    private PriceScaleColumnFactory()
    {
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
