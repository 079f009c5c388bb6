/*
 * Toggle action for automatic alignment that is enabled only while the shape's content type is 1.
 * It re-checks this whenever the content type property changes, and sends other property events to
 * the superclass.
 */
package esign;

import java.beans.PropertyChangeEvent;

public class AutoAlignmentAction
    extends ToggleAction
{

    public AutoAlignmentAction( )
    {
        super( "Shape.AutoAlignment", "Automatic Alignment" );
    }

    @Override
    public final void refresh( )
    {
        super.refresh( );
        setEnabled( ( (DiagramShape)shape ).getContentType( )
                    == 1 );
    }

    @Override
    public void propertyChange( PropertyChangeEvent event )
    {
        String name;

        name = event.getPropertyName( );

        if (name.equals( "Shape.ContentType" ))
        {
            refresh( );
        }
        else
        {
            super.propertyChange( event );
        }
    }
}
