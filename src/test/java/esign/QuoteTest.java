/*
 * Checks how quotes are written and read as XML with the client's aliases and converters, on a
 * database kept in a temporary folder. setUp builds this XStream before each test, and tearDown
 * shuts the database down. QuoteRecordConverter receives the database and a message log. The tests
 * count the log's entries to see whether a quote's customer was found in the database. Two further
 * tests check the steps of a catalog price scale and the sort order of two comparators.
 */
package esign;

import static org.junit.Assert.*;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuoteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects the messages QuoteRecordConverter reports while reading; the tests count its
     * entries.
     */
    private final MessageLog messages = new MessageLog();
    private XStream xs;

    /** The quote part of ParkettstudioClient.configureXStream, on a database in a temp folder. */
    @Before
    public void setUp() {
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
        xs = XMLUtilities.createXStream();
        SafeCollectionConverter.register(xs);
        xs.alias("Quote", Assignment.class);
        xs.registerConverter(new AssignmentConverter());
        xs.alias("Customer", ContactInfo.class);
        xs.alias("BuildingProject", BuildingProject.class);
        xs.alias("SalesRepresentative", Individual.class);
        xs.registerConverter(new QuoteRecordConverter(new Database(), messages,
                new DefaultMessageResources(ApplicationConfig.current)));
        xs.alias("Section", QuoteSection.class);
        xs.registerConverter(new SectionConverter());
        xs.alias("QuoteLine", LineItem.class);
        xs.alias("FSQuoteLine", FloorQuoteLine.class);
        xs.registerConverter(new QuoteLineConverter());
    }

    @After
    public void tearDown() {
        Database.shutdown();
        System.clearProperty("test.appfolder");
    }

    /**
     * Customers differ only in id and the two name fields. The other fields are fixed, so the XML
     * written from them is the same every time.
     */
    private static ContactInfo customer(int id, String first, String last) {
        return new ContactInfo(id, "K-1", "Dr.", first, last, "Holz AG", "Main St 1", "8000",
                "Zurich", "ZH", "CH", null, null, null, null, "memo");
    }

    /**
     * Builds a representative from XML. The address element holds the first name and address2 the
     * last, which the comparator test reads back through getFirstName and getLastName.
     */
    private Individual rep(String first, String last, String company) {
        return (Individual) xs.fromXML("<SalesRepresentative><address>" + first + "</address><address2>"
                + last + "</address2><company>" + company + "</company></SalesRepresentative>");
    }

    private static Assignment quote(ContactInfo customer) {
        Assignment quote = new Assignment();
        quote.setId("Q-1");
        // A fixed instant, so the written date is the same on every run.
        quote.setCreationDate(new Date(1200000000000L));
        quote.setCustomer(customer);
        // 686.25 is 12.5 × 54.90, the floor line alone.
        quote.setSubTotal(new BigDecimal("686.25"));
        quote.setFirstTextSection("Dear customer");
        FloorQuoteLine line = new FloorQuoteLine();
        line.setName("Oak Natur plank");
        line.setQuantity(new BigDecimal("12.5"));
        line.setUnitPrice(new BigDecimal("54.90"));
        line.setUnit("m2");
        line.setEnabled(true);
        QuoteSection section = new QuoteSection();
        section.setTitle("Living room");
        section.addLine(line);
        section.addLine(new LineItem(3, "S-1", "Skirting", new BigDecimal("8.90"), "pc",
                new BigDecimal("4"), "CHF", null, null, null));
        quote.addSection(section);
        return quote;
    }

    @Test
    public void quoteIsReadBackAsWritten() {
        String xml = xs.toXML(quote(customer(0, "Anna", "Meier")));
        Assignment back = (Assignment) xs.fromXML(xml);

        // Comparing written strings checks every field the converters write, including each line's
        // class through its alias.
        assertEquals(xml, xs.toXML(back));
        QuoteSection section = (QuoteSection) back.getSections().get(0);
        assertTrue(section.getLines().get(0) instanceof FloorQuoteLine);
        assertFalse(section.getLines().get(1) instanceof FloorQuoteLine);
        // the customer is not in the (empty) database: the document's copy is kept, with a message
        assertEquals("Meier", back.getCustomer().getAddress2());
        assertEquals(1, messages.size());
    }

    @Test
    public void storedCustomerIsReadWithItsCurrentData() {
        CustomerDao dao = new CustomerDao();
        assertTrue(dao.addCustomer(customer(0, "Anna", "Meier")));
        // The store assigns the id, so it is read from the stored list before the update changes
        // the last name.
        int id = ((ContactInfo) dao.getAllCustomers().get(0)).getId();
        assertTrue(dao.updateCustomer(customer(id, "Anna", "Huber")));

        // The written quote still carries the old last name. Reading it back must give the stored
        // one and add no message.
        Assignment back = (Assignment) xs.fromXML(xs.toXML(quote(customer(id, "Anna", "Meier"))));

        assertEquals("Huber", back.getCustomer().getAddress2());
        assertEquals(0, messages.size());
    }

    @Test
    public void priceScaleFromCatalogGivesPriceOfReachedStep() {
        XStream catalog = new Catalog().getXStream();
        catalog.alias("PriceScale", PriceScale.class);
        catalog.registerConverter(new PriceScaleConverter(null, null, catalog.getMapper()));
        PriceScale scale = (PriceScale) catalog.fromXML("<PriceScale key=\"oak\" name=\"Oak\"><entries>"
                + "<entry value=\"54.90\"/><entry condition=\"50\" value=\"49.90\"/>"
                + "<entry condition=\"10\" value=\"52.00\"/></entries></PriceScale>");

        // The entries are not in order: one has no condition, and steps start at 10 and at 50. A
        // quantity takes the price of the highest step it reaches: 9.5 is below 10 and gives
        // 54.90, 10 reaches the 10 step and gives 52.00, and 75 reaches the 50 step and gives
        // 49.90.
        assertEquals(new BigDecimal("54.90"), scale.getPrice(new BigDecimal("9.5")));
        assertEquals(new BigDecimal("52.00"), scale.getPrice(new BigDecimal("10")));
        assertEquals(new BigDecimal("49.90"), scale.getPrice(new BigDecimal("75")));
    }

    @Test
    public void comparatorsSortLastThenFirstName() {
        List customers = new ArrayList(Arrays.asList(customer(1, "Anna", "Meier"),
                customer(2, "Zoe", "Huber"), customer(3, "Max", "Huber")));
        // Sorting is by last name, then first name. The two customers sharing a last name come
        // first, ordered by first name.
        Collections.sort(customers, new ItemOrderComparator());
        assertEquals("Max", ((ContactInfo) customers.get(0)).getAddress());
        assertEquals("Zoe", ((ContactInfo) customers.get(1)).getAddress());

        List reps = new ArrayList(Arrays.asList(rep("Ugo", "Rossi", "A"), rep("Eva", "Rossi", "B"),
                rep("Tim", "Bauer", "C")));
        // Representatives sort the same way. Company does not decide the order; the two sharing a
        // last name are ordered by first name.
        Collections.sort(reps, new EntryComparator());
        assertEquals("Bauer", ((Individual) reps.get(0)).getLastName());
        assertEquals("Eva", ((Individual) reps.get(1)).getFirstName());
    }
}
