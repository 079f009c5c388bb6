/*
 * Tests the database access objects against a database created for each test. Before each test the
 * "test.appfolder" system property is set to that test's temporary folder and cached tables are
 * chosen, and after it the database is shut down and the property cleared, so no test sees
 * another's rows. The tests cover adding, reading, updating, listing and deleting customers and
 * building projects, and finding a quote row again after the database has been shut down and
 * reopened.
 */
package esign;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void pointDataFolderAtTemp() throws Exception {
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
        // The table type is set before any table is created, so every table is created as a cached
        // table.
        new Database().setTableType(Database.CACHED_TABLES);
    }

    @After
    public void closeDatabase() {
        // Shut down before the property is cleared, so the next test opens a new database in its
        // own folder.
        Database.shutdown();
        System.clearProperty("test.appfolder");
    }

    /**
     * The values are positional; read back, the last name is returned by getAddress2, the street
     * by getCity and the city by getDistrict, which the assertions below rely on.
     */
    private static ContactInfo customer(int id, String lastName, String city) {
        return new ContactInfo(id, "K-1", "Dr.", "Anna", lastName, "Holz AG", "Main St 1", "8000",
                city, "ZH", "CH", "01", "02", "03", "a@b.c", "memo");
    }

    @Test
    public void customerAddGetUpdateListDelete() {
        CustomerDao dao = new CustomerDao();
        // The id 0 passed in is not kept; the real id is taken from the listed row.
        assertTrue(dao.addCustomer(customer(0, "Meier", "Zurich")));
        List all = dao.getAllCustomers();
        assertEquals(1, all.size());
        int id = ((ContactInfo) all.get(0)).getId();

        ContactInfo read = dao.getCustomer(id);
        assertEquals("Meier", read.getAddress2());
        assertEquals("Main St 1", read.getCity());
        assertEquals("Zurich", read.getDistrict());

        assertTrue(dao.updateCustomer(customer(id, "Muller", "Bern")));
        assertEquals("Bern", dao.getCustomer(id).getDistrict());
        assertEquals(1, dao.getAllCustomers().size());

        // Deleting a second time returns false because no row matches any more.
        assertTrue(dao.deleteCustomer(read));
        assertNull(dao.getCustomer(id));
        assertTrue(dao.getAllCustomers().isEmpty());
        assertFalse(dao.deleteCustomer(read));
    }

    @Test
    public void buildingProjectInsertFindUpdateDelete() {
        BuildingProjectDAO dao = new BuildingProjectDAO();
        // A null name is stored and read back as an empty string.
        assertTrue(dao.insert(new BuildingProject(0, "P-7", null, "Lake Rd 2", "6000", "Lucerne", "LU", "CH", "")));
        List all = dao.findAll();
        assertEquals(1, all.size());
        BuildingProject read = (BuildingProject) all.get(0);
        assertEquals("", read.getName());

        assertTrue(dao.update(new BuildingProject(read.getId(), "P-7", "Villa", "Lake Rd 2", "6000", "Lucerne", "LU", "CH", "x")));
        assertEquals("Villa", dao.findById(read.getId()).getName());

        assertTrue(dao.delete(read));
        assertNull(dao.findById(read.getId()));
        assertTrue(dao.findAll().isEmpty());
        assertFalse(dao.delete(read));
        // Updating a deleted project returns false instead of inserting it again.
        assertFalse(dao.update(read));
    }

    @Test
    public void quoteIsFoundAfterReopen() throws Exception {
        Connection con = Database.getConnection();
        // The QUOTE table takes three columns in the order id, PDF path and XML path.
        PreparedStatement st = con.prepareStatement("INSERT INTO QUOTE VALUES (?, ?, ?)");
        st.setString(1, "Q1");
        st.setString(2, "pdf/Q1.pdf");
        st.setString(3, "database/xml/Q1.xml");
        assertEquals(1, st.executeUpdate());
        con.close();
        // After shutdown, a new Database reopens the files in the same folder, so the committed
        // row must still be there.
        Database.shutdown();

        Assignment quote = new Database().getQuoteTable().find("Q1");
        assertEquals("Q1", quote.getId());
        assertEquals("database/xml/Q1.xml", quote.getXmlPath());
        // An unknown id gives null rather than an exception.
        assertNull(new Database().getQuoteTable().find("Q2"));
    }
}
