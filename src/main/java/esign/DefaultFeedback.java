package esign;

/**
 * Accepts the parts that take the tool's request.
 */
final class DefaultFeedback
    implements FeedbackListener
{

    private final AbstractEditTool tool;

    DefaultFeedback( AbstractEditTool tool )
    {
        this.tool = tool;
    }

    @Override
    public final boolean accept( EditPartHost part )
    {
        return part.getTargetPart( tool.getCommand( ) ) != null;
    }
}
