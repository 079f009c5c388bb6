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
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The quote database: an embedded HSQLDB file database in the user data folder holding customers,
 * sales representatives, building projects and quotes. It is opened on the first getConnection,
 * which also creates the missing tables from the schema shipped with the code, and stays open
 * until shutdown.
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
                close(connection);
            }
        }

        /**
         * Returns all stored quotes (id and document paths filled in), ordered by id; empty when
         * the database cannot be read.
         */
        public final ArrayList findAll()
        {
            final ArrayList quotes = new ArrayList();
            final Connection connection = getConnection();
            if (connection == null)
            {
                return quotes;
            }
            try
            {
                final ResultSet resultSet = connection.createStatement()
                        .executeQuery("SELECT QUOTE_ID, PDF_PATH, XML_PATH FROM QUOTE ORDER BY QUOTE_ID");
                while (resultSet.next())
                {
                    final Assignment quote = new Assignment();
                    quote.setId(resultSet.getString("QUOTE_ID"));
                    quote.setPdfPath(resultSet.getString("PDF_PATH"));
                    quote.setXmlPath(resultSet.getString("XML_PATH"));
                    quotes.add(quote);
                }
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "SQL-Error while getting Quotes! ", ex);
            }
            finally
            {
                close(connection);
            }
            return quotes;
        }

        /**
         * Stores the quote: a quote without id gets the next free number as id and a new row;
         * a quote with id is updated, or added when there is no row for it yet.
         *
         * @return true if the row was written
         */
        public final boolean store(final Assignment quote)
        {
            synchronized (Database.class)
            {
                if (quote.getId() == null)
                {
                    final String id = nextId();
                    if (id == null)
                    {
                        return false;
                    }
                    quote.setId(id);
                }
                return update(quote, true);
            }
        }

        /**
         * Writes the document paths of the quote to its row.
         *
         * @param insert true to add the row when there is none
         * @return true if exactly one row was written
         */
        public final boolean update(final Assignment quote, final boolean insert)
        {
            if (quote.getId() == null)
            {
                return false;
            }
            final Connection connection = getConnection();
            if (connection == null)
            {
                return false;
            }
            try
            {
                PreparedStatement statement = connection
                        .prepareStatement("UPDATE QUOTE SET PDF_PATH=?, XML_PATH=? WHERE QUOTE_ID=?");
                statement.setString(1, quote.getPdfPath());
                statement.setString(2, quote.getXmlPath());
                statement.setString(3, quote.getId());
                int rows = statement.executeUpdate();
                if (rows == 0 && insert)
                {
                    statement = connection.prepareStatement("INSERT INTO QUOTE VALUES (?, ?, ?)");
                    statement.setString(1, quote.getId());
                    statement.setString(2, quote.getPdfPath());
                    statement.setString(3, quote.getXmlPath());
                    rows = statement.executeUpdate();
                }
                return rows == 1;
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "SQL-Error while storing Quote! ", ex);
                return false;
            }
            finally
            {
                close(connection);
            }
        }

        /**
         * Removes the row of the quote.
         *
         * @return true if a row was removed
         */
        public final boolean remove(final Assignment quote)
        {
            final Connection connection = getConnection();
            if (connection == null || quote.getId() == null)
            {
                close(connection);
                return false;
            }
            try
            {
                final PreparedStatement statement = connection
                        .prepareStatement("DELETE FROM QUOTE WHERE QUOTE_ID=?");
                statement.setString(1, quote.getId());
                return statement.executeUpdate() == 1;
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "SQL-Error while removing Quote! ", ex);
                return false;
            }
            finally
            {
                close(connection);
            }
        }

        // The next id: one more than the largest numeric id ("1" for an empty table); null when
        // the database cannot be opened.
        private String nextId()
        {
            final Connection connection = getConnection();
            if (connection == null)
            {
                return null;
            }
            close(connection);
            long max = 0;
            final ArrayList quotes = findAll();
            for (int i = 0; i < quotes.size(); i++)
            {
                try
                {
                    max = Math.max(max, Long.parseLong(((Assignment) quotes.get(i)).getId()));
                }
                catch (NumberFormatException ex)
                {
                    // ids that are no numbers do not count
                }
            }
            return Long.toString(max + 1);
        }

        private void close(final Connection connection)
        {
            if (connection == null)
            {
                return;
            }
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
