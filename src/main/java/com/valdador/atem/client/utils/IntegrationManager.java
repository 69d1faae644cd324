/*
 * Static JDBC helpers for an external database described by ExternalDBConf. connectToExternalDB
 * opens a connection, the three execute methods run SQL text as given on the caller's connection,
 * and disconnect closes it. The caller owns the connection across these calls: the execute methods
 * close only their own Statement. Each execute method first switches the connection to
 * READ_UNCOMMITTED when the driver reports support, and that setting stays on the connection for
 * later calls.
 */
package com.valdador.atem.client.utils;

import com.plusmpm.CUF.database.externalDBConf.ExternalDBConf;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class IntegrationManager {

    public static Logger log = Logger.getLogger(IntegrationManager.class);

    public static String _eksport_pascom = "eksport_pascom";

    /**
     * Uzyskanie polaczenia z bazą zewnętrzną
     *
     * @return Connection
     * @throws Exception
     */
    public static Connection connectToExternalDB(ExternalDBConf conParamsList) throws Exception {
        Connection con = null;

        String url = conParamsList.getUrl();
        String driver = conParamsList.getDriver();
        String login = conParamsList.getLogin();
        String password = conParamsList.getPassword();

        // Zaladuj driver
        try {
            // A null driver skips explicit loading and relies on DriverManager already knowing one
            // for the URL. A class that fails to load is only logged, and the connection attempt
            // still goes ahead.
            if (driver != null) {
                Class.forName(driver);
            }
        } catch (Exception e) {
            log.debug("Niepoprawny sterownik");
            log.error(e.getMessage(), e);
        }

        try {
            // Polacz z bazą zewnętrzną
            con = DriverManager.getConnection(url, login, password);
            // A connection reported as closed is treated as a failure and turned into an
            // exception.
            if (con.isClosed() || con == null) {
                log.error("Brak polaczenia z zewnetrzna baza danych");
                throw new Exception("Nie można nawiazac polaczenia z baza");
            }

            log.info("Uzyskano polaczenie z " + url);

            return con;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Zamkniecie połączenia z bazą
     *
     * @param con
     */
    public static void disconnect(Connection con) {
        // Null or already closed connections are left alone, and close errors are only logged, so
        // this can be called in any cleanup path.
        try {
            if (con != null && !con.isClosed()) {
                con.close();
                log.info("Polaczenie z baza zamkniete");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The SQL is executed as literal text with no parameters, so values must already be embedded
     * by the caller. The affected row count is only logged, not returned.
     */
    public static void executeUpdateQuery(Connection con, String sQuery) throws Exception {
        Statement stmt = null;

        try {
            DatabaseMetaData metaData = con.getMetaData();
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            stmt = con.createStatement();
            int affected = stmt.executeUpdate(sQuery);
            log.debug("Affected records: " + affected);

        } catch (Exception e) {
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

	/**
	 * Asks the driver for generated keys and reads the first key column of each returned row.
	 * Because the loop overwrites sID, the last key wins: an insert generating keys 7 and 8
	 * returns "8". When no key is returned the result is an empty string.
	 */
	public static String executeUpdateQueryReturnId(Connection con, String sQuery) throws Exception {
		Statement stmt = null;
		String sID = "";
		
        try {
            DatabaseMetaData metaData = con.getMetaData();
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            stmt = con.createStatement();
            int affected = stmt.executeUpdate(sQuery, Statement.RETURN_GENERATED_KEYS);
            
            //Get id of last inserted element
        	ResultSet rs = stmt.getGeneratedKeys();
        	while (rs.next())
        	{
        		sID = rs.getString(1);
        	}
            
            log.debug("Affected records: " +affected);

        } catch (Exception e) {
        	throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return sID;
    }	
	
    /**
     * Each row becomes a map from column name to string value, and SQL NULL is stored as "", so
     * callers cannot tell NULL from an empty string. Values are read by name, so a select with two
     * columns of the same name yields one map entry. No rows gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> executeQuery(Connection con, String query) throws Exception {
        log.trace("************************* executeQuery(Connection, query=" + query + ") ********************");

        ArrayList<HashMap<String, String>> results = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            results = new ArrayList<HashMap<String, String>>();
            Date dtStart = new Date();
            log.debug("Wykonanie zapytania: " + query);
            DatabaseMetaData metaData = con.getMetaData();
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            stmt = con.createStatement();
            rset = stmt.executeQuery(query);
            ResultSetMetaData rsmd = rset.getMetaData();
            int numColumns = rsmd.getColumnCount();
            while (rset.next()) {
                HashMap<String, String> oneRow = new HashMap<String, String>();
                for (int i = 1; i < numColumns + 1; i++) {
                    String columnName = rsmd.getColumnName(i);
                    String value = rset.getString(columnName);
                    if (value == null) {
                        value = "";
                    }

                    oneRow.put(columnName, value);
                }

                results.add(oneRow);
            }
            log.debug("Ilosc zwroconych wynikow: " + results.size());
            Date dtEnd = new Date();
            // Elapsed time is the difference of two Date readings in milliseconds and covers both
            // the query and copying the rows.
            log.debug("Przyblizony czas wykonania zapytania: " + (dtEnd.getTime() - dtStart.getTime()));

        } catch (Exception e) {
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return results;
    }
}
