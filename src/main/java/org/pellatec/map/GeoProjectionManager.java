/*
 * Edits and applies a projection/datum spec string of the form "PRJ=m0/40,DTM=WGS84" for the
 * GeoProjection it wraps, and shows it as a Swing panel. setProjection reads the PRJ and DTM
 * fields, sets the datum and then the projection on gprj, records the transform type, and
 * refreshes the form. The Apply button rebuilds a spec from the form through
 * updateProjectionString, which calls setProjection again with the built string. Revert refills
 * the form from projection_name, the last accepted spec. Choosing a projection in the combo runs
 * validate to show only the fields that projection needs.
 */
package org.pellatec.map;

import veldenix.misc.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GeoProjectionManager extends JPanel {
    /**
     * Last spec string that setProjection accepted; it is empty when none was accepted, and Revert
     * and updateProjectionDialog read it back.
     */
    String projection_name="";
    /**
     * Target of every datum and projection change; GeoArea passes itself here.
     */
    GeoProjection gprj;
    /**
     * Records how the last spec was handled: geocentric, a GeoProjection projection, or a rejected
     * projection.
     */
    TransformType transform_type;
    private JButton apply_jbutton;
    private JTextField central_latitude_jTextField;
    private JTextField central_longitude_jTextField;
    private JTextField central_meridian_jTextField;
    private JComboBox datum_jComboBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JComboBox projection_name_jComboBox;
    private JButton revert_jbutton;
    private JTextField std_parallel1_jTextField;
    private JTextField std_parallel2_jTextField;
    private JTextField std_parallel_jTextField;
    private JTextField utm_zone_jTextField;

    public GeoProjectionManager(GeoProjection _gprj) {
        gprj=_gprj;
        // The form must exist before any setProjection call, because updateProjectionDialog writes
        // into these fields; GeoArea calls setProjection right after construction.
        initComponents();
    }

    /**
     * Set the projection to the new projection string.
     *
     * @param m_projection_name String
     * @return boolean
     */
    public boolean setProjection(String m_projection_name,boolean show_warning) {
        // An empty name, as the Apply button passes, means the spec comes from the form:
        // updateProjectionString builds it and comes back here with a non-empty string.
        if (m_projection_name=="") {
            boolean ok=updateProjectionString();
            if (ok==false) {
                JOptionPane.showMessageDialog(this,"Projection not succesfully set\nDid you set the parameters correctly ?");
            }
            return(ok);
        }

        // Cleared first, so that a rejected spec, or one with an unknown datum, never becomes the
        // current one.
        projection_name="";
        String sprj=Utils.getFieldValue(m_projection_name,"PRJ");
        boolean datum_ok=false;

        String sdtm=Utils.getFieldValue(m_projection_name,"DTM");
        // Only "WGS84" and "ED50" are accepted; any other DTM value, including a missing one,
        // returns false before the projection is looked at.
        if (sdtm.equals("WGS84")) {
            gprj.set_datum(GeoProjection.D_WGS84);
            datum_ok=true;
        }

        if (sdtm.equals("ED50")) {
            gprj.set_datum(GeoProjection.D_ED50);
            datum_ok=true;
        }

        if (datum_ok==false) {
            updateProjectionDialog();

            return(false);
        }

        // A geocentric spec skips gprj.set_projection; only the datum is applied to gprj.
        if (sprj.equals("GEOCENTRIC_CARTESIAN")) {
            projection_name=m_projection_name;
            transform_type= TransformType.GEOCENTRIC_CARTESIAN;

            updateProjectionDialog();
            return(true);
            }

        else if (gprj.set_projection(sprj)) {
        // The PRJ value without its prefix, such as "m0/40", goes to gprj.set_projection, and only
        // a true result makes the spec current.
        transform_type= TransformType.GEOPROJECTION;
        projection_name=m_projection_name;

        updateProjectionDialog();
        return(true);
        }

        else {
        // The datum set above stays in force on gprj even though the projection was refused.
        transform_type= TransformType.UNDEFINED_TRANSFORM;

            updateProjectionDialog();
            return(false);
        }

    }

    /**
     * Show the parameter fields matching the selected projection.
     *
     */
    @Override
    public void validate() {
        // Only the text fields are hidden; their labels stay visible. No branch below shows the
        // three standard-parallel fields.
        std_parallel_jTextField.hide();
        std_parallel1_jTextField.hide();
        std_parallel2_jTextField.hide();
        central_meridian_jTextField.hide();
        central_latitude_jTextField.hide();
        central_longitude_jTextField.hide();
        utm_zone_jTextField.hide();

        String prj_name=(String)projection_name_jComboBox.getSelectedItem();

        // Each projection name shows only the inputs that updateProjectionString reads for it.
        if (prj_name=="Direct Mercator") {
            central_latitude_jTextField.show();
            central_longitude_jTextField.show();
        }

        if (prj_name=="Transverse Mercator") {
            central_meridian_jTextField.show();
        }

        if ((prj_name=="Polar Stereographic")||(prj_name=="Equatorial Stereographic")) {
            central_latitude_jTextField.show();
            central_longitude_jTextField.show();
        }

        if (prj_name=="UTM") {
            utm_zone_jTextField.show();
        }

        updateUI();
    }

    /**
     * Turns the form into a spec string. For example, UTM with zone text "3 1" and datum WGS84
     * gives "PRJ=u31,DTM=WGS84", since spaces are removed. Direct Mercator with longitude 0 and
     * latitude 40 gives "PRJ=m0/40,...", longitude before latitude.
     */
    public boolean updateProjectionString() {
        String prj=(String)projection_name_jComboBox.getSelectedItem();

        if (prj=="UTM") {
            projection_name="PRJ=u"+utm_zone_jTextField.getText().replaceAll(" ","")+",";
        }

        if (prj=="Direct Mercator") {
            projection_name="PRJ=m"+central_longitude_jTextField.getText().replaceAll(" ","")+
                              "/"+central_latitude_jTextField.getText().replaceAll(" ","")+",";
        }

        if (prj=="Transverse Mercator") {
            projection_name="PRJ=t"+central_meridian_jTextField.getText().replaceAll(" ","")+",";
        }

        if (prj=="Polar Stereographic") {
            projection_name="PRJ=s"+central_longitude_jTextField.getText().replaceAll(" ","")+
                              "/"+central_latitude_jTextField.getText().replaceAll(" ","")+",";
        }

        if (prj=="Equatorial Stereographic") {
            projection_name="PRJ=S"+central_longitude_jTextField.getText().replaceAll(" ","")+
                              "/"+central_latitude_jTextField.getText().replaceAll(" ","")+",";
        }

        // The DTM part is the datum combo's item copied as-is, so the combo items must match the
        // names setProjection accepts.
        projection_name+="DTM="+
                        datum_jComboBox.getSelectedItem();

        // setProjection clears projection_name, but the built string still reaches it as the
        // argument and is stored again only if it is accepted.
        return(setProjection(projection_name,false));
    }

    /**
     * Does the reverse of updateProjectionString: the first letter of the PRJ value picks the
     * combo entry, and the rest fills the matching fields.
     */
    public void updateProjectionDialog() {
    String prj=Utils.getFieldValue(projection_name,"PRJ");
    if (prj.equals("")) return; // no projection in force

    // For "m", "s" and "S" the rest is "longitude/latitude". For example, "m0/40" splits into
    // ["0","40"], giving latitude 40 and longitude 0.
    if (prj.substring(0,1).equals("m")) {
      String[] temp=prj.substring(1).split("\\/");

      // Changing the selected item fires the combo's action listener, which runs validate, so the
      // visible fields follow the selected projection.
      projection_name_jComboBox.setSelectedItem("Direct Mercator");
      central_latitude_jTextField.setText(temp[1]);
      central_longitude_jTextField.setText(temp[0]);
    }

    if (prj.substring(0,1).equals("u")) {
      String temp=prj.substring(1);

      projection_name_jComboBox.setSelectedItem("UTM");
      utm_zone_jTextField.setText(temp);
    }

    if (prj.substring(0,1).equals("t")) {
      projection_name_jComboBox.setSelectedItem("Transverse Mercator");
      central_meridian_jTextField.setText(prj.substring(1));
    }

    // Lowercase "s" is polar and uppercase "S" is equatorial, so the letter test must stay
    // case-sensitive.
    if (prj.substring(0,1).equals("s")) {
      String[] temp=prj.substring(1).split("\\/");

      projection_name_jComboBox.setSelectedItem("Polar Stereographic");
      central_latitude_jTextField.setText(temp[1]);
      central_longitude_jTextField.setText(temp[0]);
    }

    if (prj.substring(0,1).equals("S")) {
      String[] temp=prj.substring(1).split("\\/");

      projection_name_jComboBox.setSelectedItem("Equatorial Stereographic");
      central_latitude_jTextField.setText(temp[1]);
      central_longitude_jTextField.setText(temp[0]);
    }

        // The datum is restored on every path that gets this far, including geocentric specs,
        // whose "G" prefix matches no projection branch.
        String dtm=Utils.getFieldValue(projection_name,"DTM");
        if (dtm!=null)//initialized
        datum_jComboBox.setSelectedItem(dtm);
  }

    /** This method is called from within the constructor to
     * initialize the form.
     */
     private void initComponents() {
        jPanel1=new JPanel();
        jLabel1=new JLabel();
        projection_name_jComboBox=new JComboBox<>();
        datum_jComboBox=new JComboBox<>();
        jPanel2=new JPanel();
        jPanel3=new JPanel();
        jLabel2=new JLabel();
        std_parallel_jTextField=new JTextField();
        jLabel3=new JLabel();
        central_meridian_jTextField=new JTextField();
        jLabel4=new JLabel();
        central_latitude_jTextField=new JTextField();
        jLabel5=new JLabel();
        central_longitude_jTextField=new JTextField();
        jLabel6=new JLabel();
        std_parallel1_jTextField=new JTextField();
        jLabel7=new JLabel();
        std_parallel2_jTextField=new JTextField();
        jLabel8=new JLabel();
        utm_zone_jTextField=new JTextField();
        jPanel4=new JPanel();
        apply_jbutton=new JButton();
        revert_jbutton=new JButton();

        setLayout(new BorderLayout());
        jPanel1.setBorder(BorderFactory.createTitledBorder("Projection / Datum"));
        jLabel1.setText("Projection/Datum:");
        jPanel1.add(jLabel1);

        // These names are compared in validate and updateProjectionString, so renaming an item
        // here means changing them there too.
        projection_name_jComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Direct Mercator","Equatorial Stereographic","Polar Stereographic","Transverse Mercator","UTM"}));
        projection_name_jComboBox.setToolTipText("Choose here the projection.");
        // Only the projection combo has a listener; a datum change takes effect only when Apply is
        // pressed.
        projection_name_jComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                projection_name_jComboBoxActionPerformed(evt);
            }
        });

        jPanel1.add(projection_name_jComboBox);
        datum_jComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"ED50","WGS84"}));
        datum_jComboBox.setMinimumSize(new Dimension(75,24));
        datum_jComboBox.setPreferredSize(new Dimension(75,24));
        jPanel1.add(datum_jComboBox);
        add(jPanel1, BorderLayout.NORTH);
        jPanel2.setBorder(BorderFactory.createTitledBorder("Projection parameters"));
        jPanel2.setLayout(new BorderLayout());

        // Four columns hold two label/field pairs per row, with as many rows as needed.
        jPanel3.setLayout(new GridLayout(0,4,4,3));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Standard parallel:");
        jPanel3.add(jLabel2);
        std_parallel_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(std_parallel_jTextField);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Central meridian:");
        jPanel3.add(jLabel3);
        central_meridian_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(central_meridian_jTextField);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Central latitude:");
        jPanel3.add(jLabel4);
        central_latitude_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(central_latitude_jTextField);

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Central longitude:");
        jPanel3.add(jLabel5);
        central_longitude_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(central_longitude_jTextField);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Standard parallel1:");
        jPanel3.add(jLabel6);
        std_parallel1_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(std_parallel1_jTextField);

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Standard parallel2:");
        jPanel3.add(jLabel7);
        std_parallel2_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(std_parallel2_jTextField);

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("UTM Zone:");
        jPanel3.add(jLabel8);
        utm_zone_jTextField.setFont(new Font("Dialog",Font.BOLD,12));
        jPanel3.add(utm_zone_jTextField);

        jPanel2.add(jPanel3, BorderLayout.NORTH);
        add(jPanel2, BorderLayout.CENTER);
        apply_jbutton.setText("Apply");
        apply_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                apply_jbuttonActionPerformed(evt);
            }
        });

        jPanel4.add(apply_jbutton);
        revert_jbutton.setText("Revert");
        revert_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                revert_jbuttonActionPerformed(evt);
            }
        });

        jPanel4.add(revert_jbutton);
        add(jPanel4, BorderLayout.SOUTH);
    }

    private void apply_jbuttonActionPerformed(final ActionEvent evt) {
       // The empty name makes setProjection build the spec from the form and show a message if it
       // is rejected.
       setProjection("",true);
      }

    private void revert_jbuttonActionPerformed(final ActionEvent evt) {
       // Drops unapplied edits by refilling the form from the last accepted spec.
       updateProjectionDialog();
       }

    private void projection_name_jComboBoxActionPerformed(final ActionEvent evt) {
       // Runs the overridden validate, which switches the visible fields to the new projection.
       validate();
      }
}
