/*
 * Edit part that adds a component edit policy to the inherited ones and builds its figure as a
 * freeform container, bordered by a grid policy and laid out by a selection policy.
 */
package esign;

public final class ComponentEditPart
    extends GraphicalEditPart
{

    @Override
    protected final void installEditPolicies( )
    {
        // Inherited policies are installed first, and the component policy is added after them.
        super.installEditPolicies( );
        installEditPolicy( "ComponentEditPolicy", new ComponentEditPolicy( ) );
    }

    @Override
    protected final Figure createEditModel( )
    {
        FreeformContainer container;

        // Container with GridPolicy(3) and then SelectionPolicy, added in that order.
        container = new FreeformContainer( );
        container.setBorder( new GridPolicy( 3 ) );
        container.setLayoutManager( new SelectionPolicy( ) );

        return container;
    }
}
