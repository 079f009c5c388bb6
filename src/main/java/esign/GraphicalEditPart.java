package esign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit part shown by a figure. Its edit policies, installed by role, answer the requests; its
 * children's figures are placed in its figure.
 */
public abstract class GraphicalEditPart
    implements BendableModel
{

    private Object model;
    private EditPartHost parent;
    private final List children = new ArrayList( );
    private final Map policies = new LinkedHashMap( );
    private Figure figure;
    private int selected = SELECTED_NONE;
    private PaletteContext viewer;
    private boolean active;
    private boolean policiesInstalled;

    /**
     * Creates the figure of this part.
     */
    protected abstract Figure createEditModel( );

    /**
     * Installs the edit policies of this part; called once, on the first activation.
     */
    protected void installEditPolicies( )
    {
    }

    /**
     * Installs the policy under the role, replacing the one installed there before.
     */
    public void installEditPolicy( String role, AbstractEditPolicy policy )
    {
        AbstractEditPolicy old = (AbstractEditPolicy) policies.remove( role );

        if (old != null && active)
            old.deactivate( );

        if (policy == null)
            return;

        policy.setHost( this );
        policies.put( role, policy );

        if (active)
            policy.activate( );
    }

    /**
     * Installs the policies on the first call, then activates the policies and the children.
     */
    public void activate( )
    {
        if (!policiesInstalled)
        {
            policiesInstalled = true;
            installEditPolicies( );
        }

        active = true;

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
            ((AbstractEditPolicy) i.next( )).activate( );

        for (int i = 0; i < children.size( ); i++)
        {
            if (children.get( i ) instanceof GraphicalEditPart)
                ((GraphicalEditPart) children.get( i )).activate( );
        }
    }

    public void deactivate( )
    {
        for (int i = 0; i < children.size( ); i++)
        {
            if (children.get( i ) instanceof GraphicalEditPart)
                ((GraphicalEditPart) children.get( i )).deactivate( );
        }

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
            ((AbstractEditPolicy) i.next( )).deactivate( );

        active = false;
    }

    public boolean isActive( )
    {
        return active;
    }


    // Model, viewer, tree

    @Override
    public Object getModel( )
    {
        return model;
    }

    public void setModel( Object model )
    {
        this.model = model;
    }

    /**
     * The viewer of this part: set on the root part, inherited by the others.
     */
    public PaletteContext getViewer( )
    {
        if (viewer == null && parent instanceof GraphicalEditPart)
            return ((GraphicalEditPart) parent).getViewer( );

        return viewer;
    }

    public void setViewer( PaletteContext viewer )
    {
        this.viewer = viewer;
    }

    @Override
    public EditPartHost getParent( )
    {
        return parent;
    }

    @Override
    public List getChildren( )
    {
        return Collections.unmodifiableList( children );
    }

    /**
     * Adds the child part at the index (-1 for the end), and its figure to this part's content
     * figure.
     */
    public void addChild( GraphicalEditPart child, int index )
    {
        if (index < 0)
            index = children.size( );

        children.add( index, child );
        child.parent = this;

        getDefaultPoint( ).add( child.getSource( ) );

        if (active)
            child.activate( );
    }

    public void removeChild( GraphicalEditPart child )
    {
        if (!children.remove( child ))
            return;

        if (child.isActive( ))
            child.deactivate( );

        getDefaultPoint( ).remove( child.getSource( ) );
        child.parent = null;
    }


    // Figures

    /**
     * The figure of this part, created on first use.
     */
    @Override
    public Figure getSource( )
    {
        if (figure == null)
            figure = createEditModel( );

        return figure;
    }

    /**
     * The figure that holds the children's figures; the part's own figure by default.
     */
    @Override
    public Figure getDefaultPoint( )
    {
        return getSource( );
    }

    /**
     * Sets the layout constraint of a child's figure in the content figure.
     */
    @Override
    public void setProperty( Figure childFigure, Object constraint )
    {
        getDefaultPoint( ).setConstraint( childFigure, constraint );
    }

    /**
     * The links that end at this part; a plain part has none.
     */
    @Override
    public List getSegments( )
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * The links that start at this part; a plain part has none.
     */
    @Override
    public List getSourceSegments( )
    {
        return Collections.EMPTY_LIST;
    }


    // Requests

    /**
     * The commands of all policies, combined in the order the policies were installed.
     */
    @Override
    public Command createCommand( Action request )
    {
        Command command = null;

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
        {
            Command next = ((AbstractEditPolicy) i.next( )).createCommand( request );

            command = command == null ? next : command.combineWith( next );
        }

        return command;
    }

    /**
     * The first target part a policy names for the request.
     */
    @Override
    public EditPartHost getTargetPart( Action request )
    {
        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
        {
            EditPartHost target = ((AbstractEditPolicy) i.next( )).getTargetPart( request );

            if (target != null)
                return target;
        }

        return null;
    }

    /**
     * The policies of this framework show no feedback on the target part.
     */
    @Override
    public void showTargetFeedback( Action request )
    {
    }

    @Override
    public void eraseTargetFeedback( Action request )
    {
    }

    @Override
    public void select( Action request )
    {
        if (!active)
            return;

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
            ((AbstractEditPolicy) i.next( )).applyRequest( request );
    }

    @Override
    public void unselect( Action request )
    {
        if (!active)
            return;

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
            ((AbstractEditPolicy) i.next( )).onCommandDone( request );
    }

    @Override
    public boolean matches( Action request )
    {
        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
        {
            if (((AbstractEditPolicy) i.next( )).understandsRequest( request ))
                return true;
        }

        return false;
    }


    // Selection

    @Override
    public int getSelected( )
    {
        return selected;
    }

    /**
     * Sets the selection state and lets the handle policies show or hide their handles.
     */
    @Override
    public void setSelected( int value )
    {
        if (selected == value)
            return;

        selected = value;

        if (!active)
            return;

        for (Iterator i = policies.values( ).iterator( ); i.hasNext( );)
        {
            Object policy = i.next( );

            if (policy instanceof HandlesEditPolicy)
                ((HandlesEditPolicy) policy).refreshHandles( );
        }
    }

    /**
     * True if this part is the viewer's focus part.
     */
    @Override
    public boolean hasFocus( )
    {
        PaletteContext viewer = getViewer( );

        return viewer != null && viewer.getEditPartHost( ) == this;
    }

    /**
     * This part itself when it is of the type, else null.
     */
    @Override
    public Object getAdapter( Class type )
    {
        return type.isInstance( this ) ? this : null;
    }
}
