/*
 * Shows the rows of a database query in an internal frame and writes edits, inserts and deletes
 * straight back to the table named by the query. doQuery runs the query, copies every row into a
 * fresh DefaultTableModel, sizes the columns, gives each column one shared editor and keeps the
 * result metadata in rsmd. On commit the editor calls updateRecord, and deleteSelectedRecord
 * builds one delete per selected row; both identify a row by matching every column against the
 * values shown, so both depend on rsmd and the model from the last doQuery. The query field must
 * be set and doQuery run before any edit or delete, and the toolbar buttons and status line drive
 * and report these actions.
 */
package org.pellatec.db;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

/**
 * This class represents the table displayed on the screen
 */
public class Table extends javax.swing.JInternalFrame {
    
    /**
     * Supplies the table name and runs the statements; it is never assigned in this class, so the
     * caller must set it before doQuery or addRecord.
     */
    public Query query;
    /**
     * Metadata of the last result shown; updateRecord and deleteSelectedRecord take their column
     * count and names from it, so these only line up with the model built by the same doQuery.
     */
    ResultSetMetaData rsmd;
    String[] column_names;
    /**
     * One editor instance shared by every column, so each committed cell edit goes through
     * updateRecord.
     */
    MyTableCellEditor mtce;
    JTable table;
    
    /** 
     * Creates a new instance of Table and makes it visible.
     */
    public Table() {
        super();
        // Creates the panels and the status line that the editor and doQuery write to.
        initComponents ();
        this.setSize(640, 480);
        setVisible(true);
        
        mtce = new MyTableCellEditor(this);
        // The JTable is added to jPanel1 only by doQuery, so the frame shows no grid until the
        // first query.
        table = new JTable();
    }
    
    /**
     * Edits a cell as plain text and, on commit, returns the new text only if updateRecord changed
     * at least one record, otherwise the previous value, so the model does not show a value the
     * database did not store.
     */
    public class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * The owning frame, not a JTable; the JTable parameter of getTableCellEditorComponent
         * shadows it.
         */
        Table table;

        JComponent component = new JTextField();
        Object object;
        int row, col;

        public MyTableCellEditor(Table _table) {
            table = _table;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
            // 'value' is value contained in the cell located at (rowIndex, vColIndex)
            row = rowIndex; col = table.convertColumnIndexToModel(vColIndex);
            // Kept so getCellEditorValue can compare against the original text.
            object = value;

            // empty cells (e.g. of a freshly added record) hold null
            ((JTextField) component).setText(value == null ? "" : value.toString());

            // Return the configured component
            return component;
        }

        // This method is called when editing is completed.
        // It must return the new value to be stored in the cell.
        public Object getCellEditorValue() {
            // Refers to the outer frame's status line, cleared so a stale count is not shown after
            // an edit.
            status_jtextarea.setText("");
            
            // A null cell counts as empty text, so opening and closing an empty cell without
            // typing sends no update.
            String oldValue = (object == null) ? "" : object.toString();
            if (!oldValue.equals( ((JTextField)component).getText() )) {
                // JTable stores the returned value only after this call, so updateRecord still
                // reads the old values from the model for its where clause. Example: old value 5,
                // text 7, one record affected yields "7"; zero affected yields "5".
                if (table.updateRecord(row, col, ((JTextField)component).getText()) > 0) {
                    return ((JTextField)component).getText();
                } else {
                    // The old value comes back as its string form, not the original object, unless
                    // it was null.
                    return object == null ? null : oldValue;
                }
            } else {
                return object == null ? null : oldValue;
            }
        }
    }
    
    /** This method inserts new records in the database table
     *  and updates the display */
    public int addRecord() {
        try {
            // Empty column and value lists insert one row made of the columns' defaults.
            query.ins_string = "insert "+query.table+"() values()";
            int i = query.insertRecord();
            // Reloads the whole result so the new row appears with the values the database gave
            // it.
            doQuery();
            status_jtextarea.setText("Affected records: "+i);
            return i;
        } catch (Exception e) {
            org.pellatec.misc.ExceptionDialog se = new org.pellatec.misc.ExceptionDialog();
            se.show("Cannot add record!", e);
        }

        return 0;
    }
    
    /**
     * Commits an edit in progress through the column's own editor, falling back to the default
     * editor for the column class; it always returns true, and a failure is only shown in a
     * dialog.
     */
    public boolean stopCellEditing() {
        try {
            int column = table.getEditingColumn();
            // getEditingColumn returns -1 when no cell is being edited, and then nothing is done.
            if (column > -1) {
                // Find the appropriate editor, and stop editing using it
                TableCellEditor editor = table.getColumnModel().getColumn(column).getCellEditor();
                if (editor == null)
                    editor = table.getDefaultEditor(table.getColumnClass(column));
                if (editor != null)
                    editor.stopCellEditing();
            }
        } catch (Exception e) {
            org.pellatec.misc.ExceptionDialog se = new org.pellatec.misc.ExceptionDialog();
            se.show("Cannot stop the editing of the cell !", e);
        }
        return true;
    }
    
    public int deleteSelectedRecord() {
        status_jtextarea.setText("");
        int[] rows = table.getSelectedRows();
        // Committing a pending edit first makes the model hold the values the database now has,
        // which the delete's where clause must match.
        stopCellEditing();
        if (rows.length == 0)
            return 0;
        
        try {
            int cnt = 0; // counts affected rows
            
            // delete from the model starting from the end, so that the
            // remaining selected row indexes stay valid
            for (int j = rows.length-1; j >= 0; j--) {
                // getSelectedRows returns indexes in ascending order; with rows {2,5}, row 5 is
                // removed first, so index 2 still points to the same record.
                int row = rows[j];
                
                // Every column takes part in the condition because no key column is picked out.
                // Example with columns id and name: "delete from t where id<=>? and name<=>? limit
                // 1", with the row's two values in the array.
                String del_stmt = "delete from "+query.table+" where";
                Object[] values = new Object[rsmd.getColumnCount()];
                
                for (int i=1; i<= rsmd.getColumnCount(); i++) {
                    if (i>1) del_stmt += " and";
                    // <=> matches a null value too
                    del_stmt += " "+rsmd.getColumnName(i)+"<=>?";
                    values[i-1] = table.getModel().getValueAt(row, i-1);
                }
                
                // limit 1 removes only one of several identical rows, matching the single model
                // row removed.
                del_stmt += " limit 1";
                query.del_string = del_stmt;
                int k = query.doDelete(values);
                cnt += k;
                // The model row is dropped only if the database deleted something, so a row that
                // no longer matches stays visible.
                if (k > 0) {
                    DefaultTableModel model = (DefaultTableModel)table.getModel();
                    model.removeRow(row);
                }
            }
            
            status_jtextarea.setText("Affected records: "+cnt);
            return cnt;
        } catch (Exception e) {
            org.pellatec.misc.ExceptionDialog se = new org.pellatec.misc.ExceptionDialog();
            se.show("Cannot delete record!", e);
        }
        return 0;
    }
    
    /** This method writes the changed value of a record to the database.
     *  The record is matched by the values of all its columns. */
    public int updateRecord(int row, int col, String value) {
        status_jtextarea.setText("");
        try {
            // Slot 0 holds the new value for the set clause and slots 1..n the row's current
            // values for the where clause, in placeholder order.
            Object[] values = new Object[rsmd.getColumnCount()+1];
            // col is a model index, converted by the editor, and metadata columns count from 1,
            // hence col+1.
            String upd_stmt = "update "+query.table+" set "+rsmd.getColumnName(col+1);
            upd_stmt += "=?";
            values[0] = value;
            upd_stmt += " where ";

            for (int i=1; i<= rsmd.getColumnCount(); i++) {
                if (i>1) upd_stmt += " and";
                // <=> matches a null value too
                upd_stmt += " "+rsmd.getColumnName(i)+"<=>?";
                // Example: columns id and name, row (3,"x"), name changed to "y" gives "update t
                // set name=? where id<=>? and name<=>? limit 1" with values ["y",3,"x"].
                values[i] = table.getModel().getValueAt(row, i-1);
            }

            upd_stmt += " limit 1";

            query.upd_string = upd_stmt;
            // The editor checks this count; 0 makes it keep the old value.
            int i = query.doUpdate(values);

            status_jtextarea.setText("Affected records: "+i);
            return i;
        } catch (Exception e) {
            org.pellatec.misc.ExceptionDialog se = new org.pellatec.misc.ExceptionDialog();
            se.show("Cannot update record!", e);
        }
        return 0;
    }  
    
    /** Executes the table query and shows the result on the screen */
    public void doQuery() throws Exception {
               
        // The header is placed in jPanel1 by hand because the table is not the scroll pane's
        // viewport view, so JTable would not install its header there itself.
        JTableHeader header = table.getTableHeader();
        header.setFont (new Font ("Dialog", Font.BOLD, 14));

        // add table header
        jPanel1.add(header, BorderLayout.NORTH);
        jPanel1.add(table, BorderLayout.CENTER);
        
        ResultSet rs = query.doQuery();
        
        rsmd = rs.getMetaData();
        int ncol = rsmd.getColumnCount();
        column_names = new String[ncol];
        
        // A new model each call, so a refresh discards whatever was shown before.
        DefaultTableModel model = new DefaultTableModel();
        int i;
        
        // set column headers
        for (i = 0; i < ncol; i++) {
            column_names[i] = rsmd.getColumnName(i+1);          
        }
        model.setColumnIdentifiers(column_names);
        
        // add data
        int cnt = 0;
        while (rs.next()) {
            cnt++;
            Object[] objects = new Object[ncol];
            
            for (i = 0; i < ncol; i++) {
                objects[i] = rs.getObject(i+1);
            }
            model.addRow(objects);
        }
        
        // Replacing the model makes the JTable recreate its columns, so widths and editors must be
        // set again below after every query.
        table.setModel(model);
        
    
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        
        // set column widths
        for (i = 0; i < ncol; i++) {
            double cw, _c;
            // Width is the larger of the header text width and the width of "0" times the column's
            // display size, capped at 400 pixels, plus a 5 pixel margin. Example: header 30, "0" 7
            // pixels, display size 11 gives 77 and a preferred width of 82; display size 100 gives
            // 700, cut to 400, so 405.
            cw = table.getTableHeader().getFont().getStringBounds(rsmd.getColumnName(i+1), ((Graphics2D)jPanel1.getGraphics()).getFontRenderContext()).getWidth();
            _c = table.getFont().getStringBounds("0", ((Graphics2D)jPanel1.getGraphics()).getFontRenderContext()).getWidth() * rsmd.getColumnDisplaySize(i+1);
            if (cw < _c) cw = _c;
            if (cw > 400) cw = 400;
            table.getColumnModel().getColumn(i).setPreferredWidth((int)cw+5);
            // Assigned per column because the columns created by setModel carry no editor.
            table.getColumnModel().getColumn(i).setCellEditor(mtce);
        }
        
        // cnt counts rows read, not records changed.
        status_jtextarea.setText("Retrieved records: "+cnt);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        status_jtextarea = new javax.swing.JTextArea();
        actions_jpanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        add_jbutton = new javax.swing.JButton();
        refresh_jbutton = new javax.swing.JButton();
        delete_jbutton = new javax.swing.JButton();

        // Closing disposes the frame rather than hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Table");
        jPanel1.setLayout(new java.awt.BorderLayout());

        // jPanel1 holds both header and table and scrolls as a whole, so the header scrolls away
        // with the rows.
        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/general/Information24.gif")));
        jLabel1.setText(" Status: ");
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(jLabel1, gridBagConstraints1);

        status_jtextarea.setBackground(new java.awt.Color(224, 224, 224));
        status_jtextarea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        status_jtextarea.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 10.0;
        jPanel2.add(status_jtextarea, gridBagConstraints1);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        actions_jpanel.setLayout(new java.awt.BorderLayout());

        add_jbutton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/general/Add24.gif")));
        add_jbutton.setText("Add empty record   ");
        add_jbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                add_jbuttonActionPerformed(evt);
            }
        });

        jToolBar1.add(add_jbutton);

        refresh_jbutton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/general/Refresh24.gif")));
        refresh_jbutton.setText("Refresh   ");
        refresh_jbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refresh_jbuttonActionPerformed(evt);
            }
        });

        jToolBar1.add(refresh_jbutton);

        delete_jbutton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/general/Delete24.gif")));
        delete_jbutton.setText("Delete selected records   ");
        delete_jbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete_jbuttonActionPerformed(evt);
            }
        });

        jToolBar1.add(delete_jbutton);

        actions_jpanel.add(jToolBar1, java.awt.BorderLayout.CENTER);

        getContentPane().add(actions_jpanel, java.awt.BorderLayout.NORTH);

        // pack sizes the frame to its components; the constructor then overrides this with
        // setSize.
        pack();
    }

    private void refresh_jbuttonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Re-running the query is the only way to see changes made outside this frame.
            doQuery();
        }  catch (Exception e) {
            org.pellatec.misc.ExceptionDialog se = new org.pellatec.misc.ExceptionDialog();
            se.show("Cannot refresh table", e);
        }
    }
    
    private void delete_jbuttonActionPerformed(java.awt.event.ActionEvent evt) {
        deleteSelectedRecord();
    }
    
    private void add_jbuttonActionPerformed(java.awt.event.ActionEvent evt) {
        addRecord();
    }
    
    public javax.swing.JPanel actions_jpanel;
    public javax.swing.JButton add_jbutton;
    public javax.swing.JButton delete_jbutton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton refresh_jbutton;
    private javax.swing.JTextArea status_jtextarea;
    
}
