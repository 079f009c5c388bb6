/*
 * Aggregates bar entries. The constructor takes the item and flag from the first entry, sizes a
 * counter array for each category, and accumulates that entry, while later entries are added
 * through accumulate. Lengths and counts are summed separately for positive and negative entries.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

public final class SegmentStatistics
{

    // Fields
    private int posCount = 0;
    private int negCount = 0;
    private boolean selected;

    private double posLength = 0;
    private double negLength = 0;
    private InstallableItem item;

    private boolean flagValue;
    private int[] counts;


    // Constructors
    public SegmentStatistics( BarInfo entry )
    {
        InstallableItem installable;
        boolean flagged;

        installable = entry.item;
        flagged = entry.isFlagged( );

        if (installable != null)
        {
            item = installable;
            installable.getAlignment( );
        }

        flagValue = flagged;

        // Initialize arrays
        counts = new int[entry.getCategoryCount( )];

        for (int index = 0; index < entry.getCategoryCount( ); index++)
        {
            counts[index] = 0;
        }

        accumulate( entry );
    }

    public final void accumulate( BarInfo entry )
    {
        // Example: entries positive 2.5, negative 1.0 and positive 3.0 give posLength 5.5,
        // posCount 2, negLength 1.0 and negCount 1.
        if (entry.positive)
        {
            double length;

            length = entry.getLength( );
            posLength += length;
            posCount++ ;
        }
        else
        {
            double length;

            length = entry.getLength( );
            negLength += length;
            negCount++ ;
        }

        // A category outside 0 to counts.length - 1 throws ArrayIndexOutOfBoundsException.
        counts[entry.getCategory( )] += 1;
    }


    // Getters and Setters

    public final int getFlag( )
    {
        // Maps the flag to 1 or 0.
        if (flagValue)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    public final InstallableItem getItem( )
    {
        return item;
    }

    public final double getNegLength( )
    {
        return negLength;
    }

    public final int getNegCount( )
    {
        return negCount;
    }

    public final int getPosCount( )
    {
        return posCount;
    }

    public final double getPosLength( )
    {
        return posLength;
    }

    public final int[] getCounts( )
    {
        // Returns a copy, so callers cannot change the counts.
        return counts.clone( );
    }

    public final boolean isSelected( )
    {
        return selected;
    }

    public final void setSelected( boolean selected )
    {
        this.selected = selected;
    }
}
