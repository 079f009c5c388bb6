/*
 * Mouse handler for a JList that selects the row under the pointer on release. A left double-click
 * then opens the owner's editor, and a right click shows a popup with edit and delete entries. The
 * popup is built once in the constructor from the owner's edit and delete actions, and mouse
 * presses are ignored.
 */
package esign;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class ListPopupHandler
    extends MouseAdapter
{

    private JPopupMenu popupMenu;
    private ActionProvider owner;
    private JList list;


    public ListPopupHandler( ActionProvider owner, JList list )
    {
        JMenuItem items[];

        items = new JMenuItem[2];
        popupMenu = new JPopupMenu( );
        this.owner = owner;
        this.list = list;

        items[0] = new JMenuItem( owner.editAction );
        items[1] = new JMenuItem( owner.deleteAction );
        items[0].setFont( new Font( items[0].getFont( ).getName( ), Font.BOLD,
                                    items[0].getFont( ).getSize( ) ) );
        items[0].setIcon( new ImageIcon( "media/actions/rollover/edittsk_tsk.gif" ) );
        items[1].setIcon( new ImageIcon( "media/actions/rollover/delete_edit.gif" ) );
        popupMenu.add( items[0] );
        popupMenu.add( items[1] );
        popupMenu.setSelected( null );
        popupMenu.validate( );
    }


    // Listerners
    @Override
    public final void mousePressed( MouseEvent evt )
    {
    }

    @Override
    public final void mouseReleased( MouseEvent evt )
    {
        // Selection happens before the empty check. On an empty list locationToIndex gives -1,
        // which clears the selection.
        list.setSelectedIndex( list.locationToIndex( evt.getPoint( ) ) );

        if (list.getModel( ).getSize( ) == 0)
            return;

        if (SwingUtilities.isLeftMouseButton( evt ))
        {
            // The else belongs to the doubleClickEdits test. With that flag off, a double-click
            // opens the dialog host's editor instead of running the edit action.
            if (evt.getClickCount( ) >= 2)
                if (owner.doubleClickEdits)
                {
                    owner.editAction.actionPerformed( new ActionEvent( list, 0,
                                                                       "UPDATE" ) );
                }
                else
                {
                    ( (DialogHost) owner.dialogHost ).showEditor( );
                }
        }
        else if (SwingUtilities.isRightMouseButton( evt ))
        {
            popupMenu.show( evt.getComponent( ), evt.getX( ), evt.getY( ) );
        }
    }
}
