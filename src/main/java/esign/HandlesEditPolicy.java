package esign;

import java.util.List;

/**
 * Edit policy that shows selection handles on its host while the host is selected, and a focus
 * figure while it is the primary selection. On a host that tells event adapters of its selection,
 * the policy follows it through a FocusStateUpdater.
 */
public abstract class HandlesEditPolicy
    extends AbstractEditPolicy
    implements EditorHost
{

    private List handles;
    private final FocusStateUpdater updater = new FocusStateUpdater( this );

    protected abstract List createHandles( );

    @Override
    public void activate( )
    {
        super.activate( );
        if (getHost( ) instanceof PaletteBase)
            ((PaletteBase) getHost( )).addEventAdapter( updater );
        refreshHandles( );
    }

    @Override
    public void deactivate( )
    {
        if (getHost( ) instanceof PaletteBase)
            ((PaletteBase) getHost( )).removeEventAdapter( updater );
        removeHandles( );
        clearDragTool( );
        super.deactivate( );
    }

    /**
     * Rebuilds the handles and the focus figure after the host's selection state or shape changed.
     */
    protected void refreshHandles( )
    {
        removeHandles( );
        clearDragTool( );

        int selected = getHost( ).getSelected( );

        if (selected == EditPartHost.SELECTED_NONE)
            return;

        Figure layer = getLayer( "Handle Layer" );

        handles = createHandles( );

        for (int i = 0; layer != null && i < handles.size( ); i++)
            layer.add( (Figure) handles.get( i ) );

        if (selected == EditPartHost.SELECTED_PRIMARY)
            createDragTool( );
    }

    private void removeHandles( )
    {
        if (handles == null)
            return;

        Figure layer = getLayer( "Handle Layer" );

        for (int i = 0; layer != null && i < handles.size( ); i++)
            layer.remove( (Figure) handles.get( i ) );

        handles = null;
    }

    /**
     * The host's selection state changed: the handles follow it.
     */
    public void setFocusedPart( int selected )
    {
        refreshHandles( );
    }

    public void setHasFocus( boolean focus )
    {
    }

    /**
     * Hides the focus figure.
     */
    protected void clearDragTool( )
    {
    }

    /**
     * Shows the focus figure.
     */
    protected void createDragTool( )
    {
    }

    /**
     * The host takes selection requests.
     */
    @Override
    public EditPartHost getTargetPart( Action request )
    {
        if ("selection".equals( request.getType( ) ))
            return getHost( );

        return null;
    }
}
