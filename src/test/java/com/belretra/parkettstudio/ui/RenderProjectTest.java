/*
 * Tests for the render queue, the thread-count setting and layer blending. The render tests write
 * scene files into a saved Project, refresh it into RenderEntry items, and feed them to a
 * RenderQueue. A ChangeListener counts entries that finish, and the test waits on a latch before
 * checking the image files. The cap test runs on the started client's event thread. The blend test
 * calls LayeredImageRenderer.blendWithMask directly on 3 × 1 images.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.BehindCheck;
import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;
import com.belretra.parkettstudio.RenderQueue;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RenderProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Project and AppFolders resolve under this per-test folder.
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("test.appfolder");
    }

    /**
     * Creates missing parent folders and writes the text as ISO-8859-1 bytes.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void queuedFramesAreRenderedIntoImagesOfTheirSize() throws Exception {
        Project project = new Project(new File(AppFolders.getFolder(35), "render/house"));
        project.save();
        File folder = project.getFolder();
        // Display names the output file and Format sets its size, 64 × 48.
        write(new File(folder, "interior/kitchen.rib"), "Display \"kitchen_view.tiff\" \"file\" \"rgba\"\n"
                + "Format 64 48 1\nProjection \"perspective\" \"fov\" [45]\nRotate 30 0 1 0\nTranslate 0 -1.6 5\n"
                + "WorldBegin\nPolygon \"P\" [0 0 0 1 0 0 1 0 1 0 0 1]\nWorldEnd\n");
        // No Display line, so the output is named after the scene file (floor.tiff) at the Format
        // size 32 × 20.
        write(new File(folder, "area/floor.rib"), "Format 32 20 1\nWorldBegin\nWorldEnd\n");
        project.refresh();
        List entries = project.getEntries();
        assertEquals(2, entries.size());

        // Counts down once per entry that reaches DONE. A FAILED entry leaves the count up, so
        // await times out.
        final CountDownLatch done = new CountDownLatch(2);
        final RenderQueue queue = new RenderQueue();
        // Two threads, so both files can be rendered at the same time.
        queue.setThreadCount(2);
        queue.addListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (queue.getState((RenderEntry) e.getSource()) == RenderState.DONE)
                    done.countDown();
            }
        });
        queue.setWorkingDirectory(folder);
        // Set before entries are added. Once both are done the file is empty (length 0).
        queue.setQueueFile("queue.csv");
        for (int i = 0; i < entries.size(); i++)
            queue.add((RenderEntry) entries.get(i));
        // Waits until both entries are DONE, or fails after 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        queue.dispose();

        BufferedImage kitchen = ImageIO.read(new File(folder, "interior/kitchen_view.tiff"));
        assertEquals(64, kitchen.getWidth());
        assertEquals(48, kitchen.getHeight());
        BufferedImage floor = ImageIO.read(new File(folder, "area/floor.tiff"));
        assertEquals(32, floor.getWidth());
        assertEquals(20, floor.getHeight());
        assertEquals(0, new File(folder, "queue.csv").length());
    }

    @Test
    public void fileWithoutSceneEndsFailed() throws Exception {
        Project project = new Project(new File(AppFolders.getFolder(35), "render/house"));
        project.save();
        File folder = project.getFolder();
        // No WorldBegin/WorldEnd scene, so the render must end FAILED.
        write(new File(folder, "area/broken.rib"), "no scene here\n");
        project.refresh();

        final CountDownLatch ended = new CountDownLatch(1);
        final RenderQueue queue = new RenderQueue();
        // Counts down on either end state so the wait ends whether the render fails or succeeds.
        queue.addListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                RenderState state = queue.getState((RenderEntry) e.getSource());
                if (state == RenderState.FAILED || state == RenderState.DONE)
                    ended.countDown();
            }
        });
        queue.setWorkingDirectory(folder);
        queue.setQueueFile("queue.csv");
        RenderEntry entry = (RenderEntry) project.getEntries().get(0);
        queue.add(entry);
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        queue.dispose();

        assertEquals(RenderState.FAILED, queue.getState(entry));
        // A failed render leaves no image behind.
        assertFalse(new File(folder, "area/broken.tiff").exists());
    }

    @Test
    public void storedThreadCountAboveTheSpinnerRangeIsCapped() throws Throwable {
        // the started program keeps a data folder of its own
        System.clearProperty("test.appfolder");
        BehindCheck.onEventThread(c -> {
            ApplicationConfig.setProperty("RenderProject.threadCount", "150");
            try {
                RenderProjectPanel panel = new RenderProjectPanel(c, c.getGallery());
                panel.getUI();
                // The stored 150 is shown as 99, the top of the spinner's range.
                assertEquals(99, panel.threadCountSpinner.getValue());
            } finally {
                // Reset in finally so the stored 150 does not carry over into later runs.
                ApplicationConfig.setProperty("RenderProject.threadCount", "");
            }
        });
    }

    @Test
    public void opaqueTopLayerCoversGreyBottomOnly() {
        BufferedImage bottom = new BufferedImage(3, 1, BufferedImage.TYPE_3BYTE_BGR);
        // Bottom row in ARGB: white, blue, white.
        bottom.setRGB(0, 0, 0xFFFFFFFF);
        bottom.setRGB(1, 0, 0xFF0000FF);
        bottom.setRGB(2, 0, 0xFFFFFFFF);
        BufferedImage top = new BufferedImage(3, 1, BufferedImage.TYPE_4BYTE_ABGR);
        top.setRGB(0, 0, 0xFFFF0000);
        top.setRGB(1, 0, 0xFFFF0000);
        // Top row: opaque red, opaque red, and red with alpha 0.
        top.setRGB(2, 0, 0x00FF0000);
        BufferedImage out = new BufferedImage(3, 1, BufferedImage.TYPE_3BYTE_BGR);

        // Passing null as the mask blends without one.
        new LayeredImageRenderer(new ArrayList()).blendWithMask(bottom, top, null, out);

        // grey (white) receives the opaque layer; a coloured or uncovered pixel keeps the bottom
        assertEquals(0xFFFF0000, out.getRGB(0, 0));
        assertEquals(0xFF0000FF, out.getRGB(1, 0));
        assertEquals(0xFFFFFFFF, out.getRGB(2, 0));
    }
}
