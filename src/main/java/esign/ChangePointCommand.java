/*
 * Sets one point of the model's path and keeps the point it replaces, which is read first so undo
 * can put it back.
 */
package esign;

public final class ChangePointCommand
extends UndoableCommand {
    private ControlPoint savedPoint;

    @Override
    public final void execute() {
        this.savedPoint = this.getModel().getPath().getPoint(this.getIndex());
        this.getModel().setPoint(this.getIndex(), this.getPoint());
        super.execute();
    }

    @Override
    public final void undo() {
        super.undo();
        this.getModel().setPoint(this.getIndex(), this.savedPoint);
    }
}
