package esign;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The edit domain of a viewer: it holds the command stack on which the tools and drop handlers run
 * their commands, and handles the mouse wheel. It passes the viewers' events to the active tool,
 * which the palette (a ToolController showing a PaletteRoot) chooses.
 */
public class EditDomain
{

    private final CommandStack commandStack = new CommandStack( );

    public CommandStack getCommandStack( )
    {
        return commandStack;
    }

    /**
     * Passes the wheel to the focus part and up its parents.
     */
    public WheelAction getWheelHandler( )
    {
        return MouseWheelHandler.INSTANCE;
    }

    private EditTool activeTool;
    private ToolController controller;
    private PaletteRoot root;

    /**
     * Shows the palette in the controller.
     */
    public void setController( ToolController controller )
    {
        this.controller = controller;
        controller.setEditDomain( this );

        if (root != null)
            controller.setContents( root );
    }

    /**
     * Sets the palette and activates its default tool.
     */
    public void setRoot( PaletteRoot root )
    {
        this.root = root;

        if (controller != null)
            controller.setContents( root );

        loadDefaultTool( );
    }

    /**
     * Activates the tool of the palette's default entry.
     */
    public void loadDefaultTool( )
    {
        AbstractItem entry = root == null ? null : root.getDefaultElement( );

        if (entry == null)
            return;

        if (controller != null)
            controller.activateItem( entry );
        else
            setActiveTool( entry.createView( ) );
    }

    public void setActiveTool( EditTool tool )
    {
        if (activeTool != null)
            activeTool.deactivate( );

        activeTool = tool;

        if (activeTool != null)
            activeTool.activate( );
    }

    public void focusGained( FocusEvent e, PaletteContext viewer )
    {
    }

    public void focusLost( FocusEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.focusLost( viewer );
    }

    public void keyPressed( KeyEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.keyDown( e, viewer );
    }

    public void keyReleased( KeyEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.keyUp( e, viewer );
    }

    /**
     * Only double clicks reach the tool; single clicks are its presses and releases.
     */
    public void mouseClicked( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null && e.getClickCount( ) == 2)
            activeTool.mouseDoubleClick( e, viewer );
    }

    public void mouseEntered( MouseEvent e, PaletteContext viewer )
    {
    }

    public void mouseExited( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.viewerExited( e, viewer );
    }

    public void mousePressed( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.mouseDown( e, viewer );
    }

    public void mouseDragged( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.mouseDrag( e, viewer );
    }

    public void mouseMoved( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.mouseMove( e, viewer );
    }

    public void mouseReleased( MouseEvent e, PaletteContext viewer )
    {
        if (activeTool != null)
            activeTool.mouseUp( e, viewer );
    }
}
