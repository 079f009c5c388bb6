package esign;

import com.belretra.parkettstudio.OfferDialog;

/**
 * The offer chosen for a report (passed on to the report thread): its number in the offer dialog.
 */
public final class OfferItem
{
    private final int offer;

    public OfferItem(final int offer)
    {
        this.offer = offer;
    }

    /**
     * @return the name of the offer, the headline of the quote in the report; null if it has none
     */
    public final String getName()
    {
        return OfferDialog.getOfferText(offer, "text");
    }
}
