package com.belretra.parkettstudio;

import static org.junit.Assert.*;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.UndoManager;

import esign.Rooms;
import esign.SaveFileChooser;
import esign.SelectWorkspaceAction;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The document jobs of the File menu, in the program started behind the licence check.
 */
public class DocumentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Throwable failure;

    /** Runs the steps on the event thread, as the menu actions run. */
    private void onEventThread(final Step step) throws Throwable {
        failure = null;
        final ParkettstudioClient client = BehindCheck.client();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    step.run(client);
                } catch (Throwable e) {
                    failure = e;
                }
            }
        });
        if (failure != null)
            throw failure;
    }

    private interface Step {
        void run(ParkettstudioClient client) throws Exception;
    }

    private static FloorRegion drawRoomLaidInFirstPattern(ParkettstudioClient client) throws Exception {
        EroomViewer viewer = (EroomViewer) BehindCheck.get(client, ParkettstudioClient.class, "viewer");
        FloorRegion region = Rooms.add(viewer, 0, 4, 3);
        client.getPatternModel().getPatterns().addElement(
                PatternActions.createInstallation(client.getPatternManager().getDefinition("regular_1_2")));
        region.setPattern(Integer.valueOf(client.getPatternModel().getPatterns().getSize() - 1));
        return region;
    }

    private static FloorRegion onlyRegion(ParkettstudioClient client) throws Exception {
        EroomViewer viewer = (EroomViewer) BehindCheck.get(client, ParkettstudioClient.class, "viewer");
        FloorRegion found = null;
        for (Object o : viewer.getObjects()) {
            if (o instanceof FloorRegion) {
                assertNull(found);
                found = (FloorRegion) o;
            }
        }
        return found;
    }

    @Test
    public void workspaceSwitchKeepsTheDocumentSavedAndIsUndone() throws Throwable {
        onEventThread(new Step() {
            public void run(ParkettstudioClient client) throws Exception {
                client.newDocument2(false);
                client.setWorkspace("gallery");
                UndoManager history = UndoManager.getInstance();
                new SelectWorkspaceAction(client, "quote").execute(true);
                assertEquals("quote", client.getCurrentWorkspace());
                assertTrue(history.isSaved());
                history.undo();
                assertEquals("gallery", client.getCurrentWorkspace());
                assertTrue(history.isSaved());
                // a change of the room after a switch still counts
                new SelectWorkspaceAction(client, "construction").execute(true);
                drawRoomLaidInFirstPattern(client);
                new ChangeCounter().execute(true);
                assertFalse(history.isSaved());
            }
        });
    }

    /** A change of the document. */
    private static final class ChangeCounter extends com.belretra.util.AbstractUndoableAction {
    }

    @Test
    public void openLaysTheFloorInTheShownRoomAndATemplateTakesNoPattern() throws Throwable {
        final File file = tmp.newFile("room.fsx");
        onEventThread(new Step() {
            public void run(ParkettstudioClient client) throws Exception {
                client.newDocument2(false);
                client.setWorkspace("construction");
                FloorRegion region = drawRoomLaidInFirstPattern(client);
                int bars = region.getBoden().getAllBars().size();
                assertTrue(bars > 0);
                assertTrue(client.saveDocument(file));

                assertTrue(client.openFile(file));
                assertEquals(bars, onlyRegion(client).getBoden().getAllBars().size());

                // as a template the room comes without its patterns, over the document's own
                client.getPatternModel().getPatterns().removeAllElements();
                client.getPatternModel().getPatterns().addElement(
                        PatternActions.createInstallation(client.getPatternManager().getDefinition("herringbone")));
                client.loadDocument(file, 2);
                assertEquals(-1, onlyRegion(client).getPattern().intValue());
            }
        });
    }

    @Test
    public void exportTargetGetsTheExtensionOfTheFilter() throws Exception {
        SaveFileChooser chooser = new SaveFileChooser(tmp.getRoot().getPath());
        chooser.setFileFilter(new FileExtensionFilter("wrl", "VRML"));
        chooser.setSelectedFile(new File(tmp.getRoot(), "room"));
        assertEquals(new File(tmp.getRoot(), "room.wrl"), chooser.getTargetFile());
        chooser.setSelectedFile(new File(tmp.getRoot(), "room.WRL"));
        assertEquals(new File(tmp.getRoot(), "room.WRL"), chooser.getTargetFile());
    }
}
