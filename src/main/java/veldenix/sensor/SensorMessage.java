/*
 * Holds one sensor sentence, such as an NMEA line, keyed by the text before its first comma, with
 * a count of how often it was set. Fields are read by position, by a name that precedes its value,
 * or by standard NMEA names for HDT, GLL, RMC, GGA, ZDA and VTG sentences. A static check
 * validates an NMEA checksum by XOR-ing the characters between '$' and '*'.
 */
package veldenix.sensor;

import java.util.Arrays;

public class SensorMessage {

    /**
     * Starts at 1 on construction and rises by one on each setMessage call.
     */
    public long counts;
    // raw message text, as shown in a text area and parsed for fields
    public String msg;
    // based on msg, unique id 
    public String id;

    public SensorMessage( String _msg) {
        // store raw message
        msg = _msg;
        // counts
        counts = 1;
        // set message id
        setID();
    }

    public void setID() {

        // search for first comma
        int i = msg.indexOf(',');

        // A comma at position 0, or none at all, makes the whole message the id; e.g.
        // "HCHDT,12.3,T" gives "HCHDT".
        if (i > 0) {
            id = msg.substring(0, i);
        } else {
            id = msg;
        }

    }

    /**
     * Replaces the text and recomputes the id from it, so the id may change.
     */
    public void setMessage( String _msg) {
        msg = _msg;
        counts++;
        setID();
    }

    /**
     * Copies id and text from the other message but keeps its own count, ignoring the other's.
     */
    public void setMessage( SensorMessage _msg) {
        id = _msg.id;
        msg = _msg.msg;
        counts++;
    }

    // return # field, separator
    public String getField( int fieldn, String sep) {

        // sep is a regular expression, so characters such as '.' or '|' need escaping; split drops
        // trailing empty fields, which then read as "".
        String[] p = msg.split(sep);
        if (p.length > fieldn) {
            return p[fieldn];
        } else {
            return "";
        }
    }

    // used for getting field from a sensor message
    //
    // fields is a comma separated list of name,value pairs
    // return the value following the name
    // return "" if not found 
    public static String getField( String fields, String field_name) {
        String[] p = fields.split(",");

        // Every position is tested as a name, not only even ones; e.g. "a,1,b,2" with "b" gives
        // "2", and a name in the last slot has no value and gives "".
        for (int i = 0; i + 1 < p.length; i++) {
            if (p[i].equals(field_name)) {
                return p[i + 1];
            }
        }

        return "";
    }

    public static boolean isNMEASentenceValid( String _nmea) {
        int start = _nmea.indexOf('$');
        int end = _nmea.indexOf('*');

        // Requires a '*' after '$' with at least one character between them, so the body is never
        // empty when charAt(0) runs.
        if (start == -1 || end <= start + 1) {
            return false;
        }

        String body = _nmea.substring(start + 1, end);

        int b = (byte) body.charAt(0);
        for (int i = 1; i <= body.length() - 1; i++) {
            // Example: "$A*41" has body "A", so b is 0x41, and the text after '*' parses as hex
            // 41, so the check passes.
            b = b ^ (byte) body.charAt(i);
        }

        try {
            if (Integer.valueOf(_nmea.substring(end + 1), 16).intValue() != b) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // A non-hex or empty checksum throws NumberFormatException, which is printed before
            // returning false.
            e.printStackTrace();
        }

        return false;
    }

    public String[] getNameFields() {
        return null;
    }

    // name is standard nmea
    public String getNMEAField( String field_name) {
        // break message
        String[] p = msg.split(",");
        // a partial message: the fields it lacks are empty, as getField gives them
        int n = p.length;
        if (n < 11) {
            p = Arrays.copyOf( p, 11);
            Arrays.fill( p, n, 11, "");
        }
        // matches needs the whole id to fit, so the id must be exactly three characters followed
        // by the type, such as "$GPHDT"; a five-character "GPHDT" does not match.
        if (id.matches( "...HDT")) {
            if (field_name.compareToIgnoreCase( "Heading") == 0) {
                return p[1];
            }

        }

        if (id.matches( "...GLL")) {

            if (field_name.compareToIgnoreCase( "Latitude") == 0) {
                // Position values are joined with their hemisphere letter, e.g. "4807.038" and "N"
                // give "4807.038N".
                return p[1] + p[2];
            } else if (field_name.compareToIgnoreCase( "Longitude") == 0) {
                return p[3] + p[4];
            } else if (field_name.compareToIgnoreCase( "UTC time") == 0) {
                return p[5];
            } else if (field_name.compareToIgnoreCase( "Status") == 0) {
                return p[6];
            }
        }

        if (id.matches( "...RMC")) {
            if (field_name.compareToIgnoreCase( "Latitude") == 0) {
                return p[3] + p[4];
            } else if (field_name.compareToIgnoreCase( "Longitude") == 0) {
                return p[5] + p[6];
            } else if (field_name.compareToIgnoreCase( "UTC time") == 0) {
                return p[1];
            } else if (field_name.compareToIgnoreCase( "Speed") == 0) {
                return p[7];
            } else if (field_name.compareToIgnoreCase( "Track") == 0) {
                return p[8];
            } else if (field_name.compareToIgnoreCase( "Date") == 0) {
                return p[9];
            }
        }

        if (id.matches( "...GGA")) {
            if (field_name.compareToIgnoreCase( "Latitude") == 0) {
                return p[2] + p[3];
            } else if (field_name.compareToIgnoreCase( "Longitude") == 0) {
                return p[4] + p[5];
            } else if (field_name.compareToIgnoreCase( "UTC time") == 0) {
                return p[1];
            } else if (field_name.compareToIgnoreCase( "Position fix") == 0) {
                return p[6];
            } else if (field_name.compareToIgnoreCase( "Altitude") == 0) {
                return p[9] + p[10];
            }
        }

        if (id.matches( "...ZDA")) {

            if (field_name.compareToIgnoreCase( "UTC time") == 0) {
                return p[1];
            } else if (field_name.compareToIgnoreCase( "Day") == 0) {
                return p[2];
            } else if (field_name.compareToIgnoreCase( "Month") == 0) {
                return p[3];
            } else if (field_name.compareToIgnoreCase( "Year") == 0) {
                return p[4];
            }
        }

        if (id.matches( "...VTG")) {
            // Two layouts are handled: with a unit letter after each value, field 2 is "T" and the
            // values sit at 1, 3, 5 and 7; without letters they sit at 1 through 4.
            if (p[2].equals( "T")) {
                if (field_name.compareToIgnoreCase( "Track degrees true") == 0) {
                    return p[1];
                } else if (field_name.compareToIgnoreCase( "Track degrees magnetic") == 0) {
                    return p[3];
                } else if (field_name.compareToIgnoreCase( "Speed knots") == 0) {
                    return p[5];
                } else if (field_name.compareToIgnoreCase( "Speed kilometers") == 0) {
                    return p[7];
                }
            } else {
                if (field_name.compareToIgnoreCase( "Track degrees true") == 0) {
                    return p[1];
                } else if (field_name.compareToIgnoreCase( "Track degrees magnetic") == 0) {
                    return p[2];
                } else if (field_name.compareToIgnoreCase( "Speed knots") == 0) {
                    return p[3];
                } else if (field_name.compareToIgnoreCase( "Speed kilometers") == 0) {
                    return p[4];
                }
            }
        }
        // Unknown sentence types or field names give "", which SensorMessages takes as a signal to
        // try the next message.
        return "";
    }

    /**
     * Both overloads compare only ids, not text or counts.
     */
    public boolean equals( SensorMessage _msg) {
        return id.equals( _msg.id);
    }

    public boolean equals( String id) {
        return this.id.equals( id);
    }

}
