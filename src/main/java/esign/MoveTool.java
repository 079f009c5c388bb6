/*
 * Drags the selected edit parts and builds the move, clone or add-children command for the drop,
 * extending SelectTracker's click handling. Each time finishDrag or onDeferredActivation rebuilds
 * the command, attachItems calls select on every selected part and sets flag 256. applyPending
 * undoes that with unselect and is run by finishMove, handleRelease, executeDefault, setCloning
 * and deactivate. onHostChanged recomputes the drag delta on each update, constraining it with
 * Shift and snapping it through the host's Grid adapter against the primary and union bounds
 * captured in setState. Ctrl switches to cloning, arrow keys nudge, and deactivate drops all
 * cached state.
 */
package esign;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MoveTool extends SelectTracker {
    /**
     * Holding Ctrl turns on cloning in setState and turns off grid snapping in onHostChanged.
     */
    private static int CONSTRAIN_MASK = InputEvent.CTRL_DOWN_MASK;

    /**
     * Source figures handed out by getRequestParams, built once and cleared in deactivate.
     */
    private List cachedItems;
  
    private boolean cloning = false;
    /**
     * Drag anchor kept in the target figure's relative coordinates, so onHostChanged can measure
     * how far it has moved in absolute coordinates.
     */
    private PrecisePoint anchor;
    private Grid snapper;
    /**
     * Absolute bounds of the target item and of the whole selection. They are captured when the
     * state goes from 1 to 50 and are given to the grid for snapping.
     */
    private PreciseRectangle primaryBounds;
    private PreciseRectangle unionBounds;

    public MoveTool(EditPartHost target) {
        super(target);
        setDisabledCursor(Cursors.NOT_ALLOWED);
    }

    private boolean isCtrlKey(KeyEvent event) {
        int key = event.getKeyCode();
        boolean result = false;
        // Ctrl only counts in state 52; in other states handleKey returns false for it.
        if (!inState(52)) {
            return false;
        }
        if (key == KeyEvent.VK_CONTROL) {
            result = true;
        }
        return result;
    }

    private boolean isShiftKey(KeyEvent event) {
        boolean result = false;
        if (inState(52)) {
            if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
                result = true;
            }
        }
        return result;
    }
    
    @Override
    protected final Cursor getDefaultCursor() {
        if (cloning) {
            return Cursors.MOVE_CURSOR; 
        } else {
            return super.getDefaultCursor();
        }
    }
    
    @Override
    public final void finishMove() {
        applyPending();
        eraseTargetFeedback();
        refreshView();
        setState(1073741824);
    }

    @Override
    protected final List getItemsToMove() {
        List selected = new ArrayList();
        if (getViewer() != null) {
            // With no viewer the list stays empty. Otherwise the selection, with descendants
            // filtered out, is narrowed by the current command.
            selected = NodeFilters.withoutDescendants(getViewer());
            NodeFilters.retainMatching(selected, getCommand());
        } 
        return selected;
    }

    @Override
    protected final Action createCommand() {
        if (cloning) {
            return new EditCommand("clone");
        } else {
            return new EditCommand("move");
        }
    }

    @Override
    public final void deactivate() {
        // Undo the select calls before the superclass tears down, then drop every cached value so
        // the next activation recomputes them.
        applyPending();
        super.deactivate();
        cachedItems = null;
        anchor = null;
        primaryBounds = null;
        unionBounds = null;
        snapper = null;
    }

    private void applyPending() {
        // Clearing flag 256 first makes a second call a no-op, so callers can invoke this
        // repeatedly.
        if (!hasFlag(256)) {
            return;
        }
        setFlag(256, false);

        List items = getSelectedItems();
        for (int i = 0; i < items.size(); ++i) {
            EditPartHost part = (EditPartHost) items.get(i);
            part.unselect(getCommand());
        }
    }

    /**
     * The type is clone, move when reparenting, or orphan. Cloning adds no per-item commands. The
     * host's command is added unless this is a plain reparenting move. A null host contributes
     * NonExecutableEdit.INSTANCE instead.
     */
    @Override
    protected final Command createEditCommand() {
        CommandGroup composite = new CommandGroup();
        List items = getSelectedItems();
        Iterator itor = items.iterator();
        Action command = getCommand();
        if (cloning) {
            command.setType("clone");
        } else if (isReparenting()) {
            command.setType("move");
        } else {
            command.setType("orphan");
        }
        if (!cloning) {
            while (itor.hasNext()) {
                EditPartHost item = (EditPartHost) itor.next();
                Command child = item.createCommand(command);
                composite.add(child);
            }
        }
        // The host command is built after the per-item loop. The children were therefore created
        // with type orphan while the host sees add children; when cloning, the type stays clone.
        if (!isReparenting() || cloning) {
            if (!cloning)  {
                command.setType("add children");
            }
            if (getHost() == null) {
                composite.add(NonExecutableEdit.INSTANCE);
            } else {
                Command parentEdit = getHost().createCommand(getCommand());
                composite.add(parentEdit);
            }
        }

        return composite;
    }

    @Override
    protected final String getCommandName() {
        // Example: a non-cloning drag whose target has a selected ancestor directly under the host
        // gives move; otherwise it gives add children.
        String result = "move";
        if (cloning) {
            result = "clone";
        } else if (!isReparenting()) {
            result = "add children";
        }
        return result;
    }

    @Override
    protected final Collection getRequestParams() {
        // Built once; the extra capacity of one leaves room for the connection layer shape added
        // when the viewer has a ShapeFactory.
        if (cachedItems == null) {
            List items = getSelectedItems();
            cachedItems = new ArrayList(items.size() + 1);
            for (int i = 0; i < items.size(); ++i) {
                BendableModel sel = (BendableModel) items.get(i);
                Figure child = sel.getSource();
                cachedItems.add(child);
            }

            ShapeFactory factory = (ShapeFactory) 
                    getViewer().getAttributes().get(ShapeFactory.NO_KEY);
            if (factory != null)  {
                cachedItems.add(factory.createShape("Connection Layer"));
            }
        }
        return cachedItems;
    }
  
    @Override
    protected final void onDeferredActivation() {
        // Runs the same steps as finishDrag, but without the canDrag check and without the second
        // onHostChanged after refreshHost.
        onHostChanged();
        refreshHost();
        showTargetFeedback();
        attachItems();
        Command command = createEditCommand();
        setCurrentCommand(command);
    }

    @Override
    protected final boolean handleRelease(int button) {
        // Succeeds only when moving out of state 4. It then detaches the items and clears feedback
        // instead of running the superclass release handling.
        if (tryTransition(4, 1073741824)) {
            applyPending();
            eraseTargetFeedback();
            refreshView();
            return true;
        }
        return super.handleRelease(button);
    }

    @Override
    protected final boolean finishDrag() {
        if (canDrag()) {
            onHostChanged();
            // When refreshHost returns true, onHostChanged runs again so the delta reflects the
            // state after the refresh.
            if (refreshHost()) {
                onHostChanged();
            }
            showTargetFeedback();
            attachItems();
            Command command = createEditCommand();
            setCurrentCommand(command);
        }
        return true;
    }

    @Override
    protected final boolean finishRelease() {
        if (canDrag()) {
            startPending();
        }
        return true;
    }
  
    @Override
    protected final boolean executeDefault() {
        super.executeDefault();
        applyPending();
        return true;
    }

    @Override
    protected final boolean handleKey(KeyEvent event) {
        // Any key clears the pending task.
        setPendingTask(null);

        if (isMoveKey(event)) {
            beginKeyMove();
            // On the first arrow key in state 1, the tool moves to state 32 and applies the
            // current edit model before nudging.
            if (tryTransition(1, 32)) {
                apply(createEditModel());
            }
            switch (event.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    // Example: with a nudge step of 5, Left gives x = -5, or +5 when isReversed;
                    // vertical steps are never reversed.
                    int x = -getNudgeStep();
                    if (isReversed()) {
                        x = -x;
                    }
                    execute(createEditModel().translate(x, 0));
                    break;
                case KeyEvent.VK_UP:
                    execute(createEditModel().translate(0, -getNudgeStep()));
                    break;
                case KeyEvent.VK_RIGHT:
                    x = getNudgeStep();
                    if (isReversed()) {
                        x = -x;
                    }
                    execute(createEditModel().translate(x, 0));
                    break;
                case KeyEvent.VK_DOWN:
                    execute(createEditModel().translate(0, getNudgeStep()));
                    break;
            }
            return true;
        }
        // A Ctrl press switches to cloning and rebuilds the command. Shift only rebuilds it, so
        // the constraint takes effect at once.
        if (isCtrlKey(event)) {
            setCloning(true);
            finishDrag();
            return true;
        }
        if (isShiftKey(event)) {
            finishDrag();
            return true;
        } 
        return false;
    }

    @Override
    protected final boolean handleKeyReleased(KeyEvent event) {
        if (isMoveKey(event)) {
            endKeyMove();
            return true;
        }
        // Releasing Ctrl goes back to a plain move and rebuilds the command.
        if (isCtrlKey(event)) {
            setCloning(false);
            finishDrag();
            return true;
        }
        if (isShiftKey(event)) {
            finishDrag();
            return true;
        }
        return false;
    }

    /**
     * Walks up from the target toward the host. Returns true when an ancestor directly under the
     * host is selected, and false if it reaches null first.
     */
    private boolean isReparenting() {
        EditPartHost parent = getTarget();
        while (parent != getHost() && parent != null) {
            if (parent.getParent() == getHost() && parent.getSelected() != 0) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
   
    @Override
    protected final void setPendingTask(SelectionFilter task) {
        super.setPendingTask(task);
        // The anchor is recorded only on the first non-null task and is converted into the target
        // figure's relative coordinates.
        if (task != null && anchor == null) {
            if (canDrag()) {
                Figure target = ((BendableModel) getTarget()).getSource();
                anchor = new PrecisePoint(getAnchorPoint()); 
                target.translateToRelative(anchor);
            }
        }
    }
    
    private void setCloning(boolean clone) {
        if (cloning == clone) {
            return;
        }
        // Detach and erase feedback under the old mode before flipping, so nothing attached under
        // that mode remains afterwards.
        applyPending();
        eraseTargetFeedback();
        cloning = clone;
    }
   
    @Override
    protected final void setHost(EditPartHost host) {
        if (getHost() == host) {
            return;
        }
        super.setHost(host);
        // The grid is looked up only when a host exists and something is selected; otherwise
        // snapping is off.
        snapper = null;
        if (getHost() != null && getSelectedItems().size() > 0) {
            snapper = (Grid) getHost().getAdapter(Grid.class);
        }
    }

    private void attachItems() {
        List items = getSelectedItems();
        for (int i = 0; i < items.size(); ++i) {
            EditPartHost part = (EditPartHost) items.get(i);
            part.select(getCommand());
        }
        // Flag 256 records that applyPending must later unselect these parts.
        setFlag(256, true); 
    }

    @Override
    protected final void setState(int state) {
        boolean wasActivating = inState(1);
        super.setState(state);
        // Holding Ctrl when the state becomes 52 starts cloning immediately.
        if (inState(52) && getEventState().hasModifier(CONSTRAIN_MASK)) {
            setCloning(true);
            finishDrag();
        }
        // Runs only on the step from state 1 into state 50, so the bounds are captured at the
        // start of the drag.
        if (wasActivating && inState(50)) {
            List items = getSelectedItems();
            for (int i = 0; i < items.size(); ++i) {
                BendableModel bendable = (BendableModel) items.get(i);
                Figure element = bendable.getSource();
                PreciseRectangle bounds = null;
                if (element instanceof ShapeElement) {
                    bounds = new PreciseRectangle(((ShapeElement) element).getShape());
                } else {
                    bounds = new PreciseRectangle(element.getBounds());
                }
                element.translateToAbsolute(bounds);
                if (unionBounds == null) {
                    unionBounds = new PreciseRectangle(bounds);
                } else {
                    PreciseRectangle union = unionBounds;
                    // Grow the union to cover both rectangles. Example: union (0,0,10,10) and
                    // bounds (5,5,10,10) give right and bottom 15, offset (0,0) and extent 15 by
                    // 15.
                    double right = Math.max(union.getMaxX(), bounds.getMaxX());
                    double bottom = Math.max(union.getMaxY(), bounds.getMaxY());
                    union.offsetX = Math.min(union.offsetX, bounds.offsetX);
                    union.offsetY = Math.min(union.offsetY, bounds.offsetY);
                    union.extentX = right - union.offsetX;
                    union.extentY = bottom - union.offsetY;
                    union.normalize();
                    unionBounds = union;
                }                    
                // The target's own rectangle becomes the primary bounds, which the grid is asked
                // about first.
                if (bendable == getTarget()) {
                    primaryBounds = bounds;
                }
            }
            // If the target is not among the selected items, its bounds are computed on their own
            // in the same way.
            if (primaryBounds == null) {
                Figure element = ((BendableModel) getTarget()).getSource();
                if (element instanceof ShapeElement) {
                    primaryBounds = new PreciseRectangle(((ShapeElement) element).getShape());
                } else {
                    primaryBounds = new PreciseRectangle(element.getBounds());
                }
                element.translateToAbsolute(primaryBounds);
            }
        }
    }
  
    @Override
    protected final void onHostChanged() {
        // Convert the stored anchor back to absolute coordinates. The gap to the current anchor
        // point shifts both cached bounds, so snapping uses where the items are now.
        if (anchor != null) {
            Figure target = ((BendableModel) getTarget()).getSource();
            PrecisePoint point = (PrecisePoint) anchor.snapshot(); 
            target.translateToAbsolute(point);
            ControlPoint resize = new ControlPoint(point.x - getAnchorPoint().x,
                    point.y - getAnchorPoint().y);
            apply(point);
            if (primaryBounds != null) {
                primaryBounds.translate(resize);
            }
            if (unionBounds != null) {
                unionBounds.translate(resize);
            }
        }

        EditCommand command = (EditCommand) getCommand();
        command.setEditParts(getSelectedItems());
        IntDimension delta = getSizeDelta();
        // Shift keeps near-diagonal drags on a 45 degree line using the smaller magnitude and
        // turns other drags into a single-axis move. Example: delta (10, 12) has aspect 1.2 and
        // becomes (10, 10); delta (10, 3) has aspect 0.3 and becomes (10, 0).
        if (getEventState().event.isShiftDown()) {  
            command.setConstrained(true);  
            float temp = 0;
            // A zero width leaves the aspect at 0, so the drag stays vertical-only.
            if (delta.width != 0) {
                temp = ((float) delta.height) / (float) delta.width;
            }
            float aspect = Math.abs(temp);
            if (aspect > (float) 0.5 && aspect < (float) 1.5) {
                if (Math.abs(delta.height) > Math.abs(delta.width)) {
                    if (delta.height > 0) {
                        delta.height = Math.abs(delta.width);
                    } else {
                        delta.height = -Math.abs(delta.width);
                    }
                } else {
                    if (delta.width > 0) {
                        delta.width = Math.abs(delta.height);
                    } else {
                        delta.width = -Math.abs(delta.height);
                    }
                }
            } else {
                if (Math.abs(delta.width) > Math.abs(delta.height)) {
                    delta.height = 0;
                } else {
                    delta.width = 0;
                }
            }
        } else {
            command.setConstrained(false);
        }

        ControlPoint moveDelta = new ControlPoint(delta.width, delta.height);

        command.getDeltas().clear();
        command.setMoveDelta(moveDelta);
        // Holding Ctrl skips snapping. The copies are shifted by the raw delta so the grid sees
        // where the items would land, and the offset it reports is added onto that delta.
        if (snapper != null && !getEventState().hasModifier(CONSTRAIN_MASK)) {
            PreciseRectangle primary = primaryBounds.copy();
            PreciseRectangle union = this.unionBounds.copy();
            primary.translate(moveDelta);
            union.translate(moveDelta);
            PrecisePoint snap = new PrecisePoint(moveDelta);
            
            PreciseRectangle selection[] = {primary, union};

            PreciseRectangle offset = new PreciseRectangle();
            // Query the grid once per selection bounds while snap flags remain
            int snapVal = 192;
            for (int i = 0; i < selection.length && snapVal != 0; ++i) {
                snapVal = snapper.snapRectangle(command, snapVal, selection[i], offset);
            }

            snap.offsetX += offset.offsetX;
            snap.offsetY += offset.offsetY;
            snap.normalize();
     
            command.setMoveDelta(snap);
        }
        // The type set here comes from getCommandName and replaces the type createEditCommand left
        // on the command.
        command.setLocation(createEditModel());
        command.setType(getCommandName());
    }
}
