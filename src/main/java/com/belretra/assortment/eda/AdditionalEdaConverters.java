package com.belretra.assortment.eda;

import com.belretra.assortment.model.AssortmentTableColumn;

import esign.PriceScale;
import esign.PriceScaleConverter;

/**
 * Types the additional converters of the assortment data exchange call back.
 */
public final class AdditionalEdaConverters
{
    private AdditionalEdaConverters()
    {
    }

    /**
     * Receives each price scale PriceScaleConverter has read.
     */
    public interface PriceScaleModelUnmarshallHandler
    {
        /**
         * @param priceScale the scale just read
         * @param converter the converter that read it
         * @param column the price scale column of the enclosing assortment, or null
         * @return the object the converter returns in place of the scale
         */
        PriceScale handle(PriceScale priceScale, PriceScaleConverter converter, AssortmentTableColumn column);
    }
}
