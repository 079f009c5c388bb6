package esign;

import java.util.List;

/**
 * An edit part: the controller between one model object and its view in a viewer. It answers
 * requests with commands and shows feedback for them through its edit policies.
 */
public interface EditPartHost
{
    /** Selection state: not selected. */
    int SELECTED_NONE = 0;
    /** Selection state: selected, but not the primary selection. */
    int SELECTED = 1;
    /** Selection state: the primary selection. */
    int SELECTED_PRIMARY = 2;

    Object getModel( );

    EditPartHost getParent( );

    List getChildren( );

    /**
     * The command that carries out the request, or null.
     */
    Command createCommand( Action request );

    /**
     * The part that should take the request when this part is under the pointer, or null.
     */
    EditPartHost getTargetPart( Action request );

    void showTargetFeedback( Action request );

    void eraseTargetFeedback( Action request );

    /**
     * Shows the feedback of this part being dragged or changed by the request.
     */
    void select( Action request );

    /**
     * Removes the feedback shown by select.
     */
    void unselect( Action request );

    int getSelected( );

    void setSelected( int value );

    /**
     * True if the part is the one with the keyboard focus in its viewer.
     */
    boolean hasFocus( );

    /**
     * True if the part takes part in the request.
     */
    boolean matches( Action request );

    Object getAdapter( Class type );
}
