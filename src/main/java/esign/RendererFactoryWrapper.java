/*
 * Property renderer factory that prefers a renderer stored on the property and otherwise falls
 * back to the wrapped factory. Lookups by type always go to the delegate.
 */
package esign;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;

import javax.swing.table.TableCellRenderer;

public final class RendererFactoryWrapper
    implements PropertyRendererFactory
{

    private PropertyRendererFactory delegate;


    public RendererFactoryWrapper( PropertyRendererFactory delegate )
    {
        this.delegate = delegate;
    }


    @Override
    public final TableCellRenderer createTableCellRenderer( Property property )
    {
        PropertyWrapper wrapper;

        // Every property passed in must be a PropertyWrapper, or this cast throws
        // ClassCastException.
        wrapper = (PropertyWrapper)property;

        // A renderer that is set but is not a TableCellRenderer also falls back to the delegate.
        if ((wrapper.getCellRenderer( ) != null) &&
            (wrapper.getCellRenderer( ) instanceof TableCellRenderer))
        {

            return (TableCellRenderer)wrapper.getCellRenderer( );
        }
        else
        {
            return delegate.createTableCellRenderer( property );
        }
    }

    @Override
    public final TableCellRenderer createTableCellRenderer( Class type )
    {
        return delegate.createTableCellRenderer( type );
    }
}
