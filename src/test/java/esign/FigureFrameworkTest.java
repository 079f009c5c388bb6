/*
 * Tests the figure framework: how a freeform layer tracks the extent of its children and notifies
 * listeners, and how such a layer with a margin sits inside a scrolling Workspace. It also checks
 * how CachingLayout caches preferred sizes and recomputes them, and how a Swing mouse press, drag
 * and release reach the figure under the pointer. Mouse events are dispatched on the AWT event
 * thread and the queue is drained before the assertions.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FigureFrameworkTest {

    private static BaseComponent figure(int x, int y, int w, int h) {
        BaseComponent f = new BaseComponent();
        f.setBounds(new IntRectangle(x, y, w, h));
        return f;
    }

    @Test
    public void freeformLayerTracksItsChildrensExtentAndTellsListeners() {
        FreeformContainer layer = new FreeformContainer();
        final int[] told = {0};
        // The listener counts its calls, so the test can see that moving a child notifies it.
        layer.add(new Refreshable() {
            public void refresh() {
                told[0]++;
            }
        });
        BaseComponent a = figure(10, 20, 30, 40);
        layer.add(a);
        layer.add(figure(-5, 0, 10, 10));
        // The union of (10,20,30,40) and (-5,0,10,10) runs from -5 to 40 in x and from 0 to 60 in
        // y.
        assertEquals(new IntRectangle(-5, 0, 45, 60), layer.createGrid());

        int before = told[0];
        a.setBounds(new IntRectangle(100, 100, 10, 10));
        assertTrue(told[0] > before);
        // After the move, the extent runs from -5 to 110 in both the x span and from 0 to 110 in
        // y, giving (-5,0,115,110).
        assertEquals(new IntRectangle(-5, 0, 115, 110), layer.createGrid());

        layer.remove(a);
        // Removing a child shrinks the extent to the one left.
        assertEquals(new IntRectangle(-5, 0, 10, 10), layer.createGrid());
    }

    @Test
    public void freeformLayerWithMarginInAWorkspaceCoversExtentAndView() {
        FreeformContainer layer = new FreeformContainer();
        layer.setBorder(new GridPolicy(3));
        layer.setLayoutManager(new SelectionPolicy());
        BaseComponent child = new BaseComponent();
        layer.add(child);
        // The constraint is a freeform rectangle and may start at negative coordinates.
        layer.setConstraint(child, new IntRectangle(-20, 10, 50, 50));
        Workspace workspace = new Workspace();
        workspace.setContents(layer);
        workspace.setBounds(new IntRectangle(0, 0, 100, 40));
        workspace.validate();
        assertEquals(new IntRectangle(-20, 10, 50, 50), child.getBounds());
        // extent (-23,7,56,56) joined with the visible area (0,0,100,40)
        assertEquals(new IntRectangle(-23, 0, 123, 63), layer.getBounds());
        // the view scrolls no further than the contents reach
        workspace.setViewLocation(-100, 500);
        // x stops at the left of the layer, -23, and y at 63 - 40 = 23, the lowest view that still
        // fills the 40-pixel height.
        assertEquals(new ControlPoint(-23, 23), workspace.getViewLocation());
        ControlPoint p = new ControlPoint(0, 0);
        child.translateToAbsolute(p);
        // A point at the origin moves by the negated view location when translated to absolute
        // coordinates.
        assertEquals(new ControlPoint(23, -23), p);
    }

    @Test
    public void cachingLayoutRecomputesAfterInvalidate() {
        final int[] computed = {0};
        CachingLayout layout = new CachingLayout() {
            protected IntDimension computeBounds(Figure container, int wHint, int hHint) {
                computed[0]++;
                // The width grows with each call, so a recomputed size can be told apart from a
                // cached one.
                return new IntDimension(10 * computed[0], 5);
            }

            public void layout(Figure container) {
            }
        };
        BaseComponent f = new BaseComponent();
        f.setLayoutManager(layout);
        assertEquals(new IntDimension(10, 5), f.getPreferredSize());
        assertEquals(new IntDimension(10, 5), f.getPreferredSize());
        // The second request is answered from the cache.
        assertEquals(1, computed[0]);

        // Revalidating drops the cached size, so the next request computes 20 by 5.
        f.revalidate();
        assertEquals(new IntDimension(20, 5), f.getPreferredSize());
    }

    @Test
    public void hintChangeOnAnAxisTheLayoutIgnoresKeepsTheCache() {
        final int[] computed = {0};
        CachingLayout layout = new CachingLayout() {
            // Width hints are ignored, so a request that changes only the width hint reuses the
            // cached size.
            protected boolean affectsWidth(Figure container) {
                return false;
            }

            protected IntDimension computeBounds(Figure container, int wHint, int hHint) {
                computed[0]++;
                return new IntDimension(wHint, hHint);
            }

            public void layout(Figure container) {
            }
        };
        BaseComponent f = new BaseComponent();
        layout.getPreferredSize(f, 100, 50);
        layout.getPreferredSize(f, 200, 50);
        assertEquals(1, computed[0]);
        layout.getPreferredSize(f, 200, 60);
        // A change of height hint, which the layout does use, forces a new computation.
        assertEquals(2, computed[0]);
    }

    @Test
    public void swingMouseGestureReachesTheFigureUnderTheMouse() throws Exception {
        final List events = new ArrayList();
        class Recorder extends BaseComponent {
            public void handleMousePressed(MouseEventRequest e) {
                // events.get(0) holds the target, so this records whether the figure that got the
                // press is the target.
                events.add("pressed " + (this == events.get(0)));
                // Consuming the press makes this figure keep the mouse for the drag and release
                // that follow.
                e.consume();
            }

            public void handleMouseDragged(MouseEventRequest e) {
                events.add("dragged");
            }

            public void handleMouseReleased(MouseEventRequest e) {
                events.add("released");
            }
        }
        final InteractiveComponent canvas = new InteractiveComponent();
        BaseComponent contents = new BaseComponent();
        Recorder target = new Recorder();
        target.setBounds(new IntRectangle(50, 20, 30, 30));
        Recorder other = new Recorder();
        other.setBounds(new IntRectangle(0, 0, 20, 20));
        contents.add(other);
        contents.add(target);
        // The target is stored first so the press handler can compare itself with it.
        events.add(target);
        canvas.setContents(contents);
        canvas.component.setSize(200, 100);
        // The canvas is given its size before any event arrives, so hit testing has a laid-out
        // area.
        canvas.handleResize();

        // press on the target, drag and release outside it: the target keeps the mouse
        send(canvas, MouseEvent.MOUSE_PRESSED, 60, 30);
        send(canvas, MouseEvent.MOUSE_DRAGGED, 10, 10);
        send(canvas, MouseEvent.MOUSE_RELEASED, 10, 10);
        // An empty task queued after the sends runs only once the earlier events have been
        // handled.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Arrays.asList(target, "pressed true", "dragged", "released"), events);
    }

    private static void send(final InteractiveComponent canvas, final int id, final int x, final int y) throws Exception {
        // Dispatched on the event thread with button 1 held, as a real gesture would arrive.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                canvas.component.dispatchEvent(new MouseEvent(canvas.component, id, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
