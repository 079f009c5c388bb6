/*
 * Checks the assembled main window by starting the program in a separate JVM and reading what it
 * prints. start builds a data folder holding one gallery photo and launches Start.main with that
 * folder. Start prints one line per workspace tab and per menu, a line on the window, gallery and
 * browser page, and a line after two simulated link clicks, then exits. Output goes to out.txt,
 * and each test searches that text for exact line sequences. The child JVM is needed because Start
 * ends with System.exit, which would otherwise end the test run.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.BehindCheck;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program behind its licence check, in a JVM of its own, with a photo in the gallery,
 * and reads what the main window shows.
 */
public class MainWindowTest {

    /**
     * Created before start runs and deleted after the last test, so the launch and all assertions
     * share one folder.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled once by start with the child's whole standard output; every test only reads it.
     */
    private static String out;

    /** The client started behind the check, then what its window shows. */
    public static final class Start {
        /**
         * Depth-first search of the component tree that returns the first JEditorPane found, or
         * null if the tree has none.
         */
        static JEditorPane find(Container c) {
            for (int i = 0; i < c.getComponentCount(); i++) {
                Component k = c.getComponent(i);
                JEditorPane found = k instanceof JEditorPane ? (JEditorPane) k
                        : k instanceof Container ? find((Container) k) : null;
                if (found != null)
                    return found;
            }
            return null;
        }

        /**
         * Prints lines in the fixed order the tests match against, so a change to a label or to
         * the order breaks the contains checks.
         */
        public static void main(String[] args) throws Exception {
            final ParkettstudioClient c = BehindCheck.client();
            // The reads below assume the window has finished starting within this one-second wait.
            Thread.sleep(1000);
            final JEditorPane page = find(c.getBrowserWorkspace());
            // Swing state is read on the event thread, and invokeAndWait keeps these lines ahead
            // of the link clicks that follow.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    WorkspaceTabs tabs = c.getWorkspaceManager().getTabs();
                    for (int i = 0; i < tabs.getTabCount(); i++)
                        System.out.println("workspace " + tabs.getTitle(tabs.getId(i)));
                    JMenuBar bar = c.getFrame().getJMenuBar();
                    for (int i = 0; i < bar.getMenuCount(); i++)
                        System.out.println("menu " + bar.getMenu(i).getText());
                    Gallery g = c.getGallery();
                    // The divider counts as centred when twice its location plus its own width is
                    // within 2 pixels of the pane width. For example, width 400, divider size 10
                    // and location 195 give |390 + 10 − 400| = 0.
                    System.out.println("shown " + c.getFrame().isShowing() + " " + c.getCurrentWorkspace()
                            + " photos " + g.getModel().getSize() + " divider middle "
                            + (Math.abs(g.splitPane.getDividerLocation() * 2 + g.splitPane.getDividerSize()
                                    - g.splitPane.getWidth()) <= 2));
                    System.out.println("page " + page.getPage());
                }
            });
            // a click on a link: the workspace link switches, the action link runs the action
            page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED,
                    new URL("http://action/selectWorkspace?quote")));
            // This link must open a dialog without leaving the start page; the test looks for both
            // outcomes.
            page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED,
                    new URL("http://action/com.belretra.generic_client.actions.AboutAction")));
            // Gives the workspace switch and the dialog time to appear before they are read.
            Thread.sleep(1500);
            System.out.println("after links " + c.getCurrentWorkspace() + " page " + page.getPage());
            // Only showing dialogs are listed, so the About window must still be open when this
            // runs.
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i].isShowing() && windows[i] instanceof Dialog)
                    System.out.println("dialog " + ((Dialog) windows[i]).getTitle());
            System.exit(0);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The child JVM is pointed at this folder through test.appfolder. Its single gallery image
        // is why the test expects "photos 1".
        File data = tmp.newFolder("data");
        new File(data, "gallery").mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(data, "gallery/hall.png"));
        List cmd = new ArrayList();
        // Uses the same Java installation and classpath as the test run, so the child loads the
        // same classes.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Dtest.appfolder=" + data.getPath());
        cmd.add("-DApplicationConfigBuilder=default");
        cmd.add("-DApplicationConfigBuilder.baseName=ParkettstudioClient");
        // Standard JVM option that opens java.lang to code on the classpath for reflective access.
        cmd.add("--add-opens");
        cmd.add("java.base/java.lang=ALL-UNNAMED");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Start.class.getName());
        File outFile = new File(data, "out.txt");
        // stderr goes to a separate file so only Start's println lines end up in out.txt.
        Process p = new ProcessBuilder(cmd).redirectOutput(outFile).redirectError(new File(data, "err.txt")).start();
        // After 120 seconds the child is killed, and the tests then see whatever output it wrote
        // before that.
        if (!p.waitFor(120, TimeUnit.SECONDS))
            p.destroyForcibly();
        out = new String(Files.readAllBytes(outFile.toPath()), "UTF-8");
    }

    @Test
    public void mainWindowShowsTheWorkspacesAndMenus() {
        // Five workspace lines in tab order. The test fails if a tab is added, renamed or moved.
        assertTrue(out, out.contains("workspace Gallery\nworkspace Patterns\nworkspace Room planning\n"
                + "workspace Quote\nworkspace Browser\n"));
        assertTrue(out, out.contains("menu File\nmenu Edit\nmenu View\nmenu Selection\nmenu Pattern\nmenu Extras\nmenu Help\n"));
    }

    // the first resize of the split pane comes before its preview is laid out
    @Test
    public void galleryWithPhotosOpensWithTheDividerInTheMiddle() {
        // "gallery" is how the current workspace prints, and "photos 1" is the single image
        // written by start.
        assertTrue(out, out.contains("shown true gallery photos 1 divider middle true\n"));
    }

    @Test
    public void browserShowsTheStartPageAndFollowsActionLinks() {
        // The child runs in the test's working directory, so this relative path resolves to the
        // same start page.
        assertTrue(out, out.contains("page " + new File("html/index.html").getAbsoluteFile().toURI()));
        // After both links the workspace is "quote" but the page is unchanged, so neither link
        // navigated.
        assertTrue(out, out.contains("after links quote page " + new File("html/index.html").getAbsoluteFile().toURI()));
        assertTrue(out, out.contains("dialog About Parkettstudio"));
    }
}
