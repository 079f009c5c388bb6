package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access object for sales representatives (Individual), kept in SALES_REPRESENTATIVE as the
 * customers are kept in CUSTOMER (same columns, same getters).
 */
public final class SalesRepresentativeDao
{
    // logging
    private static Logger log = Logger
            .getLogger("com.belretra.commerce.order.HSqlSalesRepresentativeDAO");

    /**
     * @return false when there is no connection, the statement fails or not one row was added
     */
    public final boolean addSalesRepresentative(Individual rep)
    {
        return execute("INSERT INTO SALES_REPRESENTATIVE VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                rep, true, false, "adding");
    }

    /**
     * @return false when there is no connection, the statement fails or not one row was changed
     */
    public final boolean updateSalesRepresentative(Individual rep)
    {
        return execute("UPDATE SALES_REPRESENTATIVE SET EXTERNAL_ID=?, TITLE=?, FIRST_NAME=?, "
                + "LAST_NAME=?, COMPANY=?, STREET=?, POSTAL_CODE=?, CITY=?, STATE=?, "
                + "COUNTRY=?, PHONE=?, FAX=?, MOBIL=?, EMAIL=?, MEMO=? WHERE REP_ID=?", rep, true,
                true, "updating");
    }

    /**
     * @return false when there is no connection, the statement fails or not one row was removed
     */
    public final boolean deleteSalesRepresentative(Individual rep)
    {
        return execute("DELETE FROM SALES_REPRESENTATIVE WHERE REP_ID=?", rep, false, true, "removing");
    }

    /**
     * @return all sales representatives; empty when the database cannot be read
     */
    public final ArrayList getAllSalesRepresentatives()
    {
        ArrayList reps = new ArrayList();
        Connection con = Database.getConnection();
        if (con == null)
        {
            return reps;
        }
        try
        {
            ResultSet rs = con.prepareStatement("SELECT * FROM SALES_REPRESENTATIVE").executeQuery();
            while (rs.next())
            {
                reps.add(new Individual(rs.getInt("REP_ID"), rs.getString("EXTERNAL_ID"), rs
                        .getString("TITLE"), rs.getString("FIRST_NAME"), rs
                        .getString("LAST_NAME"), rs.getString("COMPANY"), rs.getString("STREET"),
                        rs.getString("POSTAL_CODE"), rs.getString("CITY"), rs.getString("STATE"),
                        rs.getString("COUNTRY"), rs.getString("PHONE"), rs.getString("FAX"), rs
                                .getString("MOBIL"), rs.getString("EMAIL"), rs.getString("MEMO")));
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while getting SalesRepresentative-Array! ", e);
        }
        finally
        {
            close(con);
        }
        return reps;
    }

    // Runs the statement with the fields in the column order (withFields), then the id (withId) as
    // parameters. Exactly one row must be affected.
    private static boolean execute(String strQuery, Individual rep, boolean withFields,
            boolean withId, String what)
    {
        Connection con = Database.getConnection();
        if (con == null)
        {
            return false;
        }
        try
        {
            PreparedStatement stmt = con.prepareStatement(strQuery);
            int n = 0;
            if (withFields)
            {
                String[] values = QuoteRecordConverter.values(rep);
                // as for customers, a missing last name is stored as an empty string
                if (values[3] == null)
                {
                    values[3] = "";
                }
                for (; n < values.length; n++)
                {
                    stmt.setString(n + 1, values[n]);
                }
            }
            if (withId)
            {
                stmt.setInt(n + 1, rep.getId());
            }
            int rows = stmt.executeUpdate();
            if (rows != 1)
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:" + rows);
            }
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "SQL-Error while " + what + " SalesRepresentative! ", e);
            return false;
        }
        finally
        {
            close(con);
        }
        return true;
    }

    private static void close(Connection con)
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
}
