/*
 * Asks for a user name and password in a modal dialog, prefilled with the constructor's values,
 * and lets the caller read back the edited values and whether the user cancelled. Because the
 * dialog is modal, a caller's setVisible(true) blocks until OK, Cancel or the window's close
 * button hides it. The public cancelled flag is set on each of those three paths and should be
 * checked after that call returns. The fields are then read through getUser and getPassword.
 */
package org.pellatec.misc;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordDialog extends JDialog {

    /**
     * Reset to false in the constructor. It becomes true after Cancel or a window close, and false
     * after OK.
     */
    public boolean cancelled;
    private JButton cancel_jbutton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton ok_jbutton;
    private JPasswordField password_jpasswordfield;
    private JTextField username_jtextfield;

    /** Creates new form PasswordDialog */
    public PasswordDialog(String uname, String pwd) {
        initComponents();
        cancelled = false;
        // Modality must be set before the dialog is shown, so that setVisible(true) blocks the
        // caller.
        setModal(true);
        setUser(uname);
        setPassword(pwd);
        // This fixed size replaces the size computed by pack.
        setSize(300, 150);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        username_jtextfield = new JTextField();
        jLabel2 = new JLabel();
        password_jpasswordfield = new JPasswordField();
        jPanel2 = new JPanel();
        ok_jbutton = new JButton();
        cancel_jbutton = new JButton();

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("User name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the first grid row after the user field, so the password label starts the
        // second row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // A weightx of 1000, against the labels' 0.5, hands nearly all extra width to the input
        // fields.
        gridBagConstraints.weightx = 1000.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        jPanel1.add(username_jtextfield, gridBagConstraints);

        jLabel2.setText("Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1000.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        jPanel1.add(password_jpasswordfield, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        ok_jbutton.setText("Ok");
        ok_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok_jbuttonActionPerformed(evt);
            }
        });

        jPanel2.add(ok_jbutton);

        cancel_jbutton.setText("Cancel");
        cancel_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancel_jbuttonActionPerformed(evt);
            }
        });

        jPanel2.add(cancel_jbutton);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // the window's close button cancels, as Cancel does
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Only the flag is set here. JDialog's default close operation hides the window,
                // which releases a caller blocked on the modal dialog.
                cancelled = true;
            }
        });

        pack();
    }//GEN-END:initComponents

    private void cancel_jbuttonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancel_jbuttonActionPerformed
        cancelled = true;
        // Hiding rather than disposing keeps the fields readable afterwards and lets the same
        // dialog be shown again.
        setVisible(false);
    }//GEN-LAST:event_cancel_jbuttonActionPerformed

    private void ok_jbuttonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ok_jbuttonActionPerformed
        cancelled = false;
        setVisible(false);
    }//GEN-LAST:event_ok_jbuttonActionPerformed

    public String getPassword() {
        // JPasswordField returns its contents as a char array, which is turned into a String for
        // callers.
        char[] p = password_jpasswordfield.getPassword();
        return new String(p);
    }

    public void setPassword(String pwd) {
        password_jpasswordfield.setText(pwd);
    }

    public String getUser() {
        return username_jtextfield.getText();
    }

    public void setUser(String uname) {
        username_jtextfield.setText(uname);
    }
}
