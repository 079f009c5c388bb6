package esign;

/**
 * Component policy of a part: an orphaned part asks its parent to give it up. A part without a
 * parent (the root) cannot be orphaned.
 */
public class ComponentEditPolicy
    extends AbstractEditPolicy
{

    @Override
    public Command createCommand( Action request )
    {
        if (!"orphan".equals( request.getType( ) ))
            return null;

        EditPartHost parent = getHost( ).getParent( );

        if (parent == null)
            return NonExecutableEdit.INSTANCE;

        CommandRequest orphan = new CommandRequest( "orphan children" );

        orphan.setSource( getHost( ) );

        return parent.createCommand( orphan );
    }
}
