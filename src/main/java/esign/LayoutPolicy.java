package esign;

/**
 * Edit policy of a container part that lays out its children: it takes the parts dragged onto the
 * container and turns "add children" and "move children" into commands.
 */
public abstract class LayoutPolicy
    extends AbstractEditPolicy
{

    @Override
    public Command createCommand( Action request )
    {
        if ("add children".equals( request.getType( ) ))
            return createAddCommand( request );

        if ("move children".equals( request.getType( ) ))
            return layoutChildren( request );

        return null;
    }

    /**
     * The command that moves the request's parts into the host; null by default.
     */
    protected Command createAddCommand( Action request )
    {
        return null;
    }

    /**
     * The command that moves the request's parts within the host; null by default.
     */
    protected Command layoutChildren( Action request )
    {
        return null;
    }

    /**
     * The host takes the parts dragged, cloned or added onto it.
     */
    @Override
    public EditPartHost getTargetPart( Action request )
    {
        Object type = request.getType( );

        if ("move".equals( type ) || "clone".equals( type ) || "add children".equals( type ))
            return getHost( );

        return null;
    }

    /**
     * The figure that holds the children's figures.
     */
    protected Figure element( )
    {
        return ((BendableModel) getHost( )).getDefaultPoint( );
    }
}
