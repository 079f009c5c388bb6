/*
 * Drives the edit-policy cycle for a host whose children are the real target. understandsRequest
 * accepts the request, applyRequest draws a ghost rectangle over the host's content, createCommand
 * asks the host's parent for a command, and onCommandDone removes the ghost again. Two feedback
 * figures are kept as state: the ghost, created lazily by drawFeedback, and the drag tool, created
 * by createDragTool. Both are removed again when the policy is deactivated.
 */
package esign;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit policy that turns requests on its host into requests on its children and passes them to the
 * host's parent. moveChildren is set only in the constructor.
 */
public class ChildrenEditPolicy extends HandlesEditPolicy
{
    /**
     * Ghost rectangle. It is null whenever no feedback is shown, and clearFeedback or deactivate
     * reset it to null.
     */
    private Figure feedbackFigure;
    /**
     * Figure added by createDragTool and removed and nulled by clearDragTool.
     */
    private Figure dragTool;
    private boolean moveChildren;
    
    public ChildrenEditPolicy() {
        super();
        moveChildren = true;
    }
    
    /**
     * With moveChildren, the host gets the standard handles. Otherwise it gets one move handle
     * plus corner handles, all sharing one SelectTracker and the move cursor.
     */
    @Override
    protected List createHandles() {
        final List list = new ArrayList();
        if (moveChildren) {
            HandleKit.addHandles((BendableModel)getHost(), list);
        }
        else {
            final BendableModel model = (BendableModel)getHost();
            final SelectTracker selectTracker = new SelectTracker(getHost());
            final Cursor cursor = Cursors.MOVE;
            final MoveHandle moveHandle;
            (moveHandle = new MoveHandle(model)).setModel(selectTracker);
            moveHandle.setCursor(cursor);
            list.add(moveHandle);
            HandleKit.addCornerHandles(model, list, selectTracker, cursor);
        }
        return list;
    }
    
    /**
     * Clears both feedback figures, so nothing this policy added stays on the feedback layer after
     * deactivation.
     */
    @Override
    public final void deactivate() {
        // Feedback must be removed before super.deactivate.
        if (feedbackFigure != null) {
            removeFeedback(feedbackFigure);
            feedbackFigure = null;
        }
        clearDragTool();
        super.deactivate();
    }
    
    /**
     * Can be called when no feedback exists. The field ends up null either way, so the next
     * drawFeedback builds a fresh ghost.
     */
    protected final void clearFeedback() {
        if (feedbackFigure != null) {
            removeFeedback(feedbackFigure);
        }
        feedbackFigure = null;
    }
    
    /**
     * Clears feedback for the same request types that applyRequest draws it for, so every ghost
     * drawn for move, clone or add children is removed when the command is done.
     */
    @Override
    public void onCommandDone(final Action request) {
        if ("move".equals(request.getType()) && moveChildren) {
            clearFeedback();
        }
        else if("clone".equals(request.getType()) || "add children".equals(request.getType())) {
            clearFeedback();
        }
    }
    
    /**
     * Move requests are cast to EditCommand, so a move request of another class would throw
     * ClassCastException. Clone and add children are understood but get no command here.
     */
    @Override
    public Command createCommand(final Action request) {
        final Object type;
        if ("move".equals(type = request.getType()) && moveChildren) {
            EditCommand command;
            (command = new EditCommand("move children")).setSource(getHost());
            command.setMoveDelta(((EditCommand)request).getMoveDelta());
            command.setSizeDelta(((EditCommand)request).getSizeDelta());
            command.setLocation(((EditCommand)request).getLocation());
            // Copies the request's delta entries into the new command's own map rather than
            // sharing the request's map object.
            command.getDeltas().putAll(((EditCommand)request).getDeltas());
            return getHost().getParent().createCommand(command);
        }
        // understandsRequest accepts orphan requests, but this returns no command for them.
        if ("orphan".equals(type)) {
            return null;
        }
        // Builds an "align children" request that keeps the caller's alignment and targets, with
        // the host as source, and lets the parent build the command.
        if ("align".equals(type)) {
            final AlignRequest alignRequest;
            (alignRequest = new AlignRequest("align children")).setSource(getHost());
            alignRequest.setAlignment(((AlignRequest)request).getAlignment());
            alignRequest.setTargets(((AlignRequest)request).getTargets());
            return getHost().getParent().createCommand(alignRequest);
        }
        return null;
    }
    
    /**
     * ShapeElement sources use their client area, so feedback covers the content rather than the
     * outer bounds.
     */
    private IntRectangle getContentBounds() {
        if (((BendableModel)getHost()).getSource() instanceof ShapeElement) {
            return ((ShapeElement)((BendableModel)getHost()).getSource()).getShape();
        }
        return ((BendableModel)getHost()).getSource().getBounds();
    }
    
    @Override
    protected final void clearDragTool() {
        if (dragTool != null) {
            removeFeedback(dragTool);
        }
        dragTool = null;
    }
    
    /**
     * The ghost rectangle is created once and reused. On each call, content bounds go to absolute
     * coordinates, are moved and resized by the request deltas, then go back into the feedback
     * figure's coordinates.
     */
    protected final void drawFeedback(final EditCommand request) {
        if (feedbackFigure == null) {
            final RectangleFigure rectangleFigure = new RectangleFigure();
            FigureUtils.makeGhostShape(rectangleFigure);
            rectangleFigure.setLineStyle(3);
            rectangleFigure.setForegroundColor(Colors.white);
            // These host-relative bounds are replaced by the translated rectangle later in the
            // same call.
            rectangleFigure.setBounds(getContentBounds());
            addFeedback(rectangleFigure);
            feedbackFigure = rectangleFigure;
        }
        // For example, absolute content bounds (10,10,50,30) with a move delta of (5,0) and a size
        // delta of (0,10) become (15,10,50,40) before being translated back.
        final PreciseRectangle rect = new PreciseRectangle(getContentBounds().getCopy());
        getHostFigure().translateToAbsolute(rect);
        rect.translate(request.getMoveDelta());
        rect.resize(request.getSizeDelta());
        feedbackFigure.translateToRelative(rect);
        feedbackFigure.setBounds(rect);
    }
    
    /**
     * The DragFeedbackListener is bound to this policy and fits the tracker to the host's content
     * area.
     */
    @Override
    protected final void createDragTool() {
        dragTool = new ChildrenDragTracker(this,(BendableModel)getHost(), new DragFeedbackListener(this));
        addFeedback(dragTool);
    }
    
    /**
     * Each request that draws feedback is cast to EditCommand. Move draws nothing when
     * moveChildren is false, and align and orphan requests never draw.
     */
    @Override
    public void applyRequest(final Action request) {
        if ("move".equals(request.getType()) && moveChildren) {
            drawFeedback((EditCommand)request);
        }
        else if("add children".equals(request.getType())) {
            drawFeedback((EditCommand)request);
        }
        else if("clone".equals(request.getType())) {
            drawFeedback((EditCommand)request);
        }
    }
    
    /**
     * Move depends on the flag, four other request types are always accepted, and every other type
     * is left to the superclass.
     */
    @Override
    public boolean understandsRequest(final Action request) {
        if ("move".equals(request.getType())) {
            return moveChildren;
        }
        if ("clone".equals(request.getType()) || "add children".equals(request.getType()) || "orphan".equals(request.getType()) || "align".equals(request.getType())) {
            return true;
        }
        return super.understandsRequest(request);
    }
}
