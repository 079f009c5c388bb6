/*
 * Drives the edit tools against a small diagram: a ComponentEditPart root with the BoundsLayout
 * policy, Node children shown as 20 by 20 rectangles, and a minimal Viewer that supplies
 * selection, hit testing and the edit domain with its command stack. drag replays a gesture as a
 * press, a drag to the midpoint, a drag to the end and a release. Tests cover moving a selected
 * node with undo, the open request sent by a double click, auto-scrolling near a viewport edge,
 * marquee selection with Ctrl toggling, a point change with undo, and how a command group runs,
 * undoes and refuses to run.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.junit.Test;

public class EditToolsTest {

    /** A node of the diagram, shown by a rectangle. */
    private static final class Node extends GraphicalEditPart {
        @Override
        protected Figure createEditModel() {
            // Each node gets its own rectangle figure, whose bounds the tests read as the node's
            // position.
            return new RectangleFigure();
        }

        @Override
        protected void installEditPolicies() {
            // The drag policy lets MoveTool turn a drag of this node into a request to its
            // parent's layout policy.
            installEditPolicy("PrimaryDragPolicy", new ChildrenEditPolicy());
        }
    }

    /** Layout policy of the diagram: a child's new bounds become its constraint. */
    private static final class BoundsLayout extends ChildrenLayout {
        @Override
        protected Object toResult(IntRectangle rectangle) {
            // Copied so the stored constraint does not share the rectangle object carried by the
            // request.
            return new IntRectangle(rectangle);
        }

        @Override
        protected Object toResult(ControlPoint controlPoint) {
            return controlPoint;
        }

        /** The freeform layout places children at their constraints as they are. */
        @Override
        protected ControlPoint getDefaultFrame() {
            return new ControlPoint(0, 0);
        }

        @Override
        protected Command layoutNode(EditCommand command, EditPartHost source, final Object target) {
            final BendableModel parent = (BendableModel) getHost();
            final Figure figure = ((BendableModel) source).getSource();
            // Taken now, before the move runs, since afterwards the figure's bounds already hold
            // the new place and undo would restore nothing.
            final IntRectangle old = figure.getBounds().getCopy();
            return new Command() {
                public void execute() {
                    parent.setProperty(figure, target);
                }

                public void undo() {
                    parent.setProperty(figure, old);
                }
            };
        }
    }

    /** Viewer of the diagram: selection, edit domain and the part under a point. */
    private static final class Viewer implements GraphicalViewer {
        final EditDomain domain = new EditDomain();
        final List selection = new ArrayList();
        final EditPartHost root;
        final JPanel control = new JPanel();

        Viewer(GraphicalEditPart root) {
            this.root = root;
            // Linking the root to this viewer lets parts and tools reach the selection and the
            // edit domain through it.
            root.setViewer(this);
        }

        public Component getControl() {
            return control;
        }

        /** The deepest part whose figure holds the point, else the root, then up the parents. */
        public EditPartHost findTargetAt(ControlPoint p, Collection excluded, FeedbackListener condition) {
            EditPartHost target = root;
            for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
                BendableModel part = (BendableModel) i.next();
                if (!excluded.contains(part.getSource()) && part.getSource().getBounds().contains(p))
                    target = part;
            }
            for (; target != null; target = target.getParent()) {
                if (condition == null || condition.accept(target))
                    return target;
            }
            return null;
        }

        public List getSelectedEditParts() {
            // Returns a copy, so callers can change the list without changing the selection.
            return new ArrayList(selection);
        }

        public void setSelection(Selection newSelection) {
            // Old parts are set back to unselected before the list is cleared, so none keeps a
            // stale flag.
            for (Iterator i = selection.iterator(); i.hasNext();)
                ((EditPartHost) i.next()).setSelected(EditPartHost.SELECTED_NONE);
            selection.clear();
            for (Iterator i = newSelection.iterator(); i.hasNext();)
                addSelection((EditPartHost) i.next());
        }

        public void addSelection(EditPartHost part) {
            // Removing first moves a part that is already selected to the end, and the last entry
            // is what getEditPartHost returns.
            selection.remove(part);
            selection.add(part);
            part.setSelected(EditPartHost.SELECTED_PRIMARY);
        }

        public void removeSelection(EditPartHost part) {
            selection.remove(part);
            part.setSelected(EditPartHost.SELECTED_NONE);
        }

        public void replaceSelection(EditPartHost part) {
            setSelection(new Selection(part));
        }

        public void reveal(EditPartHost part) {
        }

        public EditPartHost getRootPart() {
            return root;
        }

        public EditPartHost getEditPartHost() {
            // The most recently added part, or the root when nothing is selected.
            return selection.isEmpty() ? root : (EditPartHost) selection.get(selection.size() - 1);
        }

        public KeyHandler getKeyHandler() {
            return null;
        }

        public Map getAttributes() {
            return new HashMap();
        }

        public EditDomain getEditDomain() {
            return domain;
        }
    }

    private ComponentEditPart diagram;
    private Viewer viewer;

    private Node node(int x, int y) {
        Node node = new Node();
        // An index of -1 appends the node after the existing children.
        diagram.addChild(node, -1);
        // The rectangle becomes the node's layout constraint, applied to the figure when the
        // diagram validates.
        diagram.setProperty(node.getSource(), new IntRectangle(x, y, 20, 20));
        return node;
    }

    private void createDiagram() {
        diagram = new ComponentEditPart();
        diagram.installEditPolicy("LayoutEditPolicy", new BoundsLayout());
        diagram.getSource().setBounds(new IntRectangle(0, 0, 200, 200));
        viewer = new Viewer(diagram);
    }

    private MouseEvent mouse(int id, int x, int y, int modifiers) {
        // A single click with button 1 and no popup trigger, sourced on the viewer's panel.
        return new MouseEvent(viewer.control, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private void drag(EditTool tool, int x1, int y1, int x2, int y2, int modifiers) {
        // The button mask is held on the press and both drags; the release carries only the given
        // modifiers, as a real release does.
        int held = modifiers | InputEvent.BUTTON1_DOWN_MASK;
        tool.mouseDown(mouse(MouseEvent.MOUSE_PRESSED, x1, y1, held), viewer);
        // Integer midpoint, for example (15+45)/2 = 30 and (15+35)/2 = 25.
        tool.mouseDrag(mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, held), viewer);
        tool.mouseDrag(mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, held), viewer);
        tool.mouseUp(mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers), viewer);
    }

    @Test
    public void dragOfASelectedPartMovesItByAnUndoableCommand() {
        createDiagram();
        Node node = node(10, 10);
        Node other = node(60, 10);
        diagram.activate();
        // Validating places the figures at their constraints before any hit test.
        diagram.getSource().validate();
        viewer.replaceSelection(node);

        MoveTool tool = new MoveTool(node);
        tool.activate();
        // The drag moves by (30,20), so the node goes from (10,10) to (40,30).
        drag(tool, 15, 15, 45, 35, 0);
        // Validating applies the constraint the move command stored.
        diagram.getSource().validate();

        assertEquals(new IntRectangle(40, 30, 20, 20), node.getSource().getBounds());
        // The other node is not selected and keeps its place.
        assertEquals(new IntRectangle(60, 10, 20, 20), other.getSource().getBounds());

        CommandStack stack = viewer.getEditDomain().getCommandStack();
        assertTrue(stack.canUndo());
        // Undo restores the bounds captured when the move command was built.
        stack.undo();
        diagram.getSource().validate();
        assertEquals(new IntRectangle(10, 10, 20, 20), node.getSource().getBounds());
    }

    @Test
    public void doubleClickSendsTheOpenRequestToItsPart() {
        createDiagram();
        Node node = node(10, 10);
        final List opened = new ArrayList();
        node.installEditPolicy("OpenPolicy", new AbstractEditPolicy() {
            public Command createCommand(Action request) {
                // Returns a command only for "open" requests, so other requests find nothing to do
                // here.
                return "open".equals(request.getType()) ? new Command() {
                    public void execute() {
                        opened.add("open");
                    }
                } : null;
            }
        });
        SelectTracker tool = new SelectTracker(node);
        tool.activate();
        // The double click at (15,15) falls on the node, which receives the open request.
        tool.mouseDoubleClick(mouse(MouseEvent.MOUSE_CLICKED, 15, 15, 0), viewer);
        assertEquals(Arrays.asList("open"), opened);
    }

    @Test
    public void dragNearTheTopEdgeScrollsOnlyUpwards() throws Exception {
        final ViewportFigure port = new ViewportFigure();
        BaseComponent contents = new BaseComponent();
        contents.setBounds(new IntRectangle(0, 0, 400, 400));
        port.setContents(contents);
        port.setBounds(new IntRectangle(0, 0, 200, 200));
        // The view starts at (100,100) inside 400 by 400 contents shown through a 200 by 200 port,
        // leaving room to scroll in both directions.
        port.setViewLocation(100, 100);
        ViewportAutoexposeHelper helper = new ViewportAutoexposeHelper(new GraphicalEditPart() {
            protected Figure createEditModel() {
                return port;
            }
        });
        // 5 from the top, 25 from the left: within the top border strip only
        ControlPoint p = new ControlPoint(25, 5);
        assertTrue(helper.isDraggable(p));
        // After two calls 30 ms apart, x must still be 100 and y must be below 100.
        Thread.sleep(30);
        assertTrue(helper.isDraggable(p));
        assertEquals(100, port.getViewLocation().x);
        assertTrue(port.getViewLocation().y < 100);
    }

    @Test
    public void marqueeSelectsThePartsInsideAndCtrlToggles() {
        createDiagram();
        Node a = node(10, 10);
        Node b = node(50, 10);
        Node c = node(10, 60);
        diagram.activate();
        diagram.getSource().validate();

        MarqueeSelectionTool tool = new MarqueeSelectionTool();
        tool.activate();
        // The rectangle from (5,5) to (80,40) holds a (10..30, 10..30) and b (50..70, 10..30) but
        // not c, which lies from 60 to 80 in y.
        drag(tool, 5, 5, 80, 40, 0);
        assertEquals(new HashSet(Arrays.asList(a, b)), new HashSet(viewer.getSelectedEditParts()));
        assertEquals(EditPartHost.SELECTED_PRIMARY, a.getSelected());

        // Ctrl: a is toggled off, c is added, b stays
        drag(tool, 0, 0, 35, 90, InputEvent.CTRL_DOWN_MASK);
        assertEquals(new HashSet(Arrays.asList(b, c)), new HashSet(viewer.getSelectedEditParts()));
        // The toggled part's selection flag is reset, not only its place in the list.
        assertEquals(EditPartHost.SELECTED_NONE, a.getSelected());
    }

    @Test
    public void changePointMovesThePointAndUndoRestoresIt() {
        DiamondShape diamond = new DiamondShape();
        ChangePointCommand command = new ChangePointCommand();
        command.setModel(diamond);
        command.setIndex(1);
        // Point 1 of the diamond starts at (60,30), as the assertion after undo shows.
        command.setPoint(new ControlPoint(70, 35));

        CommandStack stack = new CommandStack();
        // Run through a stack so that the stack's undo can call the command's undo.
        stack.execute(command);
        assertEquals(new ControlPoint(70, 35), diamond.getPath().getPoint(1));
        stack.undo();
        assertEquals(new ControlPoint(60, 30), diamond.getPath().getPoint(1));
    }

    @Test
    public void commandGroupUndoesInReverseOrder() {
        final List log = new ArrayList();
        CommandGroup group = new CommandGroup("both");
        for (int i = 1; i <= 2; i++) {
            final String name = "c" + i;
            group.add(new Command() {
                public void execute() {
                    log.add("do " + name);
                }

                public void undo() {
                    log.add("undo " + name);
                }
            });
        }
        // A null member is accepted, and the two real commands still run.
        group.add(null);
        group.execute();
        group.undo();
        // Members run in the order they were added and are undone in reverse.
        assertEquals(Arrays.asList("do c1", "do c2", "undo c2", "undo c1"), log);
    }

    @Test
    public void nonExecutableEditKeepsItsGroupFromRunning() {
        CommandGroup group = new CommandGroup();
        // A command with nothing overridden, so only the other member can stop the group.
        group.add(new Command() {
        });
        group.add(NonExecutableEdit.INSTANCE);
        assertFalse(NonExecutableEdit.INSTANCE.canExecute());
        // One member that cannot execute makes the whole group unable to execute.
        assertFalse(group.canExecute());

        CommandStack stack = new CommandStack();
        stack.execute(group);
        // The stack does not run a command that cannot execute, so there is nothing to undo.
        assertFalse(stack.canUndo());
    }
}
