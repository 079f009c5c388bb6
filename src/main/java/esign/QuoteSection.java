package esign;

import java.util.ArrayList;

/**
 * A section of a quote: a title and its quote lines (LineItem, FloorQuoteLine) in order.
 */
public final class QuoteSection
{
    private String title;
    private ArrayList lines = new ArrayList();

    public QuoteSection()
    {
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * @return the lines (the list itself, never null)
     */
    public final ArrayList getLines()
    {
        return lines;
    }

    public final void addLine(final LineItem line)
    {
        lines.add(line);
    }
}
