package esign;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * The selection tool of the photo editor's canvas: a press selects the shape under the pointer
 * (with Ctrl it is added to the selection); dragging moves the selected shapes by one undoable
 * command when the button is released. A press on a handle of a selected polygon drags its
 * tracker (a corner moved, added or removed); a press beside the shapes starts the marquee, which
 * selects the shapes inside the rectangle dragged. On the floor the marquee starts too, and a click
 * there without a drag selects the floor.
 */
public final class RegionType extends View {

    private boolean dragging;
    private final MarqueeSelectionTool marquee = new MarqueeSelectionTool();
    /** the tool that takes the gesture (the marquee, or the tracker of a handle), null for none */
    private EditTool delegate;
    /** the floor pressed while no drag has started, else null */
    private EditPartHost floor;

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
        // the drag threshold counts from this press
        resetState();
        dragging = false;
        floor = null;
        if (button != 1) {
            return false;
        }
        SceneViewManager viewer = (SceneViewManager) getViewer();
        ControlPoint location = createEditModel();
        Figure handle = viewer.getLayer("Handle Layer").findFigureAt(location.x, location.y);
        EditPartHost target = viewer.findTargetAt(location, Collections.EMPTY_LIST, null);
        if (handle instanceof AbstractWidget) {
            delegate = (EditTool) ((AbstractWidget) handle).getModel();
        } else if (target == null || !(target.getModel() instanceof DiagramShape)) {
            delegate = marquee;
        } else if (((DiagramShape) target.getModel()).isGround()) {
            delegate = marquee;
            floor = target;
        }
        if (delegate != null) {
            delegate.activate();
            delegate.mouseDown((MouseEvent) getEventState().event, viewer);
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
        if (delegate != null) {
            floor = null;
            delegate.mouseDrag((MouseEvent) getEventState().event, getViewer());
            getViewer().getControl().repaint();
            return true;
        }
        if (!dragging) {
            return false;
        }
        IntDimension delta = getSizeDelta();
        ((SceneViewManager) getViewer()).setDragOffset(delta.width, delta.height);
        return true;
    }

    @Override
    protected final boolean handleRelease(int button) {
        if (delegate != null) {
            delegate.mouseUp((MouseEvent) getEventState().event, getViewer());
            delegate.deactivate();
            delegate = null;
            if (floor != null) {
                ((SceneViewManager) getViewer()).addSelection(floor);
            }
            ((SceneViewManager) getViewer()).refreshView();
            return true;
        }
        if (!dragging) {
            return false;
        }
        dragging = false;
        SceneViewManager viewer = (SceneViewManager) getViewer();
        IntDimension delta = getSizeDelta();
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
