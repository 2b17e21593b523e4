/*
 * Defines a fixed set of marker symbols and draws them around a given pixel centre. Each symbol is
 * a stateless singleton of a class with a private constructor, so symbols are compared by
 * identity, and every static method dispatches with a chain of == tests. stringToSymbolType turns
 * a name into a symbol, getSymbolXWidth and getSymbolYWidth report a symbol's pixel extent, and
 * draw paints it. The extents match the shapes draw produces, such as an 11-pixel big circle or a
 * 5-pixel cross. LINE and UNDEFINED have no shape in draw and fall to the default extent of 3.
 */
package org.pellatec.misc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Instances carry no state; identity alone tells one symbol from another.
 */
public final class SymbolType {
    /** A small filled blue point symbol. */
    public static final SymbolType BLUEFILLEDSMALLCIRCLE=new SymbolType();
    /** A big filled blue point symbol. */
    public static final SymbolType BLUEFILLEDCIRCLE=new SymbolType();
    /** A small unfilled circled point symbol. */
    public static final SymbolType SMALLCIRCLE=new SymbolType();
    /** A big unfilled circled point symbol. */
    public static final SymbolType CIRCLE=new SymbolType();
    /** A line symbol. */
    public static final SymbolType LINE=new SymbolType();
    /** A small point symbol. */
    public static final SymbolType POINT=new SymbolType();
    /** A triangle symbol. */
    public static final SymbolType TRIANGLE=new SymbolType();
    /** A cross symbol. */
    public static final SymbolType CROSS=new SymbolType();
    /** A box symbol. */
    public static final SymbolType BOX=new SymbolType();
    /** A diamond symbol. */
    public static final SymbolType DIAMOND=new SymbolType();  
    /** A box symbol. */
    public static final SymbolType BLACKFILLEDBOX=new SymbolType();
    /** A box symbol. */
    public static final SymbolType REDFILLEDBOX=new SymbolType();
    /** A box symbol. */
    public static final SymbolType YELLOWFILLEDBOX=new SymbolType();
    /** A box symbol. */
    public static final SymbolType GREENFILLEDBOX=new SymbolType(); 
    /** A big filled green circle symbol. */
    public static final SymbolType BIGGREENFILLEDCIRCLE=new SymbolType(); 
    /**
     * A big filled blue circle symbol, drawn like the green one but filled with blue.
     */
    public static final SymbolType BIGBLUEFILLEDCIRCLE=new SymbolType(); 
    /** Undefined symbol. */
    public static final SymbolType UNDEFINED=new SymbolType();
    
    
    /**
     * Returns the horizontal pixel extent of a symbol. Any symbol not listed, including LINE,
     * UNDEFINED and null, gets 3, because == tests never throw on null.
     */
    public static final int getSymbolXWidth(SymbolType st) {
        if (st==POINT) return 1;
        if (st==BIGGREENFILLEDCIRCLE) return 11;
        if (st==BIGBLUEFILLEDCIRCLE) return 11;
        if (st==CROSS) return 5;
        if (st==CIRCLE) return 9;
        if (st==SMALLCIRCLE) return 7;
        if (st==BLUEFILLEDCIRCLE) return 7;
        if (st==BLUEFILLEDSMALLCIRCLE) return 5;
        if (st==BOX) return 5;
        if (st==BLACKFILLEDBOX) return 5;
        if (st==REDFILLEDBOX) return 5;
        if (st==GREENFILLEDBOX) return 5;
        if (st==YELLOWFILLEDBOX) return 5;
        if (st==TRIANGLE) return 5;
        if (st==DIAMOND) return 5;
        return 3;
    }
    
    /**
     * Returns the vertical extent. Every value equals the horizontal one, so each symbol spans a
     * square; for example, CIRCLE is 9 by 9.
     */
    public static final int getSymbolYWidth(SymbolType st) {     
        if (st==POINT) return 1;
        if (st==BIGGREENFILLEDCIRCLE) return 11;
        if (st==BIGBLUEFILLEDCIRCLE) return 11;
        if (st==CROSS) return 5;
        if (st==CIRCLE) return 9;
        if (st==SMALLCIRCLE) return 7;
        if (st==BLUEFILLEDCIRCLE) return 7;
        if (st==BLUEFILLEDSMALLCIRCLE) return 5;
        if (st==BOX) return 5;
        if (st==BLACKFILLEDBOX) return 5;
        if (st==REDFILLEDBOX) return 5;
        if (st==GREENFILLEDBOX) return 5;
        if (st==YELLOWFILLEDBOX) return 5;
        if (st==TRIANGLE) return 5;
        if (st==DIAMOND) return 5;
        return 3;
    }
    
    /**
     * Matches the name ignoring case, so "circle" and "Circle" both yield CIRCLE. Any unmatched
     * name, including "UNDEFINED", returns UNDEFINED. A null name throws NullPointerException at
     * the first compareToIgnoreCase call.
     */
    public static final SymbolType stringToSymbolType(String _s) {
     if (_s.compareToIgnoreCase("BLUEFILLEDSMALLCIRCLE")==0)
         return BLUEFILLEDSMALLCIRCLE;
     if (_s.compareToIgnoreCase("BLUEFILLEDCIRCLE")==0)
         return BLUEFILLEDCIRCLE;   
     if (_s.compareToIgnoreCase("SMALLCIRCLE")==0)
         return SMALLCIRCLE; 
     if (_s.compareToIgnoreCase("CIRCLE")==0)
         return CIRCLE; 
     if (_s.compareToIgnoreCase("LINE")==0)
         return LINE;  
     if (_s.compareToIgnoreCase("POINT")==0)
         return POINT;
     if (_s.compareToIgnoreCase("TRIANGLE")==0)
         return TRIANGLE;
     if (_s.compareToIgnoreCase("CROSS")==0)
         return CROSS;    
     if (_s.compareToIgnoreCase("BOX")==0)
         return BOX; 
     if (_s.compareToIgnoreCase("DIAMOND")==0)
         return DIAMOND; 
     if (_s.compareToIgnoreCase("BLACKFILLEDBOX")==0)
         return BLACKFILLEDBOX;
     if (_s.compareToIgnoreCase("REDFILLEDBOX")==0)
         return REDFILLEDBOX;
     if (_s.compareToIgnoreCase("YELLOWFILLEDBOX")==0)
         return YELLOWFILLEDBOX;
     if (_s.compareToIgnoreCase("GREENFILLEDBOX")==0)
         return GREENFILLEDBOX; 
     if (_s.compareToIgnoreCase("BIGGREENFILLEDCIRCLE")==0)
         return BIGGREENFILLEDCIRCLE;   
     if (_s.compareToIgnoreCase("BIGBLUEFILLEDCIRCLE")==0)
         return BIGBLUEFILLEDCIRCLE; 
     return UNDEFINED;    
     }
   
    /**
     * Paints symbol st around (xx, yy), using clr for outlines and lines. Offsets are half the
     * extent rounded down; for example, CIRCLE, with extent 9, starts its bounding box at xx-4.
     * LINE, UNDEFINED and null draw nothing but still leave the color set to clr.
     */
    public static final void draw(Graphics g, SymbolType st, Color clr, int xx, int yy) {
        g.setColor(clr);
         if (st==POINT) {
                g.drawLine(xx, yy, xx, yy);
            }
         else if (st==BIGGREENFILLEDCIRCLE) {
             // The cast requires g to be a Graphics2D. The 3-pixel stroke thickens the outline
             // drawn over the fill. Afterwards the stroke is set to width 1, not to whatever it
             // was before the call.
             Graphics2D g2d = (Graphics2D) g;
             g2d.setStroke(new BasicStroke(3));
             g.setColor(Color.GREEN);
             // The fill comes first and the outline in clr second, so the ring stays visible on
             // top of the fill.
             g.fillOval(xx-5,yy-5,11,11);
             g.setColor(clr);
             g.drawOval(xx-5,yy-5,11,11);
             g2d.setStroke(new BasicStroke(1));
             return;
            }
         else if (st==BIGBLUEFILLEDCIRCLE) {
             Graphics2D g2d = (Graphics2D) g;
             g2d.setStroke(new BasicStroke(3));
             g.setColor(Color.BLUE);
             g.fillOval(xx-5,yy-5,11,11);
             g.setColor(clr);
             g.drawOval(xx-5,yy-5,11,11);
             g2d.setStroke(new BasicStroke(1));
             return;
            }
            else if (st==CROSS) {
                g.drawLine(xx-2, yy, xx+2,  yy);
                g.drawLine(xx, yy-2, xx, yy+2);
           }
            else if (st==CIRCLE) {

                g.drawOval(xx-4, yy-4, 9, 9);

            }
            else if (st==SMALLCIRCLE) {

                g.drawOval(xx-3, yy-3, 7, 7);

            }
            else if (st==BLUEFILLEDCIRCLE) {
               g.setColor(Color.BLUE);
               g.fillOval(xx-3, yy-3,7,7);
               g.setColor(clr);
               g.drawOval(xx-3, yy-3,7,7);
            }
            else if (st==BLUEFILLEDSMALLCIRCLE) {
               g.setColor(Color.BLUE);
               g.fillOval(xx-2, yy-2,5,5);
               g.setColor(clr);
               g.drawOval(xx-2, yy-2,5,5);
            }
            else if (st==BOX) {
                g.drawRect(xx-2, yy-2, 5,5);
            }
            else if (st==BLACKFILLEDBOX) {
                // The 4 by 4 fill starts one pixel inside the 5 by 5 outline, so the clr border
                // remains around the colored centre. The Graphics color is left at the fill color
                // on return.
                g.drawRect(xx-2, yy-2, 5,5);
                g.setColor(Color.BLACK);
                g.fillRect(xx-1, yy-1, 4,4);
            }
            else  if (st==REDFILLEDBOX) {
                g.drawRect(xx-2, yy-2, 5,5);
                g.setColor(Color.RED);
                g.fillRect(xx-1, yy-1, 4,4);
            }
            else if (st==GREENFILLEDBOX) {
                g.drawRect(xx-2, yy-2, 5,5);
                g.setColor(Color.GREEN);
                g.fillRect(xx-1, yy-1, 4,4);
            }
            else if (st==YELLOWFILLEDBOX) {
                g.drawRect(xx-2, yy-2, 5,5);
                g.setColor(Color.YELLOW);
                g.fillRect(xx-1, yy-1, 4,4);
            }
            else if (st==TRIANGLE) {
                   // Three lines join the apex at (xx, yy-2) to the base corners at yy+2, giving
                   // an upward triangle 5 pixels across.
                   g.drawLine(xx, yy-2, xx-2,  yy+2);
                   g.drawLine(xx-2, yy+2, xx+2, yy+2);
                   g.drawLine(xx+2, yy+2, xx,   yy-2);
            }
            else if (st==DIAMOND) {
                   // Four lines link the points two pixels above, left of, below and right of the
                   // centre.
                   g.drawLine(xx, yy-2, xx-2,  yy);
                   g.drawLine(xx-2, yy,  xx, yy+2);
                   g.drawLine(xx, yy+2,  xx+2, yy);
                   g.drawLine(xx+2, yy, xx, yy-2);
            }
    }
   
    
	/**This class is not to be instantiated*/
	private SymbolType() {}
}
