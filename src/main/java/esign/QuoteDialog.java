package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.swing.DefaultEventListModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The quote manager: lists the stored quotes, from which one is loaded, and the customers,
 * building projects and sales representatives of the quote database, each with a search field
 * and the details of the selected entry. These are added, edited (double click or popup) and
 * deleted (popup) here, and the selected one is given to the quote being edited.
 */
public final class QuoteDialog extends JDialog implements ActionListener, DialogHost
{
    static Logger log = Logger.getLogger("com.belretra.commerce.quote.QuoteManagerDialog");

    // tabs after the quotes
    static final int CUSTOMERS = 1;
    static final int PROJECTS = 2;
    static final int REPRESENTATIVES = 3;

    // editor fields, labelled "QuoteManagerDialog.field.<column>", in the order of the
    // ContactInfo (and Individual) and BuildingProject constructors after the id
    private static final String[] PERSON_COLUMNS = { "EXTERNAL_ID", "TITLE", "FIRST_NAME",
            "LAST_NAME", "COMPANY", "STREET", "POSTAL_CODE", "CITY", "STATE", "COUNTRY", "PHONE",
            "FAX", "MOBIL", "EMAIL", "MEMO" };
    private static final String[] PROJECT_COLUMNS = { "EXTERNAL_ID", "NAME", "STREET",
            "POSTAL_CODE", "CITY", "STATE", "COUNTRY", "MEMO" };

    /** loads the chosen quote */
    final QuoteLoader loader;

    /** the actions of the buttons and of the lists' popups */
    final AbstractMenuAction newAction = new ManagerAction(this, "QuoteManagerDialog.newAction");
    final AbstractMenuAction editAction = new ManagerAction(this, "QuoteManagerDialog.editAction");
    final AbstractMenuAction deleteAction = new ManagerAction(this, "QuoteManagerDialog.deleteAction");
    final AbstractMenuAction assignAction = new ManagerAction(this, "QuoteManagerDialog.assignAction");

    private final Database database;
    // the quote being edited: takes the chosen customer, project and sales representative
    private final Assignment quote;
    private final EntryListModel quotes = new EntryListModel();
    // records and their lists by tab
    private final EventList[] records = { null, new BasicEventList(), new BasicEventList(), new BasicEventList() };
    final JList[] lists = new JList[4];
    final JTextField[] searchFields = new JTextField[4];
    private final JList quoteList = new JList(quotes);
    final JTabbedPane tabs = new JTabbedPane();
    private final JLabel quoteLabel = new JLabel();
    private final JButton closeButton = new JButton(ApplicationConfig.getLocalizedString("CLOSE"));

    public QuoteDialog(final Frame owner, final Database database, final QuoteLoader loader, final Assignment quote)
    {
        super(owner, ApplicationConfig.getLocalizedString("QuoteManagerDialog.title"), true);
        this.database = database;
        this.loader = loader;
        this.quote = quote;

        quoteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        quoteList.setCellRenderer(new QuoteCellRenderer());
        lists[0] = quoteList;
        tabs.addTab(ApplicationConfig.getLocalizedString("QuoteManagerDialog.quotes"), new JScrollPane(quoteList));
        final String[] titles = { null, "QuoteManagerDialog.customers", "QuoteManagerDialog.projects",
                "QuoteManagerDialog.representatives" };
        for (int i = CUSTOMERS; i <= REPRESENTATIVES; i++)
        {
            searchFields[i] = new JTextField(15);
            lists[i] = new JList(new DefaultEventListModel(new FilterList(records[i],
                    new TextComponentMatcherEditor(searchFields[i], new ItemTextFilterator()))));
            // renderer types: 3 customer, 2 project, 1 sales representative
            lists[i].setCellRenderer(new TypedCellRenderer(4 - i));
            new ActionProvider(lists[i], editAction, deleteAction, false, this);
            tabs.addTab(ApplicationConfig.getLocalizedString(titles[i]), createDetailView(lists[i], searchFields[i]));
        }

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(newAction));
        buttons.add(new JButton(assignAction));
        buttons.add(new JButton(new LoadQuoteAction(this)));
        closeButton.addActionListener(this);
        buttons.add(closeButton);
        final JPanel south = new JPanel(new BorderLayout());
        south.add(quoteLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        tabs.setPreferredSize(new Dimension(1000, 440));
        final JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(tabs, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        refreshLists();
        showQuoteRecords();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Reads the lists again from the database.
     */
    public final void refreshLists()
    {
        quotes.setList(database.getQuoteTable().findAll());
        setRecords(CUSTOMERS, sort(new CustomerDao().getAllCustomers(), new ItemOrderComparator()));
        setRecords(PROJECTS, new BuildingProjectDAO().findAll());
        setRecords(REPRESENTATIVES, sort(new SalesRepresentativeDao().getAllSalesRepresentatives(), new EntryComparator()));
    }

    private void setRecords(final int tab, final ArrayList list)
    {
        records[tab].clear();
        records[tab].addAll(list);
    }

    private static ArrayList sort(final ArrayList list, final Comparator comparator)
    {
        try
        {
            Collections.sort(list, comparator);
        }
        catch (NullPointerException e)
        {
            // an entry without name: keep the order of the database
            log.log(Level.FINE, "Entries not sorted", e);
        }
        return list;
    }

    /**
     * Opens the editor of the entry selected in the shown list.
     */
    public final void showEditor()
    {
        perform("QuoteManagerDialog.editAction");
    }

    // New, edit, delete or assign, on the shown tab of customers, projects or representatives.
    private void perform(final String action)
    {
        final int tab = tabs.getSelectedIndex();
        final Object selected = lists[tab].getSelectedValue();
        if (tab == 0 || (selected == null && !action.equals("QuoteManagerDialog.newAction")))
        {
            return;
        }
        if (action.equals("QuoteManagerDialog.newAction"))
        {
            edit(tab, null);
        }
        else if (action.equals("QuoteManagerDialog.editAction"))
        {
            edit(tab, selected);
        }
        else if (action.equals("QuoteManagerDialog.deleteAction"))
        {
            if (JOptionPane.showConfirmDialog(this,
                    ApplicationConfig.getLocalizedString("QuoteManagerDialog.deleteMessage"),
                    tabs.getTitleAt(tab), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return;
            }
            if (tab == CUSTOMERS)
                new CustomerDao().deleteCustomer((ContactInfo) selected);
            else if (tab == PROJECTS)
                new BuildingProjectDAO().delete((BuildingProject) selected);
            else
                new SalesRepresentativeDao().deleteSalesRepresentative((Individual) selected);
            refreshLists();
        }
        else
        {
            if (tab == CUSTOMERS)
                quote.setCustomer((ContactInfo) selected);
            else if (tab == PROJECTS)
                quote.setBuildingProject((BuildingProject) selected);
            else
                quote.setSalesRepresentative((Individual) selected);
            showQuoteRecords();
        }
    }

    // Shows the fields of the entry (null: a new one) in a form and stores what the user enters.
    private void edit(final int tab, final Object entry)
    {
        final String[] columns = tab == PROJECTS ? PROJECT_COLUMNS : PERSON_COLUMNS;
        final String[] v = entry == null ? new String[columns.length] : QuoteRecordConverter.values(entry);
        final JTextField[] fields = new JTextField[columns.length];
        final JPanel form = new JPanel(new GridLayout(0, 2, 5, 2));
        for (int i = 0; i < columns.length; i++)
        {
            form.add(new JLabel(ApplicationConfig.getLocalizedString("QuoteManagerDialog.field." + columns[i])));
            form.add(fields[i] = new JTextField(v[i], 25));
        }
        if (JOptionPane.showConfirmDialog(this, form, tabs.getTitleAt(tab), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return;
        }
        for (int i = 0; i < columns.length; i++)
        {
            v[i] = fields[i].getText();
        }
        final int id = entry == null ? 0 : entry instanceof BuildingProject ? ((BuildingProject) entry).getId()
                : ((ContactInfo) entry).getId();
        if (tab == PROJECTS)
        {
            final BuildingProject project = new BuildingProject(id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
            if (entry == null)
                new BuildingProjectDAO().insert(project);
            else
                new BuildingProjectDAO().update(project);
        }
        else if (tab == CUSTOMERS)
        {
            final ContactInfo customer = new ContactInfo(id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
                    v[8], v[9], v[10], v[11], v[12], v[13], v[14]);
            if (entry == null)
                new CustomerDao().addCustomer(customer);
            else
                new CustomerDao().updateCustomer(customer);
        }
        else
        {
            final Individual rep = new Individual(id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
                    v[8], v[9], v[10], v[11], v[12], v[13], v[14]);
            if (entry == null)
                new SalesRepresentativeDao().addSalesRepresentative(rep);
            else
                new SalesRepresentativeDao().updateSalesRepresentative(rep);
        }
        refreshLists();
    }

    // the customer, project and sales representative of the quote
    private void showQuoteRecords()
    {
        final BuildingProject project = quote.getBuildingProject();
        quoteLabel.setText(MessageFormat.format(ApplicationConfig.getLocalizedString("QuoteManagerDialog.assigned"),
                new Object[] { name(quote.getCustomer()), project == null ? "-" : project.getName(),
                        name(quote.getSalesRepresentative()) }));
    }

    // "Last, First" as in the lists
    private static String name(final ContactInfo person)
    {
        return person == null ? "-" : person.getAddress2() + ", " + person.getAddress();
    }

    /**
     * @return the selected quote, null if none is selected
     */
    final Assignment selectedQuote()
    {
        return (Assignment) quoteList.getSelectedValue();
    }

    /**
     * Closes the dialog after a quote was loaded.
     */
    final void finishLoad()
    {
        dispose();
    }

    /**
     * @param path image path in the installation folder
     * @return the icon, null if there is no such image
     */
    static Icon loadIcon(final QuoteDialog dialog, final String path)
    {
        final URL url = ApplicationConfig.host.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    public final void actionPerformed(final ActionEvent e)
    {
        dispose();
    }

    // the list below its search field, beside the details of its selected entry
    private static Component createDetailView(final JList list, final JTextField searchField)
    {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JPanel left = new JPanel(new BorderLayout(0, 5));
        left.add(searchField, BorderLayout.NORTH);
        left.add(new JScrollPane(list), BorderLayout.CENTER);
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left,
                new JScrollPane(new AddressDetailPanel(list)));
        split.setResizeWeight(0.3);
        return split;
    }

    /**
     * Shows a quote by its id.
     */
    private static final class QuoteCellRenderer extends DefaultListCellRenderer
    {
        public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            return super.getListCellRendererComponent(list, ((Assignment) value).getId(), index, isSelected, cellHasFocus);
        }
    }

    /**
     * New, edit, delete or assign: run by the dialog on its shown tab.
     */
    private static final class ManagerAction extends AbstractMenuAction
    {
        private final QuoteDialog dialog;
        private final String key;

        ManagerAction(final QuoteDialog dialog, final String key)
        {
            super(key);
            this.dialog = dialog;
            this.key = key;
        }

        public final void actionPerformed(final ActionEvent e)
        {
            dialog.perform(key);
        }
    }
}
