package esign;

/**
 * The offer chosen for a report (passed on to the report thread).
 */
public final class OfferItem
{
    public OfferItem()
    {
    }
}
