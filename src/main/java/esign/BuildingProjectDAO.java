/*
 * Reads and writes BuildingProject records in the BUILDING_PROJECT table. Every public method gets
 * its own connection from Database.getConnection and closes it in a finally block, so no
 * connection is shared between calls. The write methods (insert, update, delete) accept exactly
 * one affected row, turn any other count into an SQLException, and report every failure as false
 * after logging it. The read methods go through executeQuery and map each row to a BuildingProject
 * from the same nine columns. findAll yields an empty list and findById yields null when nothing
 * can be read.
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

public final class BuildingProjectDAO
{
    // logging
    private static Logger log = Logger.getLogger("com.belretra.commerce.order.HSqlBuildingProjectDAO");
    
    // methods
    
    private static ResultSet executeQuery(final String query)
    {
        // get connection
        final Connection connection = Database.getConnection();
        // Returns null both when no connection is available and when the query fails, so callers
        // must treat null as "no rows".
        if (connection == null)
        {
            return null;
        }

        ResultSet result = null;
        try
        {
            // execute the query
            final Statement statement = connection.createStatement();
            // The result set is passed through Database.detach while the connection is still open;
            // the finally block below then closes the connection before the result is returned.
            result = Database.detach(statement.executeQuery(query));
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE , "SQL-Error while getting BuildingProject-Array! " , ex);
        }
        finally
        {
            try
            {
                connection.close();
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE , "Error while closing connection!" , ex);
            }
        }
        return result;
    }
    
    /**
     * Binds the nine columns in table order. The first column always receives SQL NULL, and the
     * remaining values come from the BuildingProject getters.
     */
    public final boolean insert(final BuildingProject buildingProject)
    {
        // get connection
        final Connection connection = Database.getConnection();
        if (connection == null)
        {
            return false;
        }
        
        try
        {
            // create statement
            final PreparedStatement statement = connection.prepareStatement("INSERT INTO BUILDING_PROJECT VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");
            
            // set values
            statement.setObject(1 , null);
            statement.setString(2 , buildingProject.getExternalId());
            // A null name is stored as an empty string; the other fields are passed as given, null
            // included.
            statement.setString(3 , buildingProject.getName() != null ? buildingProject.getName() : "");
            statement.setString(4 , buildingProject.getStreet());
            statement.setString(5 , buildingProject.getPostalCode());
            statement.setString(6 , buildingProject.getCity());
            statement.setString(7 , buildingProject.getState());
            statement.setString(8 , buildingProject.getCountry());
            statement.setString(9 , buildingProject.getMemo());
            
            // execute the query
            int rows;
            // Only rows == 1 passes this test. A count of 0 or 2 raises an SQLException, which the
            // catch below turns into a false result.
            if (!((rows = statement.executeUpdate()) > 0 && rows < 2))
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:" + rows);
            }
            // The message string is built only when FINE logging is enabled.
            if (log.isLoggable(Level.FINE))
            {
                log.info("BuildingProject " + buildingProject.getId() + ",\"" + buildingProject.getName() + "\",\"" + buildingProject.getStreet() + "\" added");
            }
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE , "SQL-Error while adding BuildingProject! " , ex);
            // Failures reach the caller only through the return value; no exception escapes.
            return false;
        }
        finally
        {
            try
            {
                // The connection is closed on every path, including after a caught SQLException. A
                // failure to close is only logged and does not change the returned value.
                connection.close();
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE , "Error while closing connection!" , ex);
            }
        }
        return true;
    }
    
    /**
     * Returns false when no connection is available, when the statement fails, or when the delete
     * does not affect exactly one row.
     */
    public final boolean delete(final BuildingProject buildingProject)
    {
        // get connection
        final Connection connection = Database.getConnection();
        if (connection == null)
        {
            return false;
        }
        
        // create query
        final String query = "DELETE FROM BUILDING_PROJECT WHERE (BP_ID='" + buildingProject.getId() + "');";
        
        try
        {
            // execute the query
            final Statement statement = connection.createStatement();
            int rows;
            // Applies the same exactly-one-row rule as insert, so deleting an id that matches no
            // row returns false.
            if (!((rows = statement.executeUpdate(query)) > 0 && rows < 2))
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:" + rows);
            }
            if (log.isLoggable(Level.FINE))
            {
                log.info("BuildingProject " + buildingProject.getId() + ",\"" + buildingProject.getName() + "\",\"" + buildingProject.getStreet() + "\" deleted");
            }
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE , "SQL-Error while removing BuildingProject! " , ex);
            return false;
        }
        finally
        {
            try
            {
                connection.close();
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE , "Error while closing connection!" , ex);
            }
        }
        return true;
    }
    
    /**
     * Returns false when no connection is available, when the statement fails, or when the update
     * does not affect exactly one row.
     */
    public final boolean update(final BuildingProject buildingProject)
    {
        // get connection
        final Connection connection = Database.getConnection();
        if (connection == null)
        {
            return false;
        }
        try
        {
            // create statement
            final PreparedStatement statement = connection.prepareStatement("UPDATE BUILDING_PROJECT SET EXTERNAL_ID=?, NAME=?, STREET=?, POSTAL_CODE=?, CITY=?, STATE=?, COUNTRY=?, MEMO=?" + " WHERE BP_ID='" + buildingProject.getId() + "';");
            
            // set values
            statement.setString(1 , buildingProject.getExternalId());
            // The parameter numbers are one lower than in insert because the id is not in the SET
            // list; it is matched in the WHERE clause instead.
            statement.setString(2 , buildingProject.getName() != null ? buildingProject.getName() : "");
            statement.setString(3 , buildingProject.getStreet());
            statement.setString(4 , buildingProject.getPostalCode());
            statement.setString(5 , buildingProject.getCity());
            statement.setString(6 , buildingProject.getState());
            statement.setString(7 , buildingProject.getCountry());
            statement.setString(8 , buildingProject.getMemo());
            
            // execute the query
            int rows;
            // An id that matches no row gives rows == 0 and therefore a false result.
            if (!((rows = statement.executeUpdate()) > 0 && rows < 2))
            {
                throw new SQLException("Query affected more or less then 1 row! (Rows:" + rows);
            }
            if (log.isLoggable(Level.FINE))
            {
                log.info("BuildingProject " + buildingProject.getId() + ",\"" + buildingProject.getName() + "\",\"" + buildingProject.getStreet() + "\" updated");
            }
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE , "SQL-Error while updateing BuildingProject! " , ex);
            return false;
        }
        finally
        {
            try
            {
                connection.close();
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE , "Error while closing connection!" , ex);
            }
        }
        return true;
    }
    
    /**
     * Returns a raw list of BuildingProject objects. A missing connection or a failed query yields
     * an empty list.
     */
    public final ArrayList findAll()
    {
        // create result
        final ArrayList result = new ArrayList();
        
        // execute the query
        final String query = "SELECT * FROM BUILDING_PROJECT;";
        final ResultSet resultSet = executeQuery(query);
        int rowCount = 0;
        try
        {
            // The null check covers executeQuery's failure result, so a failed query simply skips
            // the loop.
            while (resultSet != null && resultSet.next())
            {
                // create object from result set
                final BuildingProject buildingProject = new BuildingProject(resultSet.getInt("BP_ID"), resultSet.getString("EXTERNAL_ID"), resultSet.getString("NAME"), resultSet.getString("STREET"), resultSet.getString("POSTAL_CODE"), resultSet.getString("CITY"), resultSet.getString("STATE"), resultSet.getString("COUNTRY"), resultSet.getString("MEMO"));
                
                // add to result
                result.add(buildingProject);
                
                // increment row counter
                rowCount++;
            }
        }
        catch (SQLException ex)
        {
            // If reading fails partway, the rows read so far stay in the result and are returned.
            log.log(Level.SEVERE , "SQL-Error while getting BuildingProject! " , ex);
        }
        if (rowCount == 0)
        {
            return new ArrayList();
        }
        return result;
    }
    
    /**
     * Returns null when there is no connection, no matching row, or an SQLException while reading.
     * If several rows match, only the first one is used.
     */
    public final BuildingProject findById(final int id)
    {
        BuildingProject result = null;
        
        // create query
        String query;
        query = "SELECT * FROM BUILDING_PROJECT WHERE BP_ID='" + id + "';";
        
        // execute query
        final ResultSet resultSet = executeQuery(query);
        
        try
        {
            // check for null
            if (resultSet == null || !resultSet.next())
            {
                // no object found for given id
                return null;
            }
            
            // create result object from result
            result = new BuildingProject(resultSet.getInt("BP_ID"), resultSet.getString("EXTERNAL_ID"), resultSet.getString("NAME"), resultSet.getString("STREET"), resultSet.getString("POSTAL_CODE"), resultSet.getString("CITY"), resultSet.getString("STATE"), resultSet.getString("COUNTRY"), resultSet.getString("MEMO"));
        }
        catch (SQLException ex)
        {
            log.log(Level.SEVERE , "SQL-Error while getting BuildingProject! (SQL-Error:" + ex.getSQLState() + ")" , ex);
        }
        return result;
    }
}
