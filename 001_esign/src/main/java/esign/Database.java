package esign;

import com.belretra.util.AppFolders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The quote database: an embedded HSQLDB file database in the user data folder holding customers,
 * building projects and quotes. It is opened on the first getConnection, which also creates the
 * missing tables from the schema shipped with the code, and stays open until shutdown.
 */
public final class Database
{
    // logging
    private static Logger log = Logger.getLogger("com.belretra.commerce.order.HSqlDatabase");

    /** Table kinds for setTableType: tables held in memory, or cached on disk. */
    public static final int MEMORY_TABLES = 1;
    public static final int CACHED_TABLES = 2;

    // schema resource and database files (below the user data folder)
    private static final String SCHEMA = "/esign/database.sql";
    private static final String FILES = "database/quotes";

    // kind of the tables created on first use
    private static int tableType = MEMORY_TABLES;

    // URL of the open database; null until first use and after shutdown
    private static String url;

    private final QuoteTable quoteTable = new QuoteTable();

    public Database()
    {
    }

    /**
     * Sets the kind (MEMORY_TABLES or CACHED_TABLES) of the tables created when the database is
     * first used. Existing tables keep their kind.
     */
    public final void setTableType(final int type)
    {
        tableType = type;
    }

    public final QuoteTable getQuoteTable()
    {
        return quoteTable;
    }

    /**
     * Hands out a new connection that the caller closes. Returns null when the database cannot be
     * opened.
     */
    public static synchronized Connection getConnection()
    {
        try
        {
            if (url == null)
            {
                // HSQLDB would otherwise replace the program's logging configuration
                if (System.getProperty("hsqldb.reconfig_logging") == null)
                {
                    System.setProperty("hsqldb.reconfig_logging", "false");
                }
                Class.forName("org.hsqldb.jdbc.JDBCDriver");
                final String fileUrl = "jdbc:hsqldb:file:" + AppFolders.getPath(35, FILES);
                final Connection connection = DriverManager.getConnection(fileUrl, "SA", "");
                try
                {
                    createTables(connection);
                }
                finally
                {
                    connection.close();
                }
                url = fileUrl;
            }
            return DriverManager.getConnection(url, "SA", "");
        }
        catch (Exception ex)
        {
            log.log(Level.SEVERE, "Error while opening the quote database!", ex);
            return null;
        }
    }

    /**
     * Closes the database (written to its files). The next getConnection opens it again.
     */
    public static synchronized void shutdown()
    {
        if (url == null)
        {
            return;
        }
        try
        {
            final Connection connection = DriverManager.getConnection(url, "SA", "");
            connection.createStatement().execute("SHUTDOWN");
            connection.close();
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE, "Error while shutting down the quote database!", ex);
        }
        url = null;
    }

    /**
     * Copies a result into a disconnected row set that stays readable after its connection is
     * closed.
     */
    static ResultSet detach(final ResultSet resultSet) throws SQLException
    {
        final CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
        rows.populate(resultSet);
        return rows;
    }

    // Runs the schema statements (separated by ';', '--' comment lines skipped).
    private static void createTables(final Connection connection) throws SQLException, IOException
    {
        final Statement statement = connection.createStatement();
        statement.execute("SET DATABASE DEFAULT TABLE TYPE "
                + (tableType == CACHED_TABLES ? "CACHED" : "MEMORY"));
        final InputStream in = Database.class.getResourceAsStream(SCHEMA);
        if (in == null)
        {
            throw new IOException("Schema not found: " + SCHEMA);
        }
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            StringBuffer sql = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().startsWith("--"))
                {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";"))
                {
                    statement.execute(sql.toString());
                    sql = new StringBuffer();
                }
            }
        }
        finally
        {
            reader.close();
            statement.close();
        }
    }

    /**
     * The QUOTE table: one row per stored quote with the paths of its PDF and XML document.
     */
    public static final class QuoteTable
    {
        QuoteTable()
        {
        }

        /**
         * Returns the quote with the given id (id and document paths filled in), or null when there
         * is none or the database cannot be read.
         */
        public final Assignment find(final String id)
        {
            final Connection connection = getConnection();
            if (connection == null)
            {
                return null;
            }
            try
            {
                final PreparedStatement statement = connection
                        .prepareStatement("SELECT PDF_PATH, XML_PATH FROM QUOTE WHERE QUOTE_ID=?");
                statement.setString(1, id);
                final ResultSet resultSet = statement.executeQuery();
                if (!resultSet.next())
                {
                    return null;
                }
                final Assignment quote = new Assignment();
                quote.setId(id);
                quote.setPdfPath(resultSet.getString("PDF_PATH"));
                quote.setXmlPath(resultSet.getString("XML_PATH"));
                return quote;
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "SQL-Error while getting Quote! ", ex);
                return null;
            }
            finally
            {
                try
                {
                    connection.close();
                }
                catch (SQLException ex)
                {
                    log.log(Level.SEVERE, "Error while closing connection!", ex);
                }
            }
        }
    }
}
