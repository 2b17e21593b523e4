/*
 * Checks DMS's static conversions between decimal degrees and packed sexagesimal numbers, its
 * arithmetic on packed values, and the hemisphere labels it builds, each against a worked expected
 * value.
 */
package org.pellatec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DMSTest {

    @Test
    public void conversions() {
        // 12.5 degrees is 12 degrees and 30 minutes, packed as 1230, and a negative input keeps
        // its sign on the whole packed number.
        assertEquals(1230, DMS.D60Dmh(12.5), 1e-9);
        assertEquals(-1230, DMS.D60Dmh(-12.5), 1e-9);
        assertEquals(12.5, DMS.DmhD60(1230), 1e-9);
        assertEquals(123045, DMS.D60Dms(12.5125, 3), 1e-6);
        assertEquals(12.5125, DMS.DmsD60(123045), 1e-9);
        // seconds within the precision round up to the next minute
        assertEquals(123100, DMS.D60Dms(12.5 + 59.9999 / 3600, 3), 1e-6);
        assertEquals(-41.5, DMS.Deg2DegNSEW("4130S", DMS.DDMM, DMS.DD), 1e-9);
        assertEquals(12.25, DMS.Deg2DegNSEW("121500E", DMS.DDMMSS, DMS.DD), 1e-9);
        assertEquals(Math.PI / 4, DMS.DegRad(45, DMS.DD), 1e-12);
        assertEquals(450000, DMS.RadDeg(Math.PI / 4, DMS.DDMMSS), 1e-6);
        assertEquals(4530, DMS.Deg2Deg(453000, DMS.DDMMSS, DMS.DDMM), 1e-6);
    }

    @Test
    public void arithmetic() {
        // 10°30'30" plus 1°20'45" gives 11°50'75", and the 75 seconds carry to 11°51'15"; the
        // subtraction below borrows the same way, giving 9°09'45".
        assertEquals(115115, DMS.add(103030, 12045), 1e-9);
        assertEquals(90945, DMS.subtract(103030, 12045), 1e-9);
        assertEquals(600000, DMS.multiply(100, 10000), 1e-9);
        assertEquals(3, DMS.divide(30000, 10000), 1e-9);
        // sign and magnitude: -0°30'
        assertEquals(-3000, DMS.subtract(100000, 103000), 1e-9);
    }

    @Test
    public void labels() {
        // A label puts degrees and hemisphere letter on one line and minutes and seconds on a
        // second, which the DD format drops.
        assertEquals("45\u00b0N\n30'15\"", DMS.LatToString(453015, "DDMMSS"));
        assertEquals("45\u00b0S", DMS.LatToString(-450000, "DD"));
        assertEquals("12\u00b0E\n30'", DMS.LonToString(123000, "DDMM"));
        assertEquals("12\u00b0W", DMS.LonToString(-120000, "DD"));
        assertEquals("12\u00b0E\n30'15\"", DMS.LonToString(123015, "other"));
        assertEquals("34\u00b0S\n10'15\"", DMS.LatToString(-341015, "DDMMSS"));
        // A negative value under one degree still takes W, with its degrees written as 00.
        assertEquals("00\u00b0W\n30'", DMS.LonToString(-3000, "DDMM"));
    }
}
