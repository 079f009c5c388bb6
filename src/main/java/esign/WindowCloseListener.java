/*
 * Closes the owning wizard through closeWizard whenever its window is asked to close.
 */
package esign;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener
    extends WindowAdapter
{

    private WizardDialog owner;

    WindowCloseListener( WizardDialog owner )
    {
        super( );
        this.owner = owner;
    }


    @Override
    public final void windowClosing( WindowEvent evt )
    {
        owner.closeWizard( );
    }
}
