package com.belretra.parkettstudio;

import static org.junit.Assert.*;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.ParameterGroup;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.UndoManager;

import esign.Rooms;
import esign.SaveFileChooser;
import esign.SelectWorkspaceAction;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The document jobs of the File menu, in the program started behind the licence check.
 */
public class DocumentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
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
            FloorRegion region = BehindCheck.room(client, 0, "regular_1_2");
            // the region's pattern taken away in its properties
            ((Parameter) ((ParameterGroup) region.getParameterGroups().elementAt(0)).getParameters()
                    .elementAt(0)).setValue(region, Integer.valueOf(-1));
            assertFalse(history.isSaved());
        });
    }

    @Test
    public void openLaysTheFloorInTheShownRoomAndATemplateTakesNoPattern() throws Throwable {
        final File file = tmp.newFile("room.fsx");
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
            client.setWorkspace("construction");
            FloorRegion region = BehindCheck.room(client, 0, "regular_1_2");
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
        });
    }

    @Test
    public void closeWhoseSaveQuestionIsClosedByItsWindowButtonKeepsTheChangedDocument() throws Throwable {
        BehindCheck.onEventThread(client -> {
            client.newDocument(false);
            client.setWorkspace("construction");
            FloorRegion region = BehindCheck.room(client, 0, "regular_1_2");
            ((Parameter) ((ParameterGroup) region.getParameterGroups().elementAt(0)).getParameters()
                    .elementAt(0)).setValue(region, Integer.valueOf(-1));
            // the question's window is closed as soon as it shows
            Timer closer = new Timer(50, e -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof Dialog)
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            });
            closer.start();
            new FileActions.CloseAction(client).actionPerformed(null);
            closer.stop();
            assertFalse(client.getUndoManager().isSaved());
            assertSame(region, onlyRegion(client));
            client.newDocument(false);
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
