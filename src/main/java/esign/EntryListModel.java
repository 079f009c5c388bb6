/*
 * Swing list model over a list that can be replaced. setList reports removal of all old rows, then
 * addition of all new rows. It skips either event when that list is empty, since last is then -1.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public final class EntryListModel
    extends AbstractListModel
{

    private List entries = new ArrayList( );


    public final void setList( List newlist )
    {

        int last;

        last = entries.size( ) - 1;

        if (last >= 0)
            fireIntervalRemoved( this, 0, last );

        entries = newlist;
        last = entries.size( ) - 1;

        if (last >= 0)
            fireIntervalAdded( this, 0, last );
    }

    @Override
    public final int getSize( )
    {
        return entries.size( );
    }

    @Override
    public final Object getElementAt( int index )
    {
        return entries.get( index );
    }
}
