/*
 * Drives a Table window on the Swing event thread against the live stations table: it shows the
 * query result, writes cell edits back to the database, adds a record of column defaults, deletes
 * the selected rows and refreshes, reporting each step in its status area. A second connection
 * reads the table after each step to check what actually reached the database. A failing statement
 * must bring up an ExceptionDialog and leave the data unchanged, and edits and deletes must still
 * work on rows with nulls, dates and backslashes and with reordered columns.
 */
package org.pellatec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pellatec.OnEdt;
import org.pellatec.misc.ExceptionDialog;

@RunWith(OnEdt.class)
public class TableTest {

    JFrame frame;
    Table t;
    Query q;

    @Before
    public void showTable() throws Exception {
        // stations rebuilds table_test with two rows before every test, so each test starts from
        // the same data.
        q = QueryTest.stations("table_test");
        frame = new JFrame("TableTest");
        JDesktopPane desktop = new JDesktopPane();
        frame.setContentPane(desktop);
        frame.setSize(800, 600);
        frame.setVisible(true);
        t = new Table();
        desktop.add(t);
        t.query = q;
        // doQuery fills the JTable from q.query_string, which stations left set to select every
        // row ordered by id.
        t.doQuery();
    }

    @After
    public void close() {
        // Disposing every Frame also closes any ExceptionDialog a test opened, so none carries
        // into the next test.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    String status() throws Exception {
        // status_jtextarea is private to Table, so it is read through reflection with
        // OnEdt.widget.
        return OnEdt.<JTextArea>widget(t, "status_jtextarea").getText();
    }

    // what the database holds, read apart from the window
    static String rows() throws Exception {
        // A separate Query and connection reads the table, so the checks see what the database
        // holds rather than what the JTable shows.
        Query check = QueryTest.query("table_test");
        check.openConnectionToDatabase();
        check.query_string = "select * from table_test order by id, name";
        ResultSet rs = check.doQuery();
        // Each row is appended as "id name temp;", so a whole table compares as one string.
        String s = "";
        while (rs.next()) s += rs.getInt(1) + " " + rs.getString(2) + " " + rs.getDouble(3) + ";";
        return s;
    }

    @Test
    public void showsEditsAddsDeletesAndRefreshes() throws Exception {
        assertEquals("Retrieved records: 2", status());
        assertEquals(2, t.table.getRowCount());
        assertEquals("Trieste", t.table.getValueAt(0, 1));

        assertTrue(t.table.editCellAt(0, 1));
        ((JTextField) t.table.getEditorComponent()).setText("Muggia");
        // Stopping the edit commits it, and Table writes the new name to row id 1 in the database,
        // as rows() then shows.
        t.table.getCellEditor().stopCellEditing();
        assertEquals("Muggia", t.table.getValueAt(0, 1));
        assertEquals("1 Muggia 12.5;2 Bari 17.25;", rows());

        t.add_jbutton.doClick();
        assertEquals("Affected records: 1", status());
        assertEquals(3, t.table.getRowCount());
        // The added record takes every column default, 0, an empty name and 0.0, and sorts first
        // by id.
        assertEquals("0  0.0;1 Muggia 12.5;2 Bari 17.25;", rows());

        t.table.setRowSelectionInterval(0, 1);
        t.delete_jbutton.doClick();
        // Selecting two rows deletes both in one action, and the status reports both.
        assertEquals("Affected records: 2", status());
        assertEquals(1, t.table.getRowCount());
        assertEquals("Bari", t.table.getValueAt(0, 1));
        assertEquals("2 Bari 17.25;", rows());

        // The row is inserted behind the window's back, so only a refresh shows it; the count
        // stays 2 because Bari and Ancona remain.
        q.ins_string = "insert into table_test values (5, 'Ancona', 13)";
        q.insertRecord();
        OnEdt.<JButton>widget(t, "refresh_jbutton").doClick();
        assertEquals("Retrieved records: 2", status());
        assertEquals("Ancona", t.table.getValueAt(1, 1));
    }

    @Test
    public void aFailingStatementShowsTheExceptionDialog() throws Exception {
        // Pointing the query at a missing table makes the next add statement fail.
        q.table = "no_such_table";
        t.add_jbutton.doClick();
        ExceptionDialog shown = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ExceptionDialog && f.isShowing()) shown = (ExceptionDialog) f;
        assertEquals(" Cannot add record!", OnEdt.<JTextField>widget(shown, "msg_jtextfield").getText());
        // The failed add must leave the database as stations built it.
        assertEquals("1 Trieste 12.5;2 Bari 17.25;", rows());
    }

    @Test
    public void editsAndDeletesRecordsWithNullsDatesBackslashesAndMovedColumns() throws Exception {
        // Making temp nullable and adding a datetime column gives row 3 a null and a date, both of
        // which the edit and delete statements built by Table must cope with.
        q.upd_string = "alter table table_test modify temp double null, add seen datetime null";
        q.doUpdate();
        q.ins_string = "insert into table_test values (3, 'Pola', null, '2026-12-12 10:30:00')";
        q.insertRecord();
        t.doQuery();

        // moveColumn(1, 3) puts the name column at view position 3, so editCellAt(2, 3) edits
        // Pola's name, and Table must map that view column back to the model's name column.
        t.table.moveColumn(1, 3);
        assertTrue(t.table.editCellAt(2, 3));
        ((JTextField) t.table.getEditorComponent()).setText("Pola\\Pula");
        t.table.getCellEditor().stopCellEditing();
        assertEquals("Affected records: 1", status());
        // The backslash reaches the database exactly as typed, and the null temp reads back as 0.0
        // through getDouble.
        assertEquals("1 Trieste 12.5;2 Bari 17.25;3 Pola\\Pula 0.0;", rows());

        t.table.setRowSelectionInterval(2, 2);
        t.delete_jbutton.doClick();
        assertEquals("Affected records: 1", status());
        // Deleting the row that holds a null and a date removes only that row.
        assertEquals("1 Trieste 12.5;2 Bari 17.25;", rows());
    }
}
