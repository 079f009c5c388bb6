package esign;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A viewer: shows edit parts in a Swing control, keeps their selection and finds the part under a
 * location.
 */
public interface PaletteContext
{
    Component getControl( );

    /**
     * The part under the location (control coordinates), walking up to its parents until one is
     * accepted by the condition and not excluded. Excluded may hold parts or figures.
     */
    EditPartHost findTargetAt( ControlPoint location, Collection excluded, FeedbackListener condition );

    List getSelectedEditParts( );

    void setSelection( Selection selection );

    /** Adds the part to the selection and makes it primary. */
    void addSelection( EditPartHost part );

    void removeSelection( EditPartHost part );

    /** Makes the part the only selected one. */
    void replaceSelection( EditPartHost part );

    /** Scrolls the part into view. */
    void reveal( EditPartHost part );

    EditPartHost getRootPart( );

    /** The part with the keyboard focus. */
    EditPartHost getEditPartHost( );

    /** Handles the keys the tool leaves alone; may be null. */
    KeyHandler getKeyHandler( );

    /**
     * Objects the viewer offers to tools and parts, e.g. its layers under ShapeFactory.NO_KEY.
     */
    Map getAttributes( );

    EditDomain getEditDomain( );
}
