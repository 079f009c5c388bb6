/*
 * Runs the shared client in its construction workspace on the Swing event thread. The first test
 * draws a closed 4 × 3 wall loop with AddOpenWallGroupCmd, clicks inside it on the viewer canvas,
 * and reads the properties panel that the selection fills. The second selects nothing, the floor,
 * then the region, and checks that the viewer container's width stays the same. Results taken on
 * the event thread leave through one-element arrays and lists, so the assertions run afterwards on
 * the test thread.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.command.AddOpenWallGroupCmd;
import com.belretra.parkettstudio.BehindCheck;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Room planning workspace of the program started behind its licence check: a click on a
 * floor region shows its parameters beside the plan, and a choice there changes the region.
 */
public class ConstructionWorkspaceTest {

    /**
     * Depth-first in component order, which fixes the label order asserted later. A JLabel or
     * JComboBox is recorded and not searched further, although both are containers.
     */
    private static void collect(Container container, List labels, List boxes) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel)
                labels.add(((JLabel) components[i]).getText());
            else if (components[i] instanceof JComboBox)
                boxes.add(components[i]);
            else if (components[i] instanceof Container)
                collect((Container) components[i], labels, boxes);
        }
    }

    @Test
    public void regionClickedInThePlanShowsAndEditsItsParameters() throws Exception {
        final ParkettstudioClient client = BehindCheck.client();
        final List labels = new ArrayList();
        final FloorRegion[] region = new FloorRegion[1];
        final boolean[] showing = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                client.newDocument(false);
                client.setWorkspace("construction");
                EroomViewer viewer = client.getViewer();
                viewer.setCommand(new AddOpenWallGroupCmd());
                // The fifth point repeats the first, which closes the loop. mousePressed takes the
                // model coordinates as separate arguments, so the event only carries button 1.
                double[][] corners = { { 0, 0 }, { 0, 3 }, { 4, 3 }, { 4, 0 }, { 0, 0 } };
                for (int i = 0; i < corners.length; i++)
                    viewer.getCommand().mousePressed(new MouseEvent(new JLabel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1,
                            false, MouseEvent.BUTTON1), corners[i][0], corners[i][1]);
                // Takes the first region of the Floor the walls produced; if several Floors exist,
                // the last one in the list wins.
                for (int i = 0; i < viewer.getObjects().size(); i++)
                    if (viewer.getObjects().get(i) instanceof Floor)
                        region[0] = (FloorRegion) ((Floor) viewer.getObjects().get(i)).getFloorRegions().elementAt(0);

                esign.ViewerCanvas canvas = (esign.ViewerCanvas) client.getViewerContainer();
                // The point (1, 1) in model units lies inside the room; the view transform turns
                // it into the pixel position a real mouse press would have.
                Point2D at = canvas.getViewTransform().transform(new Point2D.Double(1.0, 1.0), null);
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, (int) at.getX(),
                        (int) at.getY(), 1, false, MouseEvent.BUTTON1));
                JComponent panel = viewer.getPropertiesPanel();
                // Read here because isShowing and the selection must be checked on the event
                // thread before invokeAndWait returns.
                showing[0] = panel.isShowing() && viewer.getSelectedObjects().contains(region[0]);
                List boxes = new ArrayList();
                // The second combo box gets index 3, which the assertion below expects to set the
                // region's reference segment to 2.
                collect(panel, labels, boxes);
                ((JComboBox) boxes.get(1)).setSelectedIndex(3);
            }
        });
        assertTrue(showing[0]);
        assertEquals("[" + ParkettstudioClient.getString("FloorRegion.param.Pattern") + ", "
                + ParkettstudioClient.getString("FloorRegion.param.ReferenceSegment") + ", "
                + ParkettstudioClient.getString("FloorRegion.param.UseStartPoint") + "]", labels.toString());
        assertEquals(2, region[0].getReferenceSegment());
    }

    @Test
    public void planKeepsItsPlaceWhateverIsSelected() throws Throwable {
        // The lambda runs on the event thread; the method declares Throwable so that a failed
        // assertion inside it still reaches JUnit.
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
            client.setWorkspace("construction");
            FloorRegion region = BehindCheck.room(client, 0, "regular_1_2");
            Set widths = new HashSet();
            // null clears the selection. validate lays the frame out again before each width is
            // read, so every entry reflects the panel for that selection.
            for (RoomObject selected : new RoomObject[] { null, region.getFloor(), region }) {
                client.getViewer().select(selected);
                client.getFrame().validate();
                widths.add(Integer.valueOf(client.getViewerContainer().getWidth()));
            }
            // The set holds a single width only if all three layouts gave the same width.
            assertEquals(1, widths.size());
        });
    }
}
