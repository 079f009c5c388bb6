package esign;

/**
 * A quote line computed from the planned floor (XML alias FSQuoteLine), as opposed to a line
 * entered by hand.
 */
public final class FloorQuoteLine extends LineItem
{
    public FloorQuoteLine()
    {
    }
}
