/*
 * Checks that GeoArea turns a lat/lon region into projected corners and back, that a point
 * projected through it unprojects to its own coordinates, and that projectLines puts every point
 * of the islands file inside the region's projected box.
 */
package org.pellatec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.pellatec.EarthLine;
import org.pellatec.EarthLines;
import org.pellatec.EarthLinesTest;
import org.pellatec.EarthPoint;

public class GeoAreaTest {

    @Test
    public void regionAndPointsBothWays() throws Exception {
        GeoArea ga = new GeoArea();
        ga.setRegion(36, 8, 44, 16);
        GeoArea projected = new GeoArea();
        projected.setProjectedRegion(ga.x0, ga.y0, ga.x1, ga.y1);
        assertEquals(36, projected.lat_min, 1e-7);
        assertEquals(8, projected.lon_min, 1e-7);
        assertEquals(44, projected.lat_max, 1e-7);
        assertEquals(16, projected.lon_max, 1e-7);

        EarthPoint p = new EarthPoint(40, 12);
        p.projectPoint(ga);
        assertTrue(p.projection_ready);
        // Longitude 12 is midway between 8 and 16, so its x falls midway between x0 and x1.
        assertEquals((ga.x0 + ga.x1) / 2, p.px, 1e-6);
        EarthPoint q = new EarthPoint();
        q.setProjected(p.px, p.py);
        q.unprojectPoint(ga);
        assertTrue(q.latlon_ready);
        assertEquals(40, q.lat, 1e-7);
        assertEquals(12, q.lon, 1e-7);

        EarthLines el = new EarthLines("islands");
        el.importLines(EarthLinesTest.islands(), null);
        ga.projectLines(el.lines);
        for (Object l : el.lines)
            for (Object o : ((EarthLine) l).ep) {
                EarthPoint e = (EarthPoint) o;
                // The islands span latitudes 36.65 to 43.00 and longitudes 8.20 to 15.65, all
                // strictly inside 36 to 44 and 8 to 16, so every projected point must fall
                // strictly inside the box.
                assertTrue(e.projection_ready && e.px > ga.x0 && e.px < ga.x1 && e.py > ga.y0 && e.py < ga.y1);
            }
    }
}
