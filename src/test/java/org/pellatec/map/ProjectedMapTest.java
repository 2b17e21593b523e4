/*
 * Shows a ProjectedMap in a frame on the Swing event thread, set to 36 to 44 N and 8 to 16 E, and
 * checks it by painting into an image and counting pixels of given colours, by reading its GeoArea
 * ga after synthetic mouse and wheel events, and through its grid-scale and region helpers. Each
 * test gets a fresh frame and map from showMap and disposes of them in close.
 */
package org.pellatec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pellatec.EarthLine;
import org.pellatec.EarthLines;
import org.pellatec.EarthLinesTest;
import org.pellatec.EarthPoint;
import org.pellatec.OnEdt;
import org.pellatec.misc.SymbolType;

@RunWith(OnEdt.class)
public class ProjectedMapTest {

    JFrame frame;
    ProjectedMap map;

    @Before
    public void showMap() {
        frame = new JFrame("ProjectedMapTest");
        JPanel panel = new JPanel(new BorderLayout());
        map = new ProjectedMap(panel);
        frame.getContentPane().add(panel);
        frame.setSize(800, 600);
        frame.setVisible(true);
        // validate lays out the frame so the map has its size before setRegion and before paint
        // makes an image of that size.
        frame.validate();
        map.setRegion(36, 8, 44, 16);
    }

    @After
    public void close() {
        frame.dispose();
    }

    BufferedImage paint() {
        // Painting into an offscreen image makes every pixel readable by count.
        BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        map.paint(g);
        g.dispose();
        return img;
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        // Only exact RGB matches count, so pixels blended toward another colour are left out.
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    void mouse(int id, int modifiers, int x, int y) {
        // dispatchEvent hands each event straight to the map's own listeners with no real pointer,
        // always as BUTTON1 with a click count of 0.
        map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(), modifiers, x, y, 0, false, MouseEvent.BUTTON1));
    }

    @Test
    public void paintsGridAndEveryAddedLine() throws Exception {
        EarthLines el = new EarthLines("islands");
        el.importLines(EarthLinesTest.islands(), null);
        Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        for (int i = 0; i < 3; i++) ((EarthLine) el.lines.get(i)).line_color = colors[i];
        map.addLines(el);

        BufferedImage img = paint();
        // More than 20 pixels in each colour shows that all three lines were drawn, each in its
        // own line_color.
        for (Color c : colors) assertTrue(c.toString(), count(img, c) > 20);
        assertTrue(count(img, new Color(100, 100, 100)) > 100); // the lat/lon grid
        assertTrue(count(img, Color.BLACK) > 100);              // labels, frame and scale bar
    }

    @Test
    public void southernGridTicksAreLabelledByTheirHemisphere() {
        // The bounds are packed values from 34°48' S to 34°06' S; the expected labels show ticks
        // every ten minutes, and the filter keeps those inside, 34°40' to 34°10'.
        ProjectedMap.Scale scale = map.getScale(-344800, -340600);
        assertEquals("DDMM", scale.format);
        java.util.List<String> labels = new java.util.ArrayList<String>();
        for (double t : scale.ticks)
            if (t >= -344800 && t <= -340600) labels.add(org.pellatec.DMS.LatToString(t, scale.format));
        // Each label must read 34°S, with the sign of the southern values carried by the
        // hemisphere letter.
        assertEquals(java.util.Arrays.asList("34\u00b0S\n40'", "34\u00b0S\n30'", "34\u00b0S\n20'", "34\u00b0S\n10'"), labels);
    }

    @Test
    public void insideTheRegionAndItsSmallerBox() {
        // isInside is true inside the region's lat/lon box and false past either the latitude or
        // the longitude bound.
        assertTrue(map.isInside(40, 12));
        assertFalse(map.isInside(45, 12));
        assertFalse(map.isInside(40, 7));
        // With a margin of 10, points within half a degree of the south or east edge fail
        // isInsideSmallerBox even though isInside would accept them.
        assertTrue(map.isInsideSmallerBox(40, 12, 10));
        assertFalse(map.isInsideSmallerBox(36.5, 12, 10));
        assertFalse(map.isInsideSmallerBox(40, 15.5, 10));
    }

    @Test
    public void dragPansAndWheelZooms() {
        paint();
        // The map is painted before paintArea is read; pix_x and pix_y are then the projected
        // units per pixel in each direction.
        double x0 = map.ga.x0, y0 = map.ga.y0, w = map.ga.x1 - map.ga.x0;
        double pix_x = w / (map.paintArea.x1 - map.paintArea.x0);
        double pix_y = (map.ga.y1 - map.ga.y0) / (map.paintArea.y1 - map.paintArea.y0);
        mouse(MouseEvent.MOUSE_ENTERED, 0, 400, 300);
        // A press, a drag on the same spot and a drag 100 pixels right and 50 up make one pan: x0
        // drops by 100 pixels' worth and y0 by 50, while the width stays the same.
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 400, 300);
        mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, 400, 300);
        mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, 500, 250);
        mouse(MouseEvent.MOUSE_RELEASED, 0, 500, 250);
        assertEquals(x0 - 100 * pix_x, map.ga.x0, 1e-6);
        assertEquals(y0 - 50 * pix_y, map.ga.y0, 1e-6);
        // After the pan, the map's ep0 corner matches the area's new lat_min exactly.
        assertEquals(map.ga.lat_min, map.ep0.lat, 0);
        assertEquals(w, map.ga.x1 - map.ga.x0, 1e-6);

        // A wheel rotation of -1 zooms in by 5% and +1 zooms out by 5%, so the pair leaves 0.95 ×
        // 1.05 = 0.9975 of the first width, not the width itself.
        map.dispatchEvent(new MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 300, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        assertEquals(w * 0.95, map.ga.x1 - map.ga.x0, 1e-6);
        // Right after zooming in, a point just south of the new lat_min is outside, so isInside
        // follows the changed region.
        assertFalse(map.isInside(map.ga.lat_min - 0.001, (map.ga.lon_min + map.ga.lon_max) / 2));
        map.dispatchEvent(new MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 300, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        assertEquals(w * 0.95 * 1.05, map.ga.x1 - map.ga.x0, 1e-6);
    }

    @Test
    public void ctrlDragSelectsARegionAndZoomsToIt() {
        paint();
        EarthPoint sw = new EarthPoint(), ne = new EarthPoint();
        // the selection keeps the screen's proportions: 300x200 pixels becomes 200x200
        sw.setProjected(map.unscaleX(200), map.unscaleY(350));
        ne.setProjected(map.unscaleX(400), map.unscaleY(150));
        sw.unprojectPoint(map.ga);
        ne.unprojectPoint(map.ga);
        int ctrl = InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
        mouse(MouseEvent.MOUSE_ENTERED, 0, 200, 150);
        // Only the drags and the release carry CTRL, not the press, and that is enough for the map
        // to select a region instead of panning.
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 200, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, ctrl, 300, 250);
        mouse(MouseEvent.MOUSE_DRAGGED, ctrl, 500, 350);
        mouse(MouseEvent.MOUSE_RELEASED, InputEvent.CTRL_DOWN_MASK, 500, 350);
        // The new region's bounds are the corner coordinates floored to hundredths of a degree.
        assertEquals(Math.floor(sw.lat * 100) / 100, map.ga.lat_min, 1e-9);
        assertEquals(Math.floor(sw.lon * 100) / 100, map.ga.lon_min, 1e-9);
        assertEquals(Math.floor(ne.lat * 100) / 100, map.ga.lat_max, 1e-9);
        assertEquals(Math.floor(ne.lon * 100) / 100, map.ga.lon_max, 1e-9);
    }

    @Test
    public void pointsWithNamesAndLineLimitsAreDrawn() {
        BufferedImage img = paint();
        Graphics g = img.getGraphics();
        EarthPoint p = new EarthPoint();
        p.set(40, 12);
        p.st = SymbolType.REDFILLEDBOX;
        p.color = Color.BLUE;
        p.name = "Rome";
        p.projectPoint(map.ga);
        // Black pixels are counted just before drawing, so any rise comes from the name drawPoint
        // writes.
        int black = count(img, Color.BLACK);
        p.drawPoint(map, g);
        assertTrue(count(img, Color.RED) > 0 && count(img, Color.BLUE) > 0);
        assertTrue(count(img, Color.BLACK) > black); // the name

        EarthLine line = new EarthLine();
        line.addPoint(new EarthPoint(37, 9));
        line.addPoint(new EarthPoint(38, 10));
        line.addPoint(new EarthPoint(39, 11));
        line.line_color = Color.GREEN;
        line.limits_symbol = SymbolType.BIGGREENFILLEDCIRCLE;
        line.limits_color = Color.MAGENTA;
        line.draw_line_limits = true;
        line.setName("route");
        line.draw_names = true;
        black = count(img, Color.BLACK);
        // draw_line_limits with limits_symbol marks both end points in limits_color, and
        // draw_names writes the line's name in black.
        line.drawLine(map, g);
        assertTrue(count(img, Color.MAGENTA) > 10);  // a circle at each end
        assertTrue(count(img, Color.BLACK) > black); // the name
    }
}
