/*
 * Shows a window that reports an error: a bold, red-tinted field holds a caller's message, and a
 * toggle button reveals a scrollable text area with the exception's message and stack trace. The
 * constructor builds the frame and displays it at 400 by 110 pixels, and a later call to show
 * fills in the texts. The details area is built at the start but is attached to the layout only
 * while expanded. The textarea_shown flag records which of the two states the frame is in; each
 * click of the details button flips it and grows or shrinks the window by the same amount.
 */
package org.pellatec.misc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ExceptionDialog extends JFrame {
    /**
     * Detail widgets: the text area sits in exception_panel, which is the scroll pane's view, and
     * the scroll pane is attached to main_panel only while details are shown.
     */
    JScrollPane exception_scrollpane = new JScrollPane();
    JTextArea exception_jtextarea = new JTextArea();
    JPanel exception_panel = new JPanel();

    /**
     * True while the details scroll pane is attached; the toggle handler reads it to choose
     * between adding and removing.
     */
    boolean textarea_shown = false;
    private JButton details_jbutton;
    private JButton close_jbutton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel main_panel;
    private JTextField msg_jtextfield;

    /** Creates new form ExceptionDialog */
    public ExceptionDialog() {
        // initComponents must run first, because it creates main_panel and the other fields that
        // the later steps and handlers use.
        initComponents();
        exception_panel.setLayout(new BorderLayout());
        exception_panel.add(exception_jtextarea, BorderLayout.CENTER);
        exception_scrollpane.setViewportView(exception_panel);
        // The frame becomes visible here, before show supplies any text, so until show runs the
        // field shows the " Error ! " placeholder.
        setVisible(true);
        // This fixed size replaces the packed size from initComponents and leaves room for the
        // message row and the Close button only; the details toggle adds 200 to the height.
        setSize(400,110);
        doLayout();
    }

    /**
     * Overloads the inherited no-argument show but does not change visibility; it only replaces
     * the texts. The exception must not be null, because its message and stack trace are read
     * directly.
     */
    public void show(String msg, Exception e) {
        msg_jtextfield.setText(" "+ msg);
        setTitle("Exception dialog");
        // A null message prints as 'null'. The loop below then appends one stack frame per line
        // under this header.
        exception_jtextarea.setText("'" + e.getMessage() + "'\n-----------------------\nStack trace:\n");
        StackTraceElement ste[] = e.getStackTrace();
        for (int i=0; i< ste.length; i++) {
            exception_jtextarea.append(ste[i].toString() + "\n");
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        main_panel = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        msg_jtextfield = new JTextField();
        details_jbutton = new JButton();
        jPanel2 = new JPanel();
        close_jbutton = new JButton();

        // Closing the window disposes it, the same as the Close button does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        jPanel1.setLayout(new BorderLayout());

        main_panel.setLayout(new BorderLayout());

        main_panel.setBackground(new Color(224, 223, 223));
        jPanel3.setLayout(new GridBagLayout());

        jPanel3.setBackground(new Color(224, 223, 223));
        jPanel3.setBorder(new EmptyBorder(new Insets(10, 5, 5, 5)));
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/general/Information24.gif")));
        jLabel1.setText(" ");
        jPanel3.add(jLabel1, new GridBagConstraints());

        msg_jtextfield.setBackground(new Color(255, 204, 204));
        msg_jtextfield.setEditable(false);
        msg_jtextfield.setFont(new Font("Dialog", Font.BOLD, 14));
        msg_jtextfield.setText(" Error ! ");
        msg_jtextfield.setBorder(new LineBorder(new Color(0, 0, 0)));
        msg_jtextfield.setMargin(new Insets(2, 0, 2, 0));
        msg_jtextfield.setPreferredSize(new Dimension(56, 24));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // A weightx of 20, against the details button's 1, gives the message field most of the
        // spare width in the row.
        gridBagConstraints.weightx = 20.0;
        jPanel3.add(msg_jtextfield, gridBagConstraints);

        details_jbutton.setBackground(new Color(224, 223, 223));
        details_jbutton.setIcon(new ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/navigation/Down24.gif")));
        details_jbutton.setBorder(null);
        details_jbutton.setMargin(new Insets(0, 0, 0, 0));
        details_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                details_jbuttonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(details_jbutton, gridBagConstraints);

        main_panel.add(jPanel3, BorderLayout.NORTH);

        jPanel1.add(main_panel, BorderLayout.CENTER);

        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));

        close_jbutton.setText("Close");
        close_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close_jbuttonActionPerformed(evt);
            }
        });

        jPanel2.add(close_jbutton);

        jPanel1.add(jPanel2, BorderLayout.SOUTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void details_jbuttonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_details_jbuttonActionPerformed
        // The scroll pane goes into the CENTER of main_panel, below the message row in NORTH, so
        // the height changes by 200 with it. The frame goes from 110 to 310 on expand and back to
        // 110 on collapse, provided the user has not resized the window in between.
        if (!textarea_shown) {
            main_panel.add(exception_scrollpane, BorderLayout.CENTER);
            setSize(getSize().width, getSize().height+200);
            textarea_shown = true;
            details_jbutton.setIcon(new ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/navigation/Up24.gif")));
        }
        else {
            main_panel.remove(exception_scrollpane);
            setSize(getSize().width, getSize().height-200);
            textarea_shown = false;
            details_jbutton.setIcon(new ImageIcon(getClass().getResource("/org/pellatec/icons/toolbar/navigation/Down24.gif")));
        }
        // Components added to or removed from a shown frame are not laid out again until validate
        // runs. Without this call the details area would not appear, or would leave a gap after
        // removal.
        validate();
        exception_panel.validate();
    }//GEN-LAST:event_details_jbuttonActionPerformed

    private void close_jbuttonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_close_jbuttonActionPerformed
        dispose();
    }//GEN-LAST:event_close_jbuttonActionPerformed

}
