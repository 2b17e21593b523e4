/*
 * Runs Query against a live database: helpers take the connection settings from system properties
 * with local defaults and rebuild a small stations table, and the tests check the row counts that
 * insert, update and delete return, the rows a later query reads, and that a wrong password raises
 * SQLException on connecting.
 */
package org.pellatec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class QueryTest {

    // the settings .ci/run creates, unless the system properties say otherwise
    public static Query query(String table) {
        // Every connection field is set here before openConnectionToDatabase; statement strings
        // are set later, one per call.
        Query q = new Query();
        q.host = System.getProperty("db.host", "127.0.0.1");
        q.port = System.getProperty("db.port", "3306");
        q.database = System.getProperty("db.name", "pellatec_test");
        q.user = System.getProperty("db.user", "pellatec");
        q.password = System.getProperty("db.password", "pellatec");
        q.table = table;
        return q;
    }

    // a fresh table of stations, with defaults for an empty record
    public static Query stations(String table) throws Exception {
        Query q = query(table);
        // Query runs each statement from a string field, so each step sets upd_string, ins_string
        // or query_string and then calls the matching method; dropping the table first makes every
        // run start from the same two rows, whatever an earlier run left.
        q.openConnectionToDatabase();
        q.upd_string = "drop table if exists " + table;
        q.doUpdate();
        q.upd_string = "create table " + table + " (id int not null default 0,"
                + " name varchar(20) not null default '', temp double not null default 0)";
        q.doUpdate();
        q.ins_string = "insert into " + table + " values (1, 'Trieste', 12.5), (2, 'Bari', 17.25)";
        q.insertRecord();
        // The query string stays set so callers can call doQuery at once; ordering by id keeps row
        // order fixed.
        q.query_string = "select * from " + table + " order by id";
        return q;
    }

    @Test
    public void queryUpdateInsertDelete() throws Exception {
        Query q = stations("query_test");
        q.ins_string = "insert into query_test values (3, 'Genova', 14)";
        // Each write returns its affected row count; deleting id < 3 removes both seeded rows and
        // leaves only Genova with its updated temp.
        assertEquals(1, q.insertRecord());
        q.upd_string = "update query_test set temp = 15.5 where id = 3";
        assertEquals(1, q.doUpdate());
        q.del_string = "delete from query_test where id < 3";
        assertEquals(2, q.doDelete());

        ResultSet rs = q.doQuery();
        assertTrue(rs.next());
        assertEquals("Genova", rs.getString("name"));
        assertEquals(15.5, rs.getDouble("temp"), 0);
        assertFalse(rs.next());
    }

    @Test(expected = SQLException.class)
    public void wrongPasswordThrows() throws Exception {
        Query q = query("query_test");
        q.password = "wrong";
        // No statement runs, so the expected SQLException has to come from opening the connection
        // itself.
        q.openConnectionToDatabase();
    }
}
