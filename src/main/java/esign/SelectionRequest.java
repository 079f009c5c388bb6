package esign;

/**
 * Looks for a part whose auto-scroll filter wants to act at a location; the filter found is kept
 * in pendingTask.
 */
final class SelectionRequest
    implements FeedbackListener
{

    private final ControlPoint where;
    SelectionFilter pendingTask;

    SelectionRequest( ControlPoint where )
    {
        this.where = where;
    }

    @Override
    public final boolean accept( EditPartHost part )
    {
        SelectionFilter filter = (SelectionFilter) part.getAdapter( SelectionFilter.class );

        if (filter != null && filter.isSelectable( where ))
        {
            pendingTask = filter;
            return true;
        }

        pendingTask = null;
        return false;
    }
}
