/*
 * Groups sensor messages by sensor name, routing each incoming "@name,message" line to that
 * sensor's SensorMessages list, which is created on first use.
 */
package veldenix.sensor;

import java.util.Enumeration;
import java.util.Hashtable;

public class SensorsMessages {


    /*
    Hashtable of SensorMessages, keyed on the sensor name, value being SensorMessages obj
     */
    public Hashtable SM = new Hashtable();
    
    public void addMessage(String _msg)
    {
        // Lines without a leading "@" or without a comma are dropped silently. Example:
        // "@gps,$GPHDT,1.0,T" gives key "gps" and stores "$GPHDT,1.0,T".
        if (!_msg.startsWith("@"))
            return;

        int i = _msg.indexOf(',');
        if (i < 0)
            return;
        String _key = _msg.substring(1, i);
        String _sm = _msg.substring(i+1);
        
        if (SM.get(_key) == null)
            SM.put(_key, new SensorMessages());
        
        SensorMessages sm = (SensorMessages)SM.get(_key);
        sm.addMessage(_sm);
        
    }
    
    public SensorMessages getSensorMessages(String _sensor)
    {
        // Returns null for a sensor never seen, while getStringForWEB gives "" instead.
        return (SensorMessages)SM.get(_sensor);
    }
    
    public String getStringForWEB(String _sensor_name)
    {
        SensorMessages sm = (SensorMessages)SM.get(_sensor_name);
        if (sm != null)
            return (sm.getStringForWEB());
        else
            return "";
    }
    
    public Enumeration getElements()
    {
        return SM.elements();
    }
    
    public Enumeration getKeys()
    {
        return SM.keys();
    }
}
