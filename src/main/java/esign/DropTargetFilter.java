package esign;

/**
 * Accepts the parts that take the drop handler's request.
 */
final class DropTargetFilter
    implements FeedbackListener
{

    private final DropHandlerBase handler;

    DropTargetFilter( DropHandlerBase handler )
    {
        this.handler = handler;
    }

    @Override
    public final boolean accept( EditPartHost part )
    {
        return part.getTargetPart( handler.getRequest( ) ) != null;
    }
}
