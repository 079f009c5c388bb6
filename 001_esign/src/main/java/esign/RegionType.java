package esign;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * The selection tool of the photo editor's canvas: a press selects the shape under the pointer
 * (with Ctrl it is added to the selection); dragging moves the selected shapes by one undoable
 * command when the button is released. A press beside the shapes starts the marquee, which
 * selects the shapes inside the rectangle dragged.
 */
public final class RegionType extends View {

    private boolean dragging;
    private final MarqueeSelectionTool marquee = new MarqueeSelectionTool();
    /** true while the marquee takes the gesture */
    private boolean marqueeActive;

    @Override
    protected final String getCommandName() {
        return "move";
    }

    @Override
    protected final boolean acceptsViewer(PaletteContext context) {
        return context instanceof SceneViewManager;
    }

    @Override
    protected final boolean handleMouseDown(int button) {
        dragging = false;
        if (button != 1) {
            return false;
        }
        SceneViewManager viewer = (SceneViewManager) getViewer();
        EditPartHost target = viewer.findTargetAt(createEditModel(), Collections.EMPTY_LIST, null);
        if (target == null || !(target.getModel() instanceof DiagramShape)) {
            marqueeActive = true;
            marquee.activate();
            marquee.mouseDown((MouseEvent) getEventState().event, viewer);
            return true;
        }
        if (getEventState().hasModifier(InputEvent.CTRL_DOWN_MASK)) {
            viewer.addSelection(target);
        } else if (!viewer.getSelectedEditParts().contains(target)) {
            viewer.replaceSelection(target);
        }
        dragging = true;
        return true;
    }

    @Override
    protected final boolean finishDrag() {
        if (marqueeActive) {
            marquee.mouseDrag((MouseEvent) getEventState().event, getViewer());
            ((SceneViewManager) getViewer()).refreshView();
            return true;
        }
        if (!dragging) {
            return false;
        }
        Dimension2 delta = getSizeDelta();
        ((SceneViewManager) getViewer()).setDragOffset(delta.width, delta.height);
        return true;
    }

    @Override
    protected final boolean handleRelease(int button) {
        if (marqueeActive) {
            marqueeActive = false;
            marquee.mouseUp((MouseEvent) getEventState().event, getViewer());
            marquee.deactivate();
            ((SceneViewManager) getViewer()).refreshView();
            return true;
        }
        if (!dragging) {
            return false;
        }
        dragging = false;
        SceneViewManager viewer = (SceneViewManager) getViewer();
        Dimension2 delta = getSizeDelta();
        viewer.setDragOffset(0, 0);
        if (delta.width == 0 && delta.height == 0) {
            return true;
        }
        EditCommand request = new EditCommand(getCommandName());
        List parts = viewer.getSelectedEditParts();
        request.setEditParts(parts);
        request.setMoveDelta(new ControlPoint(delta.width, delta.height));
        CommandGroup commands = new CommandGroup(getCommandName());
        for (int i = 0; i < parts.size(); i++) {
            commands.add(((EditPartHost) parts.get(i)).createCommand(request));
        }
        setCurrentCommand(commands.build());
        refreshView();
        return true;
    }
}
