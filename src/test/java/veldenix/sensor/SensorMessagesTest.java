package veldenix.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SensorMessagesTest {

    @Test
    public void keepsTheLatestMessagePerIdWithItsCount() {
        SensorMessages sm = new SensorMessages();
        sm.addMessage(SensorMessageTest.HDT);
        sm.addMessage(SensorMessageTest.GGA);
        sm.addMessage("$HEHDT,275.00,T*1F");
        assertEquals(2, sm.size());
        SensorMessage hdt = sm.getMessageByID("$HEHDT");
        assertEquals("$HEHDT,275.00,T*1F", hdt.msg);
        assertEquals(2, hdt.counts);
        assertEquals(0, sm.last_index_updated);
        assertSame(sm.get(1), sm.getMessageByMatchingID(".GP.*"));
        assertNull(sm.getMessageByID("$GPRMC"));

        for (int i = 0; i < 100; i++) sm.addMessage("ID" + i + ",v");
        assertEquals(100, sm.size());
        assertNull(sm.getMessageByID("$HEHDT"));
        assertEquals("ID99", ((SensorMessage) sm.get(99)).id);
    }

    @Test
    public void stringsAndFields() {
        SensorMessages sm = new SensorMessages();
        sm.addMessage(SensorMessageTest.GGA);
        sm.addMessage("WIMDA,T,21.5,<P>,1013");
        sm.addMessage(SensorMessageTest.GGA);

        String s = sm.getString();
        assertEquals(SensorMessageTest.GGA + "%%%WIMDA,T,21.5,<P>,1013", s);
        SensorMessages back = SensorMessages.fromString(s);
        assertEquals(s, back.getString());
        assertEquals("%%% >>> " + SensorMessageTest.GGA + " <<<%%%     WIMDA,T,21.5,<P>,1013", sm.getStringForJtextArea());
        assertEquals("<p> >>> " + SensorMessageTest.GGA + " <<<\n<p>     WIMDA,T,21.5,&lt;P&gt;,1013\n", sm.getStringForWEB());

        assertEquals("545.4M", sm.getNMEAField("Altitude"));
        assertEquals("", sm.getNMEAField("Heading"));
        assertEquals("21.5", sm.getField("T"));
        assertEquals("", sm.getField("H"));
        assertEquals("08", sm.getFieldFromNMEASentence(7, "$GPGGA"));
        assertEquals("", sm.getFieldFromNMEASentence(7, "$GPRMC"));

        SensorMessages partial = SensorMessages.fromString("$GPRMC,123519,A%%%" + SensorMessageTest.GGA);
        assertEquals("4807.038N", partial.getNMEAField("Latitude"));
    }

    @Test
    public void groupsMessagesBySensor() {
        SensorsMessages sms = new SensorsMessages();
        sms.addMessage("@gps," + SensorMessageTest.GGA);
        sms.addMessage("@gyro," + SensorMessageTest.HDT);
        sms.addMessage("@gps," + SensorMessageTest.RMC);
        sms.addMessage(SensorMessageTest.ZDA);
        sms.addMessage("@compass");
        assertEquals(2, sms.SM.size());
        assertEquals(2, sms.getSensorMessages("gps").size());
        assertEquals("274.07", sms.getSensorMessages("gyro").getNMEAField("Heading"));
        assertEquals("<p> >>> " + SensorMessageTest.HDT + " <<<\n", sms.getStringForWEB("gyro"));
        assertEquals("", sms.getStringForWEB("zda"));
    }
}
