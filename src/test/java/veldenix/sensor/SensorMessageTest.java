package veldenix.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SensorMessageTest {

    static final String HDT = "$HEHDT,274.07,T*19";
    static final String GLL = "$GPGLL,4916.45,N,12311.12,W,225444,A*31";
    static final String RMC = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
    static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";
    static final String ZDA = "$GPZDA,201530.00,04,07,2002,00,00*60";
    static final String VTG = "$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K*48";
    static final String VTG_OLD = "$GPVTG,054.7,034.4,005.5,010.2*54";

    static String field(String nmea, String name) {
        return new SensorMessage(nmea).getNMEAField(name);
    }

    @Test
    public void checksums() {
        for (String s : new String[] { HDT, GLL, RMC, GGA, ZDA, VTG, VTG_OLD })
            assertTrue(s, SensorMessage.isNMEASentenceValid(s));
        assertFalse(SensorMessage.isNMEASentenceValid("$HEHDT,274.08,T*19"));
        assertFalse(SensorMessage.isNMEASentenceValid("HEHDT,274.07,T*19"));
        assertFalse(SensorMessage.isNMEASentenceValid("$HEHDT,274.07,T"));
    }

    @Test
    public void nmeaFields() {
        assertEquals("274.07", field(HDT, "Heading"));
        assertEquals("4916.45N", field(GLL, "Latitude"));
        assertEquals("12311.12W", field(GLL, "Longitude"));
        assertEquals("225444", field(GLL, "UTC time"));
        assertEquals("A*31", field(GLL, "status"));
        assertEquals("4807.038N", field(RMC, "Latitude"));
        assertEquals("01131.000E", field(RMC, "Longitude"));
        assertEquals("123519", field(RMC, "UTC time"));
        assertEquals("022.4", field(RMC, "Speed"));
        assertEquals("084.4", field(RMC, "Track"));
        assertEquals("230394", field(RMC, "Date"));
        assertEquals("4807.038N", field(GGA, "Latitude"));
        assertEquals("01131.000E", field(GGA, "Longitude"));
        assertEquals("123519", field(GGA, "UTC time"));
        assertEquals("1", field(GGA, "Position fix"));
        assertEquals("545.4M", field(GGA, "Altitude"));
        assertEquals("201530.00", field(ZDA, "UTC time"));
        assertEquals("04", field(ZDA, "Day"));
        assertEquals("07", field(ZDA, "Month"));
        assertEquals("2002", field(ZDA, "Year"));
        assertEquals("054.7", field(VTG, "Track degrees true"));
        assertEquals("034.4", field(VTG, "Track degrees magnetic"));
        assertEquals("005.5", field(VTG, "Speed knots"));
        assertEquals("010.2", field(VTG, "Speed kilometers"));
        assertEquals("034.4", field(VTG_OLD, "Track degrees magnetic"));
        assertEquals("005.5", field(VTG_OLD, "Speed knots"));
        assertEquals("010.2*54", field(VTG_OLD, "Speed kilometers"));
        assertEquals("", field(HDT, "Latitude"));
    }

    @Test
    public void fieldsByNumberAndByName() {
        SensorMessage m = new SensorMessage(GGA);
        assertEquals("$GPGGA", m.id);
        assertEquals("4807.038", m.getField(2, ","));
        assertEquals("", m.getField(20, ","));
        assertEquals("21.5", SensorMessage.getField("WIMDA,T,21.5,P,1013", "T"));
        assertEquals("", SensorMessage.getField("WIMDA,T,21.5,P", "P"));
        assertEquals("", SensorMessage.getField("WIMDA,T,21.5", "H"));
    }
}
