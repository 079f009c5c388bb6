package esign;

/**
 * A figure whose handles and feedback follow a rectangle other than its bounds (e.g. the shape
 * inside a label or border).
 */
public interface ShapeElement
{
    /**
     * The rectangle for handles and feedback, in the figure's own (parent) coordinates.
     */
    IntRectangle getShape();
}
