package esign;

/**
 * An edit policy: one piece of editing behaviour installed on an edit part. It turns requests
 * into commands and shows the feedback of requests on its host.
 */
public abstract class AbstractEditPolicy
{

    private EditPartHost host;

    public EditPartHost getHost( )
    {
        return host;
    }

    public void setHost( EditPartHost host )
    {
        this.host = host;
    }

    public void activate( )
    {
    }

    public void deactivate( )
    {
    }

    /**
     * The command for the request, or null when this policy does not contribute one.
     */
    public Command createCommand( Action request )
    {
        return null;
    }

    /**
     * The part that should take the request when the host is under the pointer, or null.
     */
    public EditPartHost getTargetPart( Action request )
    {
        return null;
    }

    public boolean understandsRequest( Action request )
    {
        return false;
    }

    /**
     * Shows the feedback of the host being changed by the request.
     */
    public void applyRequest( Action request )
    {
    }

    /**
     * Removes the feedback shown by applyRequest.
     */
    public void onCommandDone( Action request )
    {
    }

    /**
     * The host's figure.
     */
    protected Figure getHostFigure( )
    {
        return ((BendableModel) host).getSource( );
    }

    protected final void addFeedback( Figure figure )
    {
        Figure layer = getLayer( "Feedback Layer" );

        if (layer != null)
            layer.add( figure );
    }

    protected final void removeFeedback( Figure figure )
    {
        Figure layer = getLayer( "Feedback Layer" );

        if (layer != null)
            layer.remove( figure );
    }

    /**
     * The named layer of the host's viewer, or null when the viewer has no layers.
     */
    protected final Figure getLayer( String name )
    {
        PaletteContext viewer = host instanceof GraphicalEditPart
            ? ((GraphicalEditPart) host).getViewer( )
            : host instanceof PaletteBase ? ((PaletteBase) host).getViewer( ) : null;

        if (viewer == null)
            return null;

        ShapeFactory layers = (ShapeFactory) viewer.getAttributes( ).get( ShapeFactory.NO_KEY );

        return layers == null ? null : layers.createShape( name );
    }
}
