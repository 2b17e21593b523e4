package org.pellatec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SymbolTypeTest {

    @Test
    public void byNameWidthsAndDrawing() {
        assertSame(SymbolType.CROSS, SymbolType.stringToSymbolType("cross"));
        assertSame(SymbolType.BIGGREENFILLEDCIRCLE, SymbolType.stringToSymbolType("BigGreenFilledCircle"));
        assertSame(SymbolType.UNDEFINED, SymbolType.stringToSymbolType("star"));
        assertEquals(9, SymbolType.getSymbolXWidth(SymbolType.CIRCLE));
        assertEquals(11, SymbolType.getSymbolYWidth(SymbolType.BIGGREENFILLEDCIRCLE));
        assertEquals(3, SymbolType.getSymbolYWidth(SymbolType.UNDEFINED));

        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        SymbolType.draw(g, SymbolType.CROSS, Color.RED, 5, 5);
        assertEquals(Color.RED.getRGB(), img.getRGB(7, 5));
        assertEquals(Color.RED.getRGB(), img.getRGB(5, 3));
        assertEquals(Color.BLACK.getRGB(), img.getRGB(6, 6));
        SymbolType.draw(g, SymbolType.BIGGREENFILLEDCIRCLE, Color.BLUE, 14, 14);
        assertEquals(Color.GREEN.getRGB(), img.getRGB(14, 14));
        assertEquals(Color.BLUE.getRGB(), img.getRGB(14, 9));
    }
}
