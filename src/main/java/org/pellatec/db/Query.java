/*
 * Runs SQL against a MySQL database through JDBC, configured by setting the public fields.
 * openConnectionToDatabase must be called first: it builds the URL, loads the driver and creates
 * one Statement shared by doQuery, doUpdate, doDelete and insertRecord, which each run their
 * matching string field as it is. The overloads taking values bind them into a fresh
 * PreparedStatement instead.
 */
package org.pellatec.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Query {
    
    public String host;
    public String port;
    public String database;
    public String table;
    public String user;
    public String password;
    public String url;
    Connection con;
    Statement stmt;
    
    public String query_string;
    public String upd_string;
    public String ins_string;
    public String del_string;

    public void openConnectionToDatabase() throws Exception {        
        // User and password are passed as URL query parameters.
        url = "jdbc:mysql://"+this.host+":"+this.port+"/"+this.database+"?user="+this.user+"&password="+this.password;
        
        Class.forName("org.gjt.mm.mysql.Driver").newInstance();
        con = DriverManager.getConnection(url);        
        stmt = con.createStatement();
    }
    
    public ResultSet doQuery() throws Exception {
        // JDBC drops rows beyond one million silently; the ResultSet belongs to the shared
        // Statement, so running another statement on it closes this one.
        stmt.setMaxRows(1000000);
        ResultSet rs = stmt.executeQuery(query_string);
        return rs;
    }
    public int doUpdate() throws Exception {
        return stmt.executeUpdate(upd_string);
    }

    public int doDelete() throws Exception {
        return stmt.executeUpdate(this.del_string);
    }

    // upd_string and del_string with each ? taking the next of the values
    public int doUpdate(Object[] values) throws Exception {
        return executeUpdate(upd_string, values);
    }

    public int doDelete(Object[] values) throws Exception {
        return executeUpdate(del_string, values);
    }

    int executeUpdate(String sql, Object[] values) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            // JDBC numbers parameters from 1, so values[0] fills the first ?; the statement is
            // closed even when execution fails.
            for (int i = 0; i < values.length; i++) ps.setObject(i+1, values[i]);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public int insertRecord() throws Exception {
        return stmt.executeUpdate(ins_string);
    }   
    
}
