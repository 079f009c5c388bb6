/*
 * A command whose undo calls the same move as execute with the offset negated, so undo returns
 * each location by the same integer step. move recurses into DiagramShape children first, then
 * replaces the shape's LOCATION with a new point.
 */
package esign;

/**
 * Moves the path of a shape (and the paths of the shapes inside it) by a distance in image
 * pixels.
 */
public final class ShapeMoveCommand extends Command {

    private final DiagramShape shape;
    private final int dx;
    private final int dy;

    public ShapeMoveCommand(DiagramShape shape, int dx, int dy) {
        super("move");
        this.shape = shape;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public final boolean canExecute() {
        // Ground shapes and a zero offset leave nothing to execute.
        return !shape.isGround() && (dx != 0 || dy != 0);
    }

    @Override
    public final void execute() {
        move(shape, dx, dy);
    }

    @Override
    public final void undo() {
        move(shape, -dx, -dy);
    }

    private static void move(DiagramShape shape, int dx, int dy) {
        java.util.List children = shape.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DiagramShape) {
                move((DiagramShape) children.get(i), dx, dy);
            }
        }
        // LOCATION must hold a ControlPoint here; the cast fails on any other type.
        ControlPoint location = (ControlPoint) shape.getProperty(DiagramShape.LOCATION);
        shape.setProperty(DiagramShape.LOCATION, new ControlPoint(location.x + dx, location.y + dy));
    }
}
