/*
 * Undoable removal of a node from its container. Null arguments are rejected, execute and redo
 * remove the node, and undo puts it back at its old position.
 */
package esign;

public final class NodeDeleteCommand
    extends Command
{

    private final ContainerModel parent;
    private final TransformNode node;
    private boolean undoable;
    private int index = -1;


    public NodeDeleteCommand( ContainerModel parent, TransformNode node )
    {
        if (parent == null || node == null)
            throw new IllegalArgumentException( );

        setLabel( "node deletion" );

        this.parent = parent;
        this.node = node;
    }

    @Override
    public final boolean canUndo( )
    {
        return undoable;
    }

    @Override
    public final void execute( )
    {
        redo( );
    }

    @Override
    public final void redo( )
    {
        // The index must be read before removal, since undo reinserts the node there. canUndo
        // reports whether removeChild succeeded.
        index = parent.getChildren( ).indexOf( node );
        undoable = parent.removeChild( node );
    }

    @Override
    public final void undo( )
    {
        parent.addChild( node, index );
    }
}
