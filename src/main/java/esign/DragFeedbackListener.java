/*
 * Sizes a feedback figure to outline the host figure of its owning edit policy, mapping that
 * outline through absolute coordinates into the feedback figure's own coordinates.
 */
package esign;

final class DragFeedbackListener implements ShapeVisitor
{
    private ChildrenEditPolicy owner;
    
    DragFeedbackListener(final ChildrenEditPolicy owner) {
        this.owner = owner;
    }
    
    @Override
    public final void visit(final Figure figure) {
        final Figure hostFigure;
        final IntRectangle bounds;
        if ((hostFigure = this.owner.getHostFigure()) instanceof ShapeElement) {
            bounds = ((ShapeElement)hostFigure).getShape().getCopy();
        }
        else {
            // Hosts that are not a ShapeElement use their bounds resized by -1, -1 instead of a
            // shape.
            bounds = this.owner.getHostFigure().getBounds().getResized(-1, -1);
        }
        this.owner.getHostFigure().translateToAbsolute(bounds);
        figure.translateToRelative(bounds);
        figure.setBounds(bounds.expand(5, 5).grow(1, 1));
    }
}
