package com.belretra.parkettstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.command.AddOpenWallGroupCmd;
import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.ProjectDocument;
import com.belretra.util.AppFolders;
import com.belretra.util.UndoManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Room planning workspace of the program, started behind its licence check in a JVM of its
 * own (with the settings of the installation): a click on a floor region shows its parameters
 * beside the plan, and a choice there changes the region.
 */
public class ConstructionWorkspaceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made without the constructor, which runs the licence check; the steps after the check run
     * as the constructor runs them.
     */
    public static final class Start implements Runnable {
        private ParkettstudioClient client;

        public static void main(String[] args) throws Exception {
            AppFolders.init();
            esign.Bootstrap.init();
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            ParkettstudioClient client = (ParkettstudioClient) unsafe.getClass()
                    .getMethod("allocateInstance", new Class[] { Class.class }).invoke(unsafe, ParkettstudioClient.class);
            set(client, B3DClient.class, "documentHistory", UndoManager.getInstance());
            set(client, B3DClient.class, "document", new ProjectDocument());
            set(client, B3DClient.class, "zoomListeners", new ArrayList());
            set(client, B3DClient.class, "pendingFiles", new ArrayList());
            set(client, ParkettstudioClient.class, "logScaleFactor", Double.valueOf(-1.0));
            set(client, ParkettstudioClient.class, "createDimensioningLines", Boolean.TRUE);
            set(client, ParkettstudioClient.class, "arconLock", new Object());
            B3DClient.instance = client;
            call(client, B3DClient.class, "parseArguments", new Class[] { String[].class }, new Object[] { new String[0] });
            client.loadConfiguration();
            call(client, ParkettstudioClient.class, "initialize", new Class[0], new Object[0]);
            client.startupFinished();
            Start start = new Start();
            start.client = client;
            SwingUtilities.invokeAndWait(start);
            System.exit(0);
        }

        public void run() {
            client.setWorkspace("construction");
            EroomViewer viewer = client.getViewer();
            viewer.setCommand(new AddOpenWallGroupCmd());
            double[][] corners = { { 0, 0 }, { 0, 3 }, { 4, 3 }, { 4, 0 }, { 0, 0 } };
            for (int i = 0; i < corners.length; i++)
                viewer.getCommand().mousePressed(new MouseEvent(new JLabel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1,
                        false, MouseEvent.BUTTON1), corners[i][0], corners[i][1]);
            FloorRegion region = null;
            for (int i = 0; i < viewer.getObjects().size(); i++)
                if (viewer.getObjects().get(i) instanceof Floor)
                    region = (FloorRegion) ((Floor) viewer.getObjects().get(i)).getFloorRegions().elementAt(0);

            esign.ViewerCanvas canvas = (esign.ViewerCanvas) client.getViewerContainer();
            Point2D at = canvas.getViewTransform().transform(new Point2D.Double(1.0, 1.0), null);
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, (int) at.getX(),
                    (int) at.getY(), 1, false, MouseEvent.BUTTON1));
            JComponent panel = viewer.getPropertiesPanel();
            System.out.println("showing " + (panel.isShowing() && viewer.getSelectedObjects().contains(region)));
            List labels = new ArrayList();
            List boxes = new ArrayList();
            collect(panel, labels, boxes);
            System.out.println("labels " + labels);
            ((JComboBox) boxes.get(1)).setSelectedIndex(3);
            System.out.println("reference " + region.getReferenceSegment());
        }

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

        private static void set(Object object, Class type, String name, Object value) throws Exception {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        }

        private static void call(Object object, Class type, String name, Class[] types, Object[] args) throws Exception {
            Method method = type.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(object, args);
        }
    }

    @Test
    public void regionClickedInThePlanShowsAndEditsItsParameters() throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Dtest.appfolder=" + tmp.getRoot().getPath());
        cmd.add("-DApplicationConfigBuilder=default");
        cmd.add("-DApplicationConfigBuilder.baseName=ParkettstudioClient");
        cmd.add("-Duser.language=en");
        cmd.add("-Duser.country=US");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Start.class.getName());
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectError(ProcessBuilder.Redirect.to(tmp.newFile("err.txt")));
        Process process = builder.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        assertEquals(0, process.waitFor());
        String text = out.toString("UTF-8").replace("\r", "");
        assertTrue(text, text.endsWith("\nshowing true\nlabels [Pattern, Reference edge, Own start point]\nreference 2\n"));
    }
}
