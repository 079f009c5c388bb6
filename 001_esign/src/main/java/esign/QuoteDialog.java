package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * The quote manager: lists the stored quotes, from which one is loaded, and the customers and
 * building projects of the quote database, each with the details of the selected entry.
 */
public final class QuoteDialog extends JDialog implements ActionListener
{
    static Logger log = Logger.getLogger("com.belretra.commerce.quote.QuoteManagerDialog");

    /** loads the chosen quote */
    final QuoteLoader loader;

    private final Database database;
    private final EntryListModel quotes = new EntryListModel();
    private final EntryListModel customers = new EntryListModel();
    private final EntryListModel projects = new EntryListModel();
    private final JList quoteList = new JList(quotes);
    private final JButton closeButton = new JButton(ApplicationConfig.getLocalizedString("CLOSE"));

    public QuoteDialog(final Frame owner, final Database database, final QuoteLoader loader)
    {
        super(owner, ApplicationConfig.getLocalizedString("QuoteManagerDialog.title"), true);
        this.database = database;
        this.loader = loader;

        quoteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        quoteList.setCellRenderer(new QuoteCellRenderer());
        final JList customerList = new JList(customers);
        customerList.setCellRenderer(new TypedCellRenderer(3));
        final JList projectList = new JList(projects);
        projectList.setCellRenderer(new TypedCellRenderer(2));

        final JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(ApplicationConfig.getLocalizedString("QuoteManagerDialog.quotes"), new JScrollPane(quoteList));
        tabs.addTab(ApplicationConfig.getLocalizedString("QuoteManagerDialog.customers"), createDetailView(customerList));
        tabs.addTab(ApplicationConfig.getLocalizedString("QuoteManagerDialog.projects"), createDetailView(projectList));

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new LoadQuoteAction(this)));
        closeButton.addActionListener(this);
        buttons.add(closeButton);

        final JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(tabs, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        refreshLists();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Reads the lists again from the database.
     */
    public final void refreshLists()
    {
        quotes.setList(database.getQuoteTable().findAll());
        final ArrayList allCustomers = new CustomerDao().getAllCustomers();
        try
        {
            Collections.sort(allCustomers, new ItemOrderComparator());
        }
        catch (NullPointerException e)
        {
            // a customer without name: keep the order of the database
            log.log(Level.FINE, "Customers not sorted", e);
        }
        customers.setList(allCustomers);
        projects.setList(new BuildingProjectDAO().findAll());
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

    // the list beside the details of its selected entry
    private static Component createDetailView(final JList list)
    {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list),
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
}
