package veldenix.sensor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds SensorMessage objects, at most one per id and at most 100 in all.
 */
public class SensorMessages extends Vector {
    // this is the index of the last message updated, in order to display it different in j textarea

    public int last_index_updated;

    //
    // add a nmea message, or any message in the form: ID,fields
    public void addMessage( String _msg) {
        addMessage( new SensorMessage( _msg));
    }

    //
    // add a SensorMessage
    public void addMessage( SensorMessage _msg) {

        // retrieve a possible existing message string by message id 
        SensorMessage msg = getMessageByID( _msg.id);
        // update the existing message, otherwise add it
        if (msg != null) {
            // An existing entry is updated in place and keeps its position.
            msg.setMessage( _msg);
        } else {
            add( _msg);
        }
        // save the index of message updated
        last_index_updated = getIndexByID( _msg.id);
        // if messages record is large
        if (size() > 100) {
            remove( 0);
            last_index_updated--;
        }
    }

    // retrieve a SensorMessage given it's id (HCHDT, GPGLL, ...)
    public SensorMessage getMessageByID( String id) {
        for (int i = 0; i < size(); i++) {
            if (((SensorMessage) get( i)).id.equals( id)) {
                return (SensorMessage) get( i);
            }
        }
        return null;
    }

    public int getIndexByID( String id) {
        for (int i = 0; i < size(); i++) {
            if (((SensorMessage) get( i)).id.equals( id)) {
                return i;
            }
        }
        return -1;
    }

    //
    // retrieve a SensorMessage given it's id (HCHDT, GPGLL, ...) using match() instead of equals()
    //
    public SensorMessage getMessageByMatchingID( String id) {
        for (int i = 0; i < size(); i++) {
            if (((SensorMessage) get( i)).id.matches( id)) {
                return (SensorMessage) get( i);
            }
        }
        return null;
    }



    //
    // get all the records as a string
    //    
    public String getString() {
        String s = "";
        String m = "";

        for (int i = 0; i < size(); i++) {
            m = ((SensorMessage) get( i)).msg;
            if (s.length() == 0) {
                s += m;
            } else {
                s += "%%%" + m;
            }
        }
        return s;
    }

    //
    // get all the records as a string formatted for a j textarea
    // put >> << around last message updated
    public String getStringForJtextArea() {
        String s = "";
        String m = "";

        for (int i = 0; i < size(); i++) {
            m = ((SensorMessage) get( i)).msg;
            if (i == last_index_updated) {
                // Unlike getString, every entry here, including the first, starts with "%%%".
                s += "%%% >>> " + m + " <<<";
            } else {
                s += "%%%     " + m;
            }
        }
        return s;
    }

    public String getStringForWEB() {
        String s = "";
        String m = "";

        for (int i = 0; i < size(); i++) {
            // Messages are escaped because they are inserted into HTML.
            m = escapeHtml( ((SensorMessage) get( i)).msg);
            if (i == last_index_updated) {
                s += "<p> >>> " + m + " <<<\n";
            } else {
                s += "<p>     " + m + "\n";
            }
        }
        return s;
    }

    private static String escapeHtml( String text) {
        StringBuilder sb = new StringBuilder( text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt( i);
            switch (c) {
                case '&': sb.append( "&amp;"); break;
                case '<': sb.append( "&lt;"); break;
                case '>': sb.append( "&gt;"); break;
                case '"': sb.append( "&quot;"); break;
                case '\'': sb.append( "&#39;"); break;
                default: sb.append( c);
            }
        }
        return sb.toString();
    }

    //
    // construct a SensorMessages object from a serialized string
    //
    public static SensorMessages fromString( String sensors_string) {
        SensorMessages sm = new SensorMessages();
        // An empty string still yields one message, with an empty id.
        String s0[] = sensors_string.split( "%%%");
        for (int i = 0; i < s0.length; i++) {
            sm.addMessage( s0[i]);
        }
        return sm;
    }

    public String getNMEAField( String _fname) {
        // The first message in list order that gives a non-empty value wins.
        for (Enumeration e = elements(); e.hasMoreElements();) {
            SensorMessage _sm = (SensorMessage) e.nextElement();
            String ss = _sm.getNMEAField( _fname);
            if (!ss.equals( "")) {
                return ss;
            }

        }
        return "";
    }

    public String getField( String _fname) {
        for (Enumeration e = elements(); e.hasMoreElements();) {
            SensorMessage _sm = (SensorMessage) e.nextElement();

            String ss = SensorMessage.getField( _sm.msg, _fname);
            if (!ss.equals( "")) {
                return ss;
            }

        }
        return "";
    }

    public String getFieldFromNMEASentence( int _field_number, String _nmea_sentence) {
        for (Enumeration e = elements(); e.hasMoreElements();) {
            SensorMessage _sm = (SensorMessage) e.nextElement();

            // The id must match exactly. Field number 0 returns the id itself.
            if (_sm.id.equals( _nmea_sentence)) {
                return _sm.getField( _field_number, ",");
            }
        }
        return "";
    }
}
