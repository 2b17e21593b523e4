/*
 * Checks GeoProjection's static projections: GeoPrj takes latitude and longitude in radians and
 * leaves northing and easting in CN and CE, PrjGeo turns those back into CF and CL, and every
 * projection string must survive the round trip to within 1e-7 degrees. Also checked are a Cassini
 * round trip set up through PrjPar, unit conversions to gradians and hours, refusal of an unknown
 * projection, and the printed output of test and testPrj.
 */
package org.pellatec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.pellatec.TheUglyBUFRTest;

public class GeoProjectionTest {

    // GeoPrj then PrjGeo gives the point back, in degrees
    static void roundTrip(String prj, double lat, double lon) {
        // set_projection must accept the string first, since GeoPrj and PrjGeo then read Kprj and
        // the datum as static state.
        assertTrue(prj, GeoProjection.set_projection(prj));
        GeoProjection.GeoPrj(GeoProjection.Kprj, lat * GeoProjection.DTOR, lon * GeoProjection.DTOR);
        GeoProjection.PrjGeo(GeoProjection.Kprj, GeoProjection.CN, GeoProjection.CE);
        assertEquals(prj, lat, GeoProjection.CF * GeoProjection.RTOD, 1e-7);
        assertEquals(prj, lon, GeoProjection.CL * GeoProjection.RTOD, 1e-7);
    }

    @Test
    public void projectionsGiveThePointBack() {
        // The datum is set before any projection and stays ED50 until WGS84 is set for the last
        // round trip.
        GeoProjection.set_datum(GeoProjection.D_ED50);
        GeoProjection.set_projection("u33");
        assertEquals(GeoProjection.UTM, GeoProjection.Kprj);
        GeoProjection.GeoPrj(GeoProjection.Kprj, 44 * GeoProjection.DTOR, 12 * GeoProjection.DTOR);
        // A fixed forward value for zone 33 under ED50 pins the forward formula, which a round
        // trip alone cannot, since it only shows that the two directions agree.
        assertEquals(259462.6, GeoProjection.CE, 0.1);
        assertEquals(4876338.5, GeoProjection.CN, 0.1);

        roundTrip("u33", 44, 12);
        roundTrip("m0/40", 44, 12);
        // "s" with no parameters is accepted and round-trips a point at 75 degrees north.
        roundTrip("s", 75, 12);
        roundTrip("S15/0", 44, 12);
        roundTrip("t9", 44, 12);
        // A point south and west in zone 21 checks negative latitude and longitude.
        roundTrip("u21", -34.6, -58.4);
        GeoProjection.set_datum(GeoProjection.D_WGS84);
        roundTrip("m10/40", -30, -50);
    }

    /**
     * The timeout fails the test rather than letting it hang if the Cassini computation does not
     * return.
     */
    @Test(timeout = 5000)
    public void cassiniGivesThePointBack() {
        GeoProjection.set_datum(GeoProjection.D_ED50);
        // No projection string is used: the scale and origin fields are set directly, PrjPar(4) is
        // called, and 4 is passed straight to GeoPrj and PrjGeo as the projection kind.
        GeoProjection.K0 = 1;
        GeoProjection.Cf0 = 43 * GeoProjection.DTOR;
        GeoProjection.Cl0 = 13 * GeoProjection.DTOR;
        GeoProjection.PrjPar(4);
        GeoProjection.GeoPrj(4, 31.1 * GeoProjection.DTOR, 13.2 * GeoProjection.DTOR);
        GeoProjection.PrjGeo(4, GeoProjection.CN, GeoProjection.CE);
        assertEquals(31.1, GeoProjection.CF * GeoProjection.RTOD, 1e-6);
        assertEquals(13.2, GeoProjection.CL * GeoProjection.RTOD, 1e-6);
    }

    @Test
    public void gradiansAndHours() {
        // Unit 4 is gradians, so 90 degrees is 100; for unit 5, 19.5 degrees is 1.3 hours, or 1
        // hour 18 minutes, packed as 11800.
        assertEquals(100, GeoProjection.Deg2Deg(90, GeoProjection.DD, 4), 1e-9);
        assertEquals(90, GeoProjection.Deg2Deg(100, 4, GeoProjection.DD), 1e-9);
        assertEquals(11800, GeoProjection.Deg2Deg(19.5, GeoProjection.DD, 5), 1e-6);
        assertEquals(19.5, GeoProjection.Deg2Deg(11800, 5, GeoProjection.DD), 1e-9);
    }

    @Test
    public void unknownProjectionIsRefused() {
        assertFalse(GeoProjection.set_projection("x1"));
    }

    @Test
    public void testAndTestPrjPrintTheirRoundTrips() {
        String out = TheUglyBUFRTest.capture(() -> {
            GeoProjection.test(null);
            GeoProjection.testPrj();
        }).toString();
        // ten projections and back, each to 44N 12E
        String[] printed = out.split(" Cf = 44000");
        // Ten matches split the output into eleven pieces, and each piece after the first must go
        // on with more latitude digits and then Cl = 12000.
        assertEquals(11, printed.length);
        for (int i = 1; i < printed.length; i++)
            assertTrue(printed[i], printed[i].matches("(?s)[0-9.]* Cl = 12000.*"));
    }
}
