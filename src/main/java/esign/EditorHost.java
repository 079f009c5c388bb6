package esign;

/**
 * Shows the selection state and the focus of one edit part (kept up to date by FocusStateUpdater).
 */
public interface EditorHost
{

    /**
     * @param selected the part's selection state, one of EditPartHost.SELECTED_*
     */
    void setFocusedPart( int selected );

    void setHasFocus( boolean focus );
}
