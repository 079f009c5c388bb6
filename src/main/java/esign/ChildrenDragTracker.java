/*
 * Drag figure for ChildrenEditPolicy that carries a DragBehavior border and lets the given
 * listener place it over the host.
 */
package esign;

final class ChildrenDragTracker extends AbstractWidget
{
    ChildrenDragTracker(final ChildrenEditPolicy childrenEditPolicy, final BendableModel editPart, final ShapeVisitor listener) {
        super(editPart, listener);
        setBorder(new DragBehavior());
    }
    
    /**
     * This tracker supplies no decorator model.
     */
    @Override
    protected final Decorator createModel() {
        return null;
    }
}
