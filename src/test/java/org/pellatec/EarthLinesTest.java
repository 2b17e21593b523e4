/*
 * Checks that EarthLines reads a text file of lines into EarthLine objects with a bounding box
 * over all their points and finds a line by name, and that a saved EarthLine reads back exactly
 * through both load and loadAscii.
 */
package org.pellatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EarthLinesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * islands.txt sits beside this class on the test classpath; going through a URI yields a plain
     * file path, the String that importLines takes, and the map tests reuse it.
     */
    public static String islands() throws Exception {
        return new File(EarthLinesTest.class.getResource("islands.txt").toURI()).getPath();
    }

    @Test
    public void importLinesGivesEveryLineAndTheBoundingBox() throws Exception {
        EarthLines el = new EarthLines("islands");
        el.importLines(islands(), null);

        // The file holds three lines, the first with five points, and the min and max values below
        // span the points of all three.
        assertEquals(3, el.lines.size());
        assertEquals(5, ((EarthLine) el.lines.get(0)).ep.size());
        EarthPoint first = (EarthPoint) ((EarthLine) el.lines.get(0)).ep.get(0);
        assertEquals(38.26, first.lat, 1e-9);
        assertEquals(15.65, first.lon, 1e-9);
        assertEquals(36.65, el.getMinLat(), 1e-9);
        assertEquals(43.00, el.getMaxLat(), 1e-9);
        assertEquals(8.20, el.getMinLon(), 1e-9);
        assertEquals(15.65, el.getMaxLon(), 1e-9);

        EarthLine sardinia = (EarthLine) el.lines.get(1);
        sardinia.setName("Sardinia");
        // get returns the very object whose name was set, and null when no line has that name.
        assertSame(sardinia, el.get("Sardinia"));
        assertNull(el.get("Malta"));
    }

    @Test
    public void saveThenLoadGivesTheSamePoints() throws Exception {
        EarthLine line = new EarthLine();
        line.addPoint(new EarthPoint(44.5, 12.25));
        line.addPoint(new EarthPoint(-41.5, -70.75));
        String file = tmp.newFile("line.bin").getPath();
        line.save(file);

        EarthLine loaded = new EarthLine();
        loaded.load(file);
        EarthLine loaded_ascii = new EarthLine();
        loaded_ascii.loadAscii(file);
        // Both readers must return each coordinate exactly, with zero tolerance, from the single
        // file that save wrote.
        for (EarthLine l : new EarthLine[] { loaded, loaded_ascii }) {
            assertEquals(2, l.ep.size());
            for (int i = 0; i < 2; i++) {
                assertEquals(((EarthPoint) line.ep.get(i)).lat, ((EarthPoint) l.ep.get(i)).lat, 0);
                assertEquals(((EarthPoint) line.ep.get(i)).lon, ((EarthPoint) l.ep.get(i)).lon, 0);
            }
        }
    }
}
