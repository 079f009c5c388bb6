/*
 * Reads and writes rows of the CUSTOMER table, turning them into ContactInfo objects and back.
 * Every method gets its own connection from Database and closes it in a finally block, so calls
 * never share a connection. The insert, update and delete methods return a boolean. They count any
 * number of affected rows other than exactly one as a failure, and they log the SQLException
 * instead of throwing it. The read methods go through executeQuery, which returns null when no
 * connection is available or the query fails; their callers then give back an empty list or a null
 * customer.
 */
package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: Data access object for customers
 * 
 */
public final class CustomerDao
{

    /**
     * logger
     */
    private static Logger log = Logger
            .getLogger("com.belretra.commerce.order.HSqlCustomerDAO");

    /**
     * Statement um Query zu machen
     * 
     * @param strQuery
     * @return ResultSet
     */
    private static ResultSet executeQuery(String strQuery)
    {
        ResultSet rs = null;
        // A missing connection gives null at once, and callers treat that the same as a failed
        // query.
        Connection con = Database.getConnection();
        if (con == null)
        {
            return null;
        }
        try
        {
            Statement stmt = con.createStatement();
            // The result set goes through Database.detach before the finally block below closes
            // the connection; on an SQLException rs stays null.
            rs = Database.detach(stmt.executeQuery(strQuery));
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while getting SalesRepresentative-Array! ", e);
        }
        finally
        {
            try
            {
                // This runs on success and on failure alike, so each call releases the connection
                // it took.
                con.close();
            }
            catch (SQLException e1)
            {
                log.log(Level.SEVERE, "Error while closing connection!", e1);
            }
        }
        return rs;
    }

    /**
     * @param adr
     * @return boolean
     */
    public final boolean addCustomer(ContactInfo adr)
    {
        // Returns false without touching the database when no connection is available.
        Connection con = Database.getConnection();
        if (con == null)
        {
            return false;
        }
        try
        {
            // The sixteen positional placeholders follow the table's column order, because no
            // column list is given, so the setters below must keep exactly this order.
            String strQuery = "INSERT INTO CUSTOMER VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

            // build statement
            PreparedStatement stmt = con.prepareStatement(strQuery);
            // Column 1 is bound to SQL NULL rather than to adr.getId(); the other fifteen columns
            // take the contact fields in order.
            stmt.setObject(1, null);
            stmt.setString(2, adr.getName());
            stmt.setString(3, adr.getTitle());
            stmt.setString(4, adr.getAddress());
            // A null second address line is stored as an empty string; every other null field is
            // passed to setString as it is.
            stmt.setString(5, (adr.getAddress2() != null ? adr.getAddress2() : ""));
            stmt.setString(6, adr.getCompany());
            stmt.setString(7, adr.getCity());
            stmt.setString(8, adr.getPostalCode());
            stmt.setString(9, adr.getDistrict());
            stmt.setString(10, adr.getState());
            stmt.setString(11, adr.getCountry());
            stmt.setString(12, adr.getPhone());
            stmt.setString(13, adr.getFax());
            stmt.setString(14, adr.getWebsite());
            stmt.setString(15, adr.getEmail());
            stmt.setString(16, adr.getNote());

            int rows = stmt.executeUpdate();

            // Exactly one row must change. For example, a count of 0 or 2 raises an SQLException
            // here, and the catch below turns it into a false return.
            if (rows <= 0 || rows >= 2)
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:"
                        + rows);
            }

            // The summary message is only built when FINE logging is enabled.
            if (log.isLoggable(Level.FINE))
            {
                log.info("Customer " + adr.getId() + "," + "\"" + adr.getAddress() + "\""
                        + "," + "\"" + adr.getAddress2() + "\"" + " added");
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while adding Customer! ", e);
            // The finally block still closes the connection after this early return.
            return false;
        }
        finally
        {
            try
            {
                con.close();
            }
            catch (SQLException e1)
            {
                log.log(Level.SEVERE, "Error while closing connection!", e1);
            }
        }
        return true;
    }

    /**
     * @param adr
     * @return boolean
     */
    public final boolean deleteCustomer(ContactInfo adr)
    {
        // Returns false without touching the database when no connection is available.
        Connection con = Database.getConnection();
        if (con == null)
        {
            return false;
        }
        // The id is written into the SQL text as a quoted literal rather than bound as a
        // parameter.
        String strQuery = "DELETE FROM CUSTOMER WHERE (CUST_ID='" + adr.getId() + "');";

        try
        {
            Statement stmt = con.createStatement();
            int rows = stmt.executeUpdate(strQuery);
            // The same exactly-one-row rule as addCustomer applies: an id that matches no row
            // returns false.
            if (rows <= 0 || rows >= 2)
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:"
                        + rows);
            }
            if (log.isLoggable(Level.FINE))
            {
                log.info("Customer " + adr.getId() + "," + "\"" + adr.getAddress() + "\""
                        + "," + "\"" + adr.getAddress2() + "\"" + " deleted");
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while removing Customer! ", e);
            return false;
        }
        finally
        {
            try
            {
                con.close();
            }
            catch (SQLException e1)
            {
                log.log(Level.SEVERE, "Error while closing connection!", e1);
            }
        }
        return true;

    }

    /**
     * @param adr
     * @return boolean
     */
    public final boolean updateCustomer(ContactInfo adr)
    {
        Connection con = Database.getConnection();
        if (con == null)
        {
            return false;
        }
        try
        {
            // The fifteen SET placeholders are bound by position below, while the row is chosen by
            // the id written into the WHERE clause.
            String strQuery = "UPDATE CUSTOMER SET EXTERNAL_ID=?, TITLE=?, FIRST_NAME=?, "
                    + "LAST_NAME=?, COMPANY=?, STREET=?, POSTAL_CODE=?, CITY=?, STATE=?, "
                    + "COUNTRY=?, PHONE=?, FAX=?, MOBIL=?, EMAIL=?, MEMO=? " + "WHERE " + "CUST_ID='" + adr.getId() + "';";

            // build statement
            PreparedStatement stmt = con.prepareStatement(strQuery);
            // Indexes 1 to 15 match the SET list above position by position, and the getters come
            // in the same order as in addCustomer.
            stmt.setString(1, adr.getName());
            stmt.setString(2, adr.getTitle());
            stmt.setString(3, adr.getAddress());
            stmt.setString(4, (adr.getAddress2() != null ? adr.getAddress2() : ""));
            stmt.setString(5, adr.getCompany());
            stmt.setString(6, adr.getCity());
            stmt.setString(7, adr.getPostalCode());
            stmt.setString(8, adr.getDistrict());
            stmt.setString(9, adr.getState());
            stmt.setString(10, adr.getCountry());
            stmt.setString(11, adr.getPhone());
            stmt.setString(12, adr.getFax());
            stmt.setString(13, adr.getWebsite());
            stmt.setString(14, adr.getEmail());
            stmt.setString(15, adr.getNote());

            int rows = stmt.executeUpdate();

            // An id that matches no row gives a count of 0 and a false return.
            if (rows <= 0 || rows >= 2)
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:"
                        + rows);
            }

            if (log.isLoggable(Level.FINE))
            {
                log.info("Customer " + adr.getId() + "," + "\"" + adr.getAddress() + "\""
                        + "," + "\"" + adr.getAddress2() + "\"" + " updated");
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while updateing Customer! ", e);
            return false;
        }
        finally
        {
            try
            {
                con.close();
            }
            catch (SQLException e1)
            {
                log.log(Level.SEVERE, "Error while closing connection!", e1);
            }
        }
        return true;
    }

    /**
     * @return ArrayList
     */
    public final ArrayList getAllCustomers()
    {
        // count records how many rows were read; the method uses it only to choose what to return.
        int count = 0;
        ArrayList customer = new ArrayList();
        String strQuery = "SELECT * FROM CUSTOMER;";
        ResultSet rs = executeQuery(strQuery);
        try
        {
            // A null result set from executeQuery skips the loop, so an empty list comes back.
            while (rs != null && rs.next())
            {
                // Each row becomes a ContactInfo built from sixteen columns, with CUST_ID read as
                // an int and the rest as strings.
                customer.add(new ContactInfo(rs.getInt("CUST_ID"), rs
                        .getString("EXTERNAL_ID"), rs.getString("TITLE"), rs
                        .getString("FIRST_NAME"), rs.getString("LAST_NAME"), rs
                        .getString("COMPANY"), rs.getString("STREET"), rs
                        .getString("POSTAL_CODE"), rs.getString("CITY"), rs
                        .getString("STATE"), rs.getString("COUNTRY"), rs
                        .getString("PHONE"), rs.getString("FAX"), rs
                        .getString("MOBIL"), rs.getString("EMAIL"), rs.getString("MEMO")));
                count++;
            }
        }
        catch (SQLException e)
        {
            // If reading fails midway, the rows already added are kept and returned.
            log
                    .log(Level.SEVERE, "SQL-Error while getting Customer-Array! ", e);
        }
        // With no rows read, a new empty list is returned, so callers never receive null.
        if (count == 0)
        {
            return new ArrayList();
        }
        else
        {
            return customer;
        }
    }

    /**
     * @param id
     * @return ContactInfo
     */
    public final ContactInfo getCustomer(int id)
    {
        ContactInfo customer = null;
        // The int id is written into the SQL text as a quoted literal.
        String strQuery = "SELECT * FROM CUSTOMER WHERE CUST_ID='" + id + "';";
        ResultSet rs = executeQuery(strQuery);
        try
        {
            // Only the first row is used; any further matches are ignored.
            if (rs != null && rs.next())
            {
                customer = new ContactInfo(rs.getInt("CUST_ID"), rs
                        .getString("EXTERNAL_ID"), rs.getString("TITLE"), rs
                        .getString("FIRST_NAME"), rs.getString("LAST_NAME"), rs
                        .getString("COMPANY"), rs.getString("STREET"), rs
                        .getString("POSTAL_CODE"), rs.getString("CITY"), rs
                        .getString("STATE"), rs.getString("COUNTRY"), rs
                        .getString("PHONE"), rs.getString("FAX"), rs.getString("MOBIL"), rs
                        .getString("EMAIL"), rs.getString("MEMO"));
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while getting BuildingProject! (SQL-Error:"
                    + e.getSQLState() + ")", e);

        }
        // Null here means no matching row, no connection, or a failed query.
        return customer;
    }
}
