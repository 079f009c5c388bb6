package esign;

/**
 * The part of a link between two parts.
 */
public interface SegmentPart
    extends BendableModel
{
    EditPartHost getSourceNode( );

    EditPartHost getTargetNode( );
}
