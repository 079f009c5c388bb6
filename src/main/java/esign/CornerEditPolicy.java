package esign;

/**
 * The corners of a polygon on the canvas: a corner handle drags the corner, a handle in the middle
 * of a side adds a corner there, and a corner dropped in line with its neighbours is removed. The
 * canvas locations are divided by the viewer's zoom into the shape's image pixels.
 */
final class CornerEditPolicy extends BendpointEditPolicy {

    CornerEditPolicy(EditPartHost host) {
        setHost(host);
    }

    @Override
    protected final Command createMoveAlongCommand(BendpointRequest request) {
        ChangePointCommand command = new ChangePointCommand();
        command.setModel((DiamondShape) getHost().getModel());
        command.setIndex(request.getIndex());
        command.setPoint(toPath(request.getLocation()));
        return command;
    }

    @Override
    protected final Command createDeleteBendpointCommand(BendpointRequest request) {
        return new CornerCommand((DiamondShape) getHost().getModel(), request.getIndex(), null);
    }

    @Override
    protected final Command createBendpointCommand(BendpointRequest request) {
        return new CornerCommand((DiamondShape) getHost().getModel(), request.getIndex(), toPath(request.getLocation()));
    }

    private ControlPoint toPath(ControlPoint location) {
        double zoom = ((SceneViewManager) ((PaletteBase) getHost()).getViewer()).getZoom();
        return new ControlPoint((int) Math.round(location.x / zoom), (int) Math.round(location.y / zoom));
    }

    /**
     * Adds a corner at the index, or with no point removes the corner there; undone the other way.
     */
    private static final class CornerCommand extends UndoableCommand {

        private final boolean insert;

        CornerCommand(DiamondShape shape, int index, ControlPoint point) {
            insert = point != null;
            setModel(shape);
            setIndex(index);
            setPoint(point);
        }

        @Override
        public final void execute() {
            if (insert) {
                getModel().insertPoint(getIndex(), getPoint());
            } else {
                setPoint(getModel().getPath().getPoint(getIndex()));
                getModel().removePoint(getIndex());
            }
        }

        @Override
        public final void undo() {
            if (insert) {
                getModel().removePoint(getIndex());
            } else {
                getModel().insertPoint(getIndex(), getPoint());
            }
        }
    }
}
