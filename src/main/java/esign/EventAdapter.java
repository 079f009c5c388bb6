package esign;

/**
 * Listener of an edit part's events; each method does nothing until a subclass overrides it.
 */
public abstract class EventAdapter
{

    /**
     * The part's selection state or focus changed.
     */
    public void onFocusChanged( EditPartHost part )
    {
    }
}
