/*
 * Drives the projection dialog held by a GeoArea as gpm, on the Swing event thread: apply picks a
 * projection and a datum in the combo boxes, fills the text fields that projection shows and
 * presses Apply, after which the tests read the projection string gpm keeps and GeoProjection's
 * static parameters. Revert must bring the widgets back to the projection last applied, and
 * setProjection must return false for an unknown projection letter.
 */
package org.pellatec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pellatec.OnEdt;

@RunWith(OnEdt.class)
public class GeoProjectionManagerTest {

    GeoArea ga = new GeoArea();

    <T> T widget(String name) throws Exception {
        return OnEdt.widget(ga.gpm, name);
    }

    /**
     * field and value are matching comma-separated lists of widget names and texts; each named
     * field must be visible for the chosen projection before it is filled.
     */
    void apply(String projection, String datum, String field, String value) throws Exception {
        this.<JComboBox>widget("projection_name_jComboBox").setSelectedItem(projection);
        this.<JComboBox>widget("datum_jComboBox").setSelectedItem(datum);
        String[] fields = field.split(",");
        String[] values = value.split(",");
        for (int i = 0; i < fields.length; i++) {
            JTextField tf = widget(fields[i]);
            assertTrue(fields[i] + " shown for " + projection, tf.isVisible());
            tf.setText(values[i]);
        }
        this.<JButton>widget("apply_jbutton").doClick();
    }

    @Test
    public void applySetsEachListedProjectionAndDatum() throws Exception {
        apply("Direct Mercator", "WGS84", "central_longitude_jTextField,central_latitude_jTextField", "10,40");
        assertFalse(this.<JTextField>widget("utm_zone_jTextField").isVisible());
        // The string gives the projection letter with its parameters, then the datum: m10/40 is
        // Direct Mercator with central longitude 10 and central latitude 40.
        assertEquals("PRJ=m10/40,DTM=WGS84", ga.gpm.projection_name);
        // GeoProjection keeps its settings in static fields, so each check reads the state left by
        // the latest Apply.
        assertEquals(GeoProjection.D_MERC, GeoProjection.Kprj);
        assertEquals(10 * GeoProjection.DTOR, GeoProjection.Cl0, 1e-12);
        // SEQ follows the datum: 6378137.0 for WGS84 here, 6378388.0 for ED50 below.
        assertEquals(6378137.0, GeoProjection.SEQ, 0);

        apply("Equatorial Stereographic", "ED50", "central_longitude_jTextField,central_latitude_jTextField", "15,0");
        assertEquals("PRJ=S15/0,DTM=ED50", ga.gpm.projection_name);
        assertEquals(GeoProjection.STEREOGRAPHIC, GeoProjection.Kprj);
        // INDSTR is 0 for the equatorial stereographic and 1 for the polar one applied next.
        assertEquals(0, GeoProjection.INDSTR);
        assertEquals(15 * GeoProjection.DTOR, GeoProjection.Cl0, 1e-12);
        assertEquals(6378388.0, GeoProjection.SEQ, 0);

        apply("Polar Stereographic", "WGS84", "central_longitude_jTextField,central_latitude_jTextField", "0,90");
        assertEquals("PRJ=s0/90,DTM=WGS84", ga.gpm.projection_name);
        assertEquals(GeoProjection.S_POLAR, GeoProjection.Kprj);
        assertEquals(1, GeoProjection.INDSTR);

        apply("UTM", "WGS84", "utm_zone_jTextField", "32");
        assertEquals("PRJ=u32,DTM=WGS84", ga.gpm.projection_name);
        assertEquals(GeoProjection.UTM, GeoProjection.Kprj);
        assertEquals(32, GeoProjection.ZONE);

        apply("Transverse Mercator", "ED50", "central_meridian_jTextField", "9");
        assertEquals("PRJ=t9,DTM=ED50", ga.gpm.projection_name);
        // Transverse Mercator shares UTM's Kprj but keeps the given central meridian, with the
        // false easting FEAST.
        assertEquals(GeoProjection.UTM, GeoProjection.Kprj);
        assertEquals(9 * GeoProjection.DTOR, GeoProjection.Cl0, 1e-12);
        assertEquals(GeoProjection.FEAST, GeoProjection.Ce0, 0);
        assertEquals(6378388.0, GeoProjection.SEQ, 0);
    }

    @Test
    public void revertPutsBackTheProjectionInForce() throws Exception {
        apply("Transverse Mercator", "ED50", "central_meridian_jTextField", "9");
        // These widget changes are made without Apply, so Revert has to undo them, putting back
        // the combo box and the meridian text.
        this.<JComboBox>widget("projection_name_jComboBox").setSelectedItem("UTM");
        this.<JTextField>widget("central_meridian_jTextField").setText("20");
        this.<JButton>widget("revert_jbutton").doClick();
        assertEquals("Transverse Mercator", this.<JComboBox>widget("projection_name_jComboBox").getSelectedItem());
        assertEquals("9", this.<JTextField>widget("central_meridian_jTextField").getText());
        // The meridian field shows again because the fields on view follow the restored
        // projection, not UTM.
        assertTrue(this.<JTextField>widget("central_meridian_jTextField").isVisible());
    }

    @Test
    public void aRejectedProjectionReturnsFalse() {
        assertFalse(ga.gpm.setProjection("PRJ=x1,DTM=WGS84", false));
    }
}
