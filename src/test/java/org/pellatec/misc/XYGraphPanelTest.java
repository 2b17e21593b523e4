package org.pellatec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pellatec.OnEdt;
import org.pellatec.misc.XYGraphPanel.ChartType;
import org.pellatec.misc.XYGraphPanel.LayerGraph.PointSymbolType;

@RunWith(OnEdt.class)
public class XYGraphPanelTest {

    static BufferedImage paint(XYGraphPanel p) {
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        p.paint(g);
        g.dispose();
        return img;
    }

    static boolean has(BufferedImage img, Color c) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == c.getRGB()) return true;
        return false;
    }

    // true when every pixel of the message, drawn where the panel draws its messages, is in img
    static boolean shows(BufferedImage img, String message) {
        BufferedImage ref = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = ref.getGraphics();
        g.setColor(Color.WHITE);
        g.drawString(message, 20, 44);
        for (int x = 0; x < 600; x++)
            for (int y = 30; y < 400; y++)
                if (ref.getRGB(x, y) == Color.WHITE.getRGB() && img.getRGB(x, y) != Color.WHITE.getRGB()) return false;
        return true;
    }

    static XYGraphPanel panel(int max_points) {
        XYGraphPanel p = new XYGraphPanel(max_points, 2);
        p.setSize(600, 400);
        return p;
    }

    @Test
    public void plotsLayersForEachChartType() {
        PointSymbolType[] symbols = { PointSymbolType.LINE, PointSymbolType.CROSS, PointSymbolType.BOX, PointSymbolType.CIRCLE };
        for (ChartType type : new ChartType[] { ChartType.X_Y, ChartType.Y_X, ChartType.Y_NEGX })
            for (PointSymbolType symbol : symbols) {
                XYGraphPanel p = panel(50);
                p.setChartType(type);
                p.setLayerColor(0, Color.RED);
                p.setLayerColor(1, Color.GREEN);
                p.setLayerSymbolType(0, symbol);
                p.setLayerSymbolType(1, PointSymbolType.LINE);
                for (int i = 0; i < 20; i++) {
                    p.addPoint(0, i, Math.sin(i / 3.0));
                    p.addPoint(1, i, Math.cos(i / 3.0));
                }
                BufferedImage img = paint(p);
                assertTrue(has(img, Color.RED) && has(img, Color.GREEN));
            }
    }

    @Test
    public void timeAxis() {
        XYGraphPanel p = panel(50);
        p.x_axis_is_time_in_milliseconds_from_epoch = true;
        p.setLayerColor(0, Color.RED);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) p.addPoint(0, now + i * 60000, i % 3);
        assertTrue(has(paint(p), Color.RED));
        assertTrue(p.getFormattedTime(0, "hour_minute").equals("00:00") && p.getFormattedTime(0, "day_month").equals("01/01"));
    }

    @Test
    public void errorMessages() {
        XYGraphPanel p = panel(50);
        assertTrue(shows(paint(p), "No data to plot yet !"));
        p.addPoint(0, 1, 1);
        BufferedImage img = paint(p);
        assertTrue(shows(img, "Min(X,Y) == Max(X,Y) !! Please check data to plot!"));
        assertFalse(shows(img, "No data to plot yet !"));
        p.setChartType(ChartType.Y_X);
        assertTrue(shows(paint(p), "Min(X,Y) == Max(X,Y) !! Please check data to plot!"));
    }

    @Test
    public void aFullLayerScrollsLayersWithFewPoints() {
        XYGraphPanel p = panel(3);
        p.setLayerColor(0, Color.RED);
        for (int i = 0; i < 5; i++) p.addPoint(0, i, i);
        assertEquals(3, p.layers[0].num_points);
        assertEquals(0, p.layers[1].num_points);
        assertTrue(has(paint(p), Color.RED));
    }

    @Test
    public void scrollingLayersStayInRange() {
        XYGraphPanel p = panel(10);
        for (int i = 0; i < 10; i++) {
            p.addPoint(0, i, i);
            p.addPoint(1, i, 200 - i);
        }
        paint(p);
        for (int i = 10; i < 15; i++) {
            p.addPoint(0, i, i);
            p.addPoint(1, i, 200 - i);
        }
        for (XYGraphPanel.LayerGraph layer : p.layers) {
            assertTrue(layer.num_points >= 9);
            for (int i = 0; i < layer.num_points; i++) {
                assertTrue(p.min_x <= layer.points[i].x && layer.points[i].x <= p.max_x);
                assertTrue(p.min_y <= layer.points[i].y && layer.points[i].y <= p.max_y);
            }
        }
    }
}
