package esign;

/**
 * Row object of a table row that shows one value across several columns (a heading).
 */
public final class SpanningRow
{
    private final Object value;

    public SpanningRow(final Object value)
    {
        this.value = value;
    }

    /**
     * @return the object the row stands for
     */
    public final Object getValue()
    {
        return value;
    }
}
