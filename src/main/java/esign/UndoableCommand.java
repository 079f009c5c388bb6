package esign;

/**
 * Base of the commands that change one point of a shape: the shape, the index of the point and the
 * new point.
 */
public abstract class UndoableCommand
    extends Command
{

    private DiamondShape model;
    private int index;
    private ControlPoint point;

    public DiamondShape getModel( )
    {
        return model;
    }

    public void setModel( DiamondShape model )
    {
        this.model = model;
    }

    public int getIndex( )
    {
        return index;
    }

    public void setIndex( int index )
    {
        this.index = index;
    }

    public ControlPoint getPoint( )
    {
        return point;
    }

    public void setPoint( ControlPoint point )
    {
        this.point = point;
    }
}
