/*
 * Drives the quote dialog's customer, project and sales-representative lists through the Swing
 * event thread, against a database kept in a temporary folder. Before each test, one customer and
 * one project are stored and the dialog is opened for a fresh quote. After each test the dialog is
 * disposed and the database shut down. Actions that open a modal option pane are started with
 * invokeLater, and answer polls the open windows for that pane, fills it in and sets its value so
 * the modal call returns. List text is read through each list's own cell renderer, so the checks
 * see the rendered names.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuoteDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The quote the dialog edits. The assign action writes the chosen customer, project and
     * representative into it, and the test reads them back at the end.
     */
    private final Assignment quote = new Assignment();
    private QuoteDialog dialog;

    @Before
    public void openManager() throws Exception {
        // The property points the data folder at the temporary folder. It is set before any DAO or
        // Database is created and cleared after shutdown.
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
        // This seeding is why the customer and project tabs start with one entry each and the
        // representative tab with none.
        new CustomerDao().addCustomer(new ContactInfo(0, "K-9", "", "Eva", "Frei", "Holz AG", null,
                null, null, null, null, null, null, null, null, null));
        new BuildingProjectDAO().insert(new BuildingProject(0, "P-9", "Loft", null, null, null, null, null, null));
        // Swing components are built on the event thread. invokeAndWait returns only once the
        // dialog exists.
        SwingUtilities.invokeAndWait(() -> dialog = new QuoteDialog(null, new Database(), null, quote));
    }

    @After
    public void closeDatabase() throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        Database.shutdown();
        System.clearProperty("test.appfolder");
    }

    private String shown(int tab, int index) {
        JList list = dialog.lists[tab];
        // Renders the element as the list would, unselected and without focus, and takes the text
        // of the JLabel the renderer returns.
        Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
        return ((JLabel) c).getText();
    }

    private int indexOf(int tab, String text) {
        for (int i = 0; i < dialog.lists[tab].getModel().getSize(); i++)
            if (shown(tab, i).equals(text))
                return i;
        // Returns -1 when no row renders with that text.
        return -1;
    }

    // Runs the step on the event thread and answers the option pane it opens: fills its text
    // fields in order and chooses the option.
    private static void answer(Runnable step, String[] texts, int option) throws Exception {
        // A one-element array, because the lambda may capture only effectively final variables yet
        // must report that the step finished.
        final boolean[] done = new boolean[1];
        // invokeLater is used because the step blocks inside the modal pane. Waiting for it would
        // stall this thread before the pane could be answered.
        SwingUtilities.invokeLater(() -> { step.run(); done[0] = true; });
        JOptionPane pane = null;
        // Polls up to 200 times at 50 ms, about 10 s in all, for the first showing window that
        // contains a JOptionPane.
        for (int i = 0; i < 200 && pane == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && pane == null)
                    pane = (JOptionPane) find(w, JOptionPane.class, 0);
        }
        // If no pane appeared, p is null. The fill below then throws on the event thread, and
        // invokeAndWait rethrows that as InvocationTargetException, failing the test.
        final JOptionPane p = pane;
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; texts != null && i < texts.length; i++)
                ((JTextField) find(p, JTextField.class, i)).setText(texts[i]);
            // Setting the value of a pane shown by JOptionPane closes its dialog, and the blocked
            // call returns this option.
            p.setValue(Integer.valueOf(option));
        });
        // Waits up to about 10 s more for the step to finish. done stays false if the step failed
        // or opened another pane.
        for (int i = 0; i < 200 && !done[0]; i++)
            Thread.sleep(50);
        assertTrue(done[0]);
    }

    // the n-th component of the type below root, depth first
    private static Component find(Container root, Class type, int n) {
        List found = new ArrayList();
        collect(root, type, found);
        // Returns null when there are fewer than n + 1 matches.
        return n < found.size() ? (Component) found.get(n) : null;
    }

    private static void collect(Container root, Class type, List found) {
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            // A matching container is both added and searched, so nested matches follow their
            // parent in depth-first order.
            if (type.isInstance(children[i]))
                found.add(children[i]);
            if (children[i] instanceof Container)
                collect((Container) children[i], type, found);
        }
    }

    private static Runnable run(Action action) {
        // Fires the action with a null event.
        return () -> action.actionPerformed(null);
    }

    @Test
    public void newEditDeleteAndAssignInEachList() throws Exception {
        // per tab: two new entries, the first edited; the second is deleted, the first assigned
        String[][][] input = {
            { { "K-1", "", "Anna", "Meier" }, { "K-2", "", "Max", "Huber" }, { "K-1", "Dr.", "Anna", "Keller" } },
            { { "P-1", "Villa" }, { "P-2", "Shop" }, { "P-1", "Villa Seeblick" } },
            { { "V-1", "", "Ugo", "Rossi" }, { "V-2", "", "Tim", "Bauer" }, { "V-1", "", "Ugo", "Rossini" } } };
        String[][] names = { { "Meier, Anna", "Huber, Max", "Keller, Anna" }, { "Villa", "Shop", "Villa Seeblick" },
            { "Rossi, Ugo", "Bauer, Tim", "Rossini, Ugo" } };
        // The number of entries stored before the test in each tab.
        int[] before = { 1, 1, 0 };
        // Tab indexes run from CUSTOMERS to REPRESENTATIVES, while input, names and before start
        // at 0, hence tab - 1 (the first tab uses row 0).
        for (int tab = QuoteDialog.CUSTOMERS; tab <= QuoteDialog.REPRESENTATIVES; tab++) {
            final int t = tab;
            final JList list = dialog.lists[tab];
            SwingUtilities.invokeAndWait(() -> dialog.tabs.setSelectedIndex(t));
            answer(run(dialog.newAction), input[tab - 1][0], JOptionPane.OK_OPTION);
            answer(run(dialog.newAction), input[tab - 1][1], JOptionPane.OK_OPTION);
            assertEquals(before[tab - 1] + 2, list.getModel().getSize());

            // a double click opens the editor
            final Rectangle cell = list.getCellBounds(indexOf(tab, names[tab - 1][0]), indexOf(tab, names[tab - 1][0]));
            answer(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1)), input[tab - 1][2], JOptionPane.OK_OPTION);
            // The third input row changes the shown name, so the old name must be gone after the
            // edit.
            assertEquals(-1, indexOf(tab, names[tab - 1][0]));

            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(indexOf(t, names[t - 1][1])));
            // YES confirms deleting the selected second entry, leaving one new entry in the list.
            answer(run(dialog.deleteAction), null, JOptionPane.YES_OPTION);
            assertEquals(before[tab - 1] + 1, list.getModel().getSize());

            // Selecting and assigning run in one event-thread task, so the assign action sees the
            // selection just made.
            SwingUtilities.invokeAndWait(() -> {
                list.setSelectedIndex(indexOf(t, names[t - 1][2]));
                dialog.assignAction.actionPerformed(null);
            });
        }
        // For a customer, getAddress2 holds the last name, which pairs with the fourth field of
        // each input row.
        assertEquals("Keller", quote.getCustomer().getAddress2());
        // Reading through the DAO checks that the edited title reached the database, not only the
        // list.
        assertEquals("Dr.", new CustomerDao().getCustomer(quote.getCustomer().getId()).getTitle());
        assertEquals("Villa Seeblick", quote.getBuildingProject().getName());
        assertEquals("Rossini", quote.getSalesRepresentative().getLastName());
        // Two representatives were added and one deleted, leaving one stored.
        assertEquals(1, new SalesRepresentativeDao().getAllSalesRepresentatives().size());
    }

    @Test
    public void searchFieldsFilterTheLists() throws Exception {
        // A second customer whose title, last name and empty company differ from the seeded one,
        // so the filters below can tell the two apart.
        new CustomerDao().addCustomer(new ContactInfo(0, "K-8", "Dr.", "Anna", "Meier", "", null,
                null, null, null, null, null, null, null, null, null));
        SwingUtilities.invokeAndWait(() -> {
            // refreshLists loads the new customer before the filters are set.
            dialog.refreshLists();
            // The lower-case filter matches the seeded customer's company, which is not part of
            // the shown name. Matching therefore ignores case and looks beyond the rendered text.
            dialog.searchFields[QuoteDialog.CUSTOMERS].setText("holz");
            dialog.searchFields[QuoteDialog.PROJECTS].setText("villa");
        });
        assertEquals(1, dialog.lists[QuoteDialog.CUSTOMERS].getModel().getSize());
        assertEquals("Frei, Eva", shown(QuoteDialog.CUSTOMERS, 0));
        assertEquals(0, dialog.lists[QuoteDialog.PROJECTS].getModel().getSize());
        // Title and last name together, separated by a space, select the second customer.
        SwingUtilities.invokeAndWait(() -> dialog.searchFields[QuoteDialog.CUSTOMERS].setText("dr. meier"));
        assertEquals("Meier, Anna", shown(QuoteDialog.CUSTOMERS, 0));
    }
}
