/*
 * Tracks a mouse gesture on one target edit part and updates the viewer's selection, acting on
 * press when the target is unselected and on release otherwise. Flag 64 marks that the selection
 * was already changed, or a drag begun, during this gesture. Flag 128 marks an unmodified press on
 * an already-selected target, after which the release copies the event location to a Clipboard.
 * resetState clears both flags, and numbered states drive the press, gesture and release steps.
 */
package esign;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public class SelectTracker extends AbstractEditTool implements Decorator {
    private EditPartHost target;

    public SelectTracker(EditPartHost target) {
        this.target = target;
    }
    
    @Override
    protected final Cursor getCursor() {
        // In state 19 the default cursor is used, which lets MoveTool show its cloning cursor.
        if (inState(19)) {
            return getDefaultCursor();
        } else {
            return super.getCursor();
        }
    }

    @Override
    protected String getCommandName() {
        return "Select Tracker";
    }

    protected final EditPartHost getTarget() {
        return target;
    }

    @Override
    protected final boolean handleMouseDown(int button) {
        // Buttons 1 and 3 in state 1: a target not yet selected is selected on the press itself.
        // Otherwise the change waits for release, and flag 128 is set only when no modifier keys
        // are held.
        if ((button == MouseEvent.BUTTON3 || button == MouseEvent.BUTTON1) && inState(1)) {
            if (target.getSelected() == 0) {
                toggleSelection();
            } else {
                if (getEventState().event.getModifiersEx() == 0) {
                    setFlag(128, true);  
                } 
            }
        }
        // Buttons other than 1 finish at once through executeDefault, with button 3 also moving to
        // state 1073741824. Button 1 waits in state 2 for a release or a drag.
        if (button != MouseEvent.BUTTON1) {
            setState(8);
            if (button == MouseEvent.BUTTON3) {
                setState(1073741824);
            }
            executeDefault();
        } else {
            tryTransition(1, 2);
        }
        return true;
    }

    @Override
    protected boolean handleRelease(int button) {
        boolean result = false;
        // Only a release in state 2, with no drag gesture having moved the state to 4, changes
        // anything. toggleSelection skips itself if the press already changed the selection.
        if (inState(2)) {
            toggleSelection();
            if (hasFlag(128)) {
                Clipboard clip = new Clipboard();
                EventState evt = getEventState();
                clip.setContents(evt.location);
            }
            if (button == MouseEvent.BUTTON1 && target.getSelected() != 0) {
                getViewer().reveal(target);
            }
            setState(1073741824);
            result = true;
        }
        return result;
    }

    @Override
    protected final boolean handleDragStart(int button) {
        // A drag cancels the pending clipboard copy. A left-button drag also sets flag 64, so
        // later toggleSelection calls do nothing, and asks the target for an open command.
        setFlag(128, false);
        
        if (button == MouseEvent.BUTTON1) {
            setFlag(64, true); 
            CommandRecord initiator = new CommandRecord();
            initiator.setOrigin(createEditModel());
            EventState evt = getEventState();
            int modifier = evt.event.getModifiersEx();
            initiator.setType("open");
            setCurrentCommand(target.createCommand(initiator));
            refreshView();
        } 
        return true;
    }

    @Override
    protected final boolean handleGesture() {
        return tryTransition(2, 4);
    }

    /**
     * Returns at once if flag 64 is already set. Ctrl toggles the target's membership,
     * Shift adds it, and no modifier replaces the whole selection with the target.
     */
    private void toggleSelection() {
        if (hasFlag(64)) {
            return;
        }
        setFlag(64, true); 
        PaletteContext context = getViewer();
        List selected = context.getSelectedEditParts();
        if (getEventState().hasModifier(InputEvent.CTRL_DOWN_MASK)) {
            if (selected.contains(target)) {
                context.removeSelection(target);
            } else {
                context.addSelection(target);
            }
        } else if (getEventState().event.isShiftDown()) {
            context.addSelection(target);
        } else {
            context.replaceSelection(target);
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        setFlag(64, false); 
        setFlag(128, false); 
    }
}
