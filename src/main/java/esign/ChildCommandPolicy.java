package esign;

/**
 * Edit policy of a container part that gives up children moved to another container.
 */
public abstract class ChildCommandPolicy
    extends AbstractEditPolicy
{

    @Override
    public Command createCommand( Action request )
    {
        if ("orphan children".equals( request.getType( ) ))
            return createOrphanChildrenCommand( (CommandRequest) request );

        return null;
    }

    /**
     * The command that removes the request's parts from the host; null by default.
     */
    public Command createOrphanChildrenCommand( CommandRequest request )
    {
        return null;
    }
}
