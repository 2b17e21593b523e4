/*
 * Draws a rectangular geographic region in a Swing panel and lets the user pan, zoom and
 * box-select it with the mouse. Points go from latitude/longitude to projected coordinates through
 * ga, and from there to pixels through scaleXPoint/scaleYPoint, which use scale_x/scale_y computed
 * over paintArea. A repaint runs paintComponent, then updateMap, which recomputes the paint area,
 * then the scale, then draws: the scale bar, the framed background, a labelled graticule, and the
 * held lines clipped to the frame. ep0/ep1 keep the lat/lon corners in step with ga, except during
 * a ctrl-drag, when they hold the selection until release.
 */
package org.pellatec.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.pellatec.DMS;
import org.pellatec.EarthLine;
import org.pellatec.EarthLines;
import org.pellatec.EarthPoint;

/**
 * The panel adds itself to the parent it is given, and its own listeners forward every mouse event
 * to the public m* handlers, which share the button, drag and rectangle state below.
 */
public class ProjectedMap extends JPanel {
    protected JPanel parent;
    /**
     * Holds the lat/lon bounds and the projected bounds x0..x1, y0..y1; every pixel conversion and
     * projection in this class reads it.
     */
    public GeoArea ga;
    
    public ProjectedMap(JPanel _parent) {
        // Runs first so that listeners and layout exist before the fields are set; the purple
        // background it sets is replaced by white on the next lines.
        initComponents();
        parent=_parent;
        parent.add(this);
        prev_rect=new Rect(0,0,0,0);
        curr_rect=new Rect(0,0,0,0);
        // A value of -1 means no previous drag position, and mMouseDragged takes the next pointer
        // position as its anchor.
        last_mouse_y=-1;
        last_mouse_x=-1;
        setForeground(Color.black);
        setBackground(Color.white);
        paintArea=new Region();
        ep0=new EarthPoint(0,0);
        ep1=new EarthPoint(0,0);
        thick = new BasicStroke(3);
        thin = new BasicStroke(1);
        rotate=0;
        // The same value goes to both axes, so the ctrl-drag ratio check in mMouseDragged makes
        // the selection square: a 120x80 drag becomes 80x80.
        point_x_resolution=Toolkit.getDefaultToolkit().getScreenResolution();
        
        point_y_resolution=point_x_resolution;
        num_div_y=5;
        num_div_x=5;
        // Starting as true makes the first updateMap draw the map.
        not_valid=true;
        // Fill colour of the projected frame, applied in plotScale before the graticule is drawn.
        map_background=new Color(180, 177, 238);
        lines=new EarthLines("ProjectedMapEarthLines");
        ga=new GeoArea();
    }
    /**
     * Passing false makes the next updateMap redraw, though paintComponent also forces a redraw on
     * every paint.
     */
    public void setValid(boolean valid){
        not_valid=!valid;
    }

    protected boolean mouse_is_over_map = false;
    protected boolean left_mouse_button_is_down = false;
    /**
     * Reset to false on each press, so the first XOR draw of a drag does not try to erase a
     * rectangle that was never drawn.
     */
    protected boolean selected_region_already_highlighted = true;
    protected boolean mouse_is_dragging = false;
    protected double point_x_resolution;
    protected double point_y_resolution;
    protected int num_div_x;
    protected int num_div_y;
    
    
    /**
     * When true, plotScale repeats the longitude labels along the top edge and the latitude labels
     * along the right edge.
     */
    protected boolean two_sides_scale=false;
    /**
     * Rubber-band rectangles in pixels; prev_rect is drawn again in XOR mode to erase the old
     * outline before curr_rect is drawn.
     */
    protected Rect prev_rect;
    protected Rect curr_rect;
    public EarthLines lines;
    
    /**
     * ep0 is compared as the minimum and ep1 as the maximum corner; during a ctrl-drag their px/py
     * also carry the selection in projected units.
     */
    public EarthPoint ep0;
    public EarthPoint ep1;
    public boolean not_valid;
    /**
     * Angle in radians, applied around the panel centre in drawMap before anything is drawn.
     */
    public double rotate;
    public Color map_background;
    /**
     * Pixels per projected unit, set by computeScale and read by every pixel conversion.
     */
    protected double scale_x;
    protected double scale_y;
    public void addLine(EarthLine line){
        lines.add(line);
    }
    /**
     * Adds each element of the given collection to this map's own lines one at a time, so the two
     * collections share the same line objects.
     */
    public void addLines(EarthLines _lines){
        for(int i=0;i<_lines.lines.size();i++){
            addLine((EarthLine) _lines.lines.get(i));

        }
    }
    /**
     * Bounds are inclusive, and raw values are compared, so ep0 must hold the smaller latitude and
     * longitude.
     */
    public boolean isInside(double lat,double lon){
        if (lat<ep0.lat) return false;
        if (lat>ep1.lat) return false;
        if (lon<ep0.lon) return false;
        if (lon>ep1.lon) return false;
        return true;
    }

    /**
     *
     * @param lat
     * @param lon
     * @param perc percentage
     * @return true if (lat,lon) is in the internal box
     */
    public boolean isInsideSmallerBox(double lat,double lon,double perc){
        // Each edge moves inward by perc percent of the span; with ep0=(40,10), ep1=(50,20) and
        // perc=10 the inner box is lat 41..49, lon 11..19.
        EarthPoint _ep=new EarthPoint(lat,lon);
        double map_size_lat=Math.abs(ep1.lat-ep0.lat);
        double map_size_lon=Math.abs(ep1.lon-ep0.lon);
        if (_ep.lat<ep0.lat+map_size_lat*(perc/100)) return false;
        if (_ep.lon<ep0.lon+map_size_lon*(perc/100)) return false;
        if (_ep.lat>ep1.lat-map_size_lat*(perc/100)) return false;
        if (_ep.lon>ep1.lon-map_size_lon*(perc/100)) return false;
        return true;
    }

    /**
     * Stores the lat/lon corners and lets ga derive the projected bounds; the caller must repaint.
     */
    public void setRegion(double lat0,double lon0,double lat1,double lon1){
        ep0.lat=lat0;
        ep0.lon=lon0;
        ep1.lat=lat1;
        ep1.lon=lon1;
        ga.setRegion(lat0,lon0,lat1,lon1);
    }
    /**
     * The inverse path: ga turns projected bounds into lat/lon bounds, which are copied back so
     * that isInside follows pans and zooms.
     */
    public void setProjectedRegion(double x0,double y0,double x1,double y1){
        ga.setProjectedRegion(x0,y0,x1,y1);
        ep0.lat=ga.lat_min;
        ep0.lon=ga.lon_min;
        ep1.lat=ga.lat_max;
        ep1.lon=ga.lon_max;
        
    }
    public void redrawAll(){
        repaint();
    }
    public void updateAll(){
        repaint();
    }
    
    @Override
    public void paintComponent(Graphics g){
        // Setting the flag here means every Swing paint redraws the whole map, not only the paints
        // after setValid(false).
        not_valid=true;
        super.paintComponent(g);
        // Drawing happens only on the event dispatch thread; calls from other threads leave just
        // the cleared background.
        if (!SwingUtilities.isEventDispatchThread()) return;
        updateMap(g);
    }
    private void drawLines(Graphics g){
        lines.draw(this,g);
    }
    /**
     * The order matters: the paint area needs the font metrics of g, the scale needs the paint
     * area, and drawing needs the scale.
     */
    public void updateMap(Graphics g){
        if (!SwingUtilities.isEventDispatchThread()) return;
        if (not_valid){
            regetPaintArea(g);
            computeScale();
            drawMap(g);
        }
    }
    /**
     * The top-left pixel is (x0, y1) because larger projected y maps to smaller pixel y; the clip
     * is set on g itself and the same object is returned.
     */
    public Graphics getClippedGraphics(Graphics g){
        g.setClip(scaleXPoint(ga.x0), scaleYPoint(ga.y1),
                    scaleXPoint(ga.x1)-scaleXPoint(ga.x0),scaleYPoint(ga.y0)-scaleYPoint(ga.y1));
        return g;
    }
    /**
     * Draws the scale and frame before the lines so the lines lie on top; clearing the flag
     * afterwards makes a second updateMap on the same paint do nothing.
     */
    public void drawMap(Graphics g){
        Graphics2D g2d=(Graphics2D) g;
        Dimension d = getSize();
        g2d.clearRect(0,0,d.width,d.height);
        g2d.rotate(rotate, d.width/2, d.height/2);
        if (not_valid) {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0,0,getSize().width,getSize().height);
            plotScale(g2d);
            drawLines(getClippedGraphics(g2d));
            not_valid = false;
        }
    }
    
    /**
     * type is colon-separated: the first token names the kind, and the five shape kinds draw
     * within 2 pixels of (xx,yy); a text kind such as "string_xc_ym:label:0:-6" carries the text
     * and then the integer x and y offsets.
     */
    private void drawSymbol(Graphics g,int xx,int yy,String type,Color clr){
        StringTokenizer st=new StringTokenizer(type,":");
        String my_type=st.nextToken();
        g.setColor(clr);
        if (my_type.compareTo("point")==0){
            g.drawLine(xx,yy,xx,yy);
            return;
        }
        if (my_type.compareTo("cross")==0){
            g.drawLine(xx-2,yy,xx+2,yy);
            g.drawLine(xx,yy-2,xx,yy+2);
            return;
        }
        if (my_type.compareTo("box")==0){
            g.drawLine(xx-2,yy-2,xx+2,yy-2);
            g.drawLine(xx+2,yy-2,xx+2,yy+2);
            g.drawLine(xx+2,yy+2,xx-2,yy+2);
            g.drawLine(xx-2,yy+2,xx-2,yy-2);
            return;
        }
        if (my_type.compareTo("triangle")==0){
            g.drawLine(xx,yy-2,xx-2,yy+2);
            g.drawLine(xx-2,yy+2,xx+2,yy+2);
            g.drawLine(xx+2,yy+2,xx,yy-2);
            return;
        }
        if (my_type.compareTo("diamond")==0){
            g.drawLine(xx,yy-2,xx-2,yy);
            g.drawLine(xx-2,yy,xx,yy+2);
            g.drawLine(xx,yy+2,xx+2,yy);
            g.drawLine(xx+2,yy,xx,yy-2);
            return;
        }
        // the last is a string...
        String my_string=st.nextToken();
        int string_width=-1;
        //counts the lines
        String []s0=my_string.split("\n");
        for(int i=0;i<s0.length;i++){
            if (string_width<g.getFontMetrics().stringWidth(s0[i])) string_width=g.getFontMetrics().stringWidth(s0[i]);
        }
        int font_height=g.getFontMetrics().getHeight();
        int string_height=s0.length*font_height;
        // A kind without "string" in it is measured but draws nothing.
        if (my_type.indexOf("string")!=-1){
            int off_x=Integer.valueOf(st.nextToken());
            // Adding one font height moves the baseline down so that a zero offset puts the top of
            // the first line at the point.
            int off_y=Integer.valueOf(st.nextToken())+font_height;
            // The flags can be combined: xc centres horizontally, xm right-aligns, yc centres
            // vertically and ym puts the text above; with xc a 40-pixel label shifts left by 20.
            if (my_type.indexOf("xc")!=-1) off_x-=string_width/2;
            if (my_type.indexOf("yc")!=-1) off_y-=string_height/2;
            if (my_type.indexOf("xm")!=-1) off_x-=string_width;
            if (my_type.indexOf("ym")!=-1) off_y-=string_height;
            for(int i=0;i<s0.length;i++)
                g.drawString(s0[i], xx+off_x, yy+off_y+i*font_height);
            return;
        }
    }
    
    /**
     * draws on graphics an object
     * @param dx projected x
     * @param dy projected y
     * @param type point,cross,box,triangle,string_xc,string_xm,string_ym...
     * @param clr color
     */
    protected void drawObject(Graphics g,double dx,double dy,String type,Color clr){
        int xx,yy;
        
        xx=scaleXPoint(dx);
        yy=scaleYPoint(dy);
        
        drawSymbol(g,xx,yy,type,clr);
    }
    /**
     * A paint area 600 pixels wide over a projected width of 3000 gives scale_x=0.2.
     */
    public void computeScale(){
        scale_x=(paintArea.x1-paintArea.x0)/(ga.x1-ga.x0);
        scale_y=(paintArea.y1-paintArea.y0)/(ga.y1-ga.y0);
    }
    /**
     * Tick positions stored in the packed form that GeoProjection.DmsD60 and the DMS label methods
     * read, with a format string that picks the label units.
     */
    class Scale{
        public double []ticks;
        public String format;
    }
    /**
     * Uses the coarsest unit (degrees, then minutes, then seconds) whose span exceeds 5. The step
     * is floor(span/5), snapped: 4 becomes 5, 6..9 become 10, 11..20 become 20, over 20 becomes
     * 30, and 1..3, 5 and 10 stay. For a 37-degree span the step is 7, snapped to 10.
     */
    protected Scale getScale(double dms_min,double dms_max){
        Scale scale=new Scale();
        
        double degrees;
        
        degrees=DMS.getDegrees(dms_max)-DMS.getDegrees(dms_min);
        if (degrees>5){
            int step=(int)Math.floor(degrees/5);
            if (step>5 && step<10) step=10;
            else if (step>20) step=30;
            else if (step>10) step=20;
            else if (step==4) step=5;
            // The extra division and the extra array slot let the ticks run past the maximum;
            // plotScale drops ticks outside the frame.
            int num_div=(int)(degrees/step)+1;
            scale.ticks=new double[num_div+1];
            double start_degrees=DMS.getDegrees(dms_min);
            // Rounds the start to a multiple of the step: 12 becomes 10. Java's % keeps the sign,
            // so -12 becomes -10, rounding toward zero.
            start_degrees=start_degrees-(start_degrees%step);
            for(int i=0;i<=num_div;i++){
                scale.ticks[i]=(start_degrees+(i*step))*10000;
            }
            scale.format="DD";
            return scale;
        }
        double minutes;
        // The span in whole minutes combines the degree and minute parts of both ends.
        minutes=(DMS.getDegrees(dms_max)-DMS.getDegrees(dms_min))*60+DMS.getMinutes(dms_max)-DMS.getMinutes(dms_min);
        if (minutes>5){
            int step=(int)Math.floor(minutes/5);
            if (step>5 && step<10) step=10;
            else if (step>20) step=30;
            else if (step>10) step=20;
            else if (step==4) step=5;
            int num_div=(int)(minutes/step)+1;
            scale.ticks=new double[num_div+1];
            double start_minutes=DMS.getDegrees(dms_min)*60+DMS.getMinutes(dms_min);
            start_minutes=start_minutes-(start_minutes%step);
            for(int i=0;i<=num_div;i++){
                scale.ticks[i]=start_minutes+(i*step);
                // Total minutes become seconds before packing, so all three branches store the
                // same form.
                scale.ticks[i]=DMS.getDMS(scale.ticks[i]*60);
            }
            scale.format="DDMM";
            return scale;
        }
        double seconds;
        seconds=(DMS.getDegrees(dms_max)-DMS.getDegrees(dms_min))*3600+(DMS.getMinutes(dms_max)-DMS.getMinutes(dms_min))*60+DMS.getSeconds(dms_max)-DMS.getSeconds(dms_min);
        if (seconds>5){
            int step=(int)Math.floor(seconds/5);
            
            if (step>5 && step<10) step=10;
            else if (step>20) step=30;
            else if (step>10) step=20;
            else if (step==4) step=5;
            
            int num_div=(int)(seconds/step)+1;
            scale.ticks=new double[num_div+1];
            double start_seconds=DMS.getDegrees(dms_min)*3600+DMS.getMinutes(dms_min)*60+DMS.getSeconds(dms_min);
            start_seconds=start_seconds-(start_seconds%step);
            for(int i=0;i<=num_div;i++){
                scale.ticks[i]=start_seconds+(i*step);
                scale.ticks[i]=DMS.getDMS(scale.ticks[i]);
            }
            scale.format="DDMMSS";
            return scale;
        }
        // A span of 5 seconds or less yields no ticks, so no graticule is drawn.
        scale.ticks=new double[0];
        scale.format="";
        return scale;
    }
    /**
     * The thick stroke draws the tick marks at the frame edges; thin is restored for lines and
     * labels.
     */
    BasicStroke thick,thin;
    /**
     * Draws, in order, the scale bar, the filled frame, the meridians, the parallels, and finally
     * a double border so the border sits above the grid.
     */
    protected void plotScale(Graphics2D g){
        int i;
        g.setColor(Color.black);
        plot1axxx(g);
        //draws lon axe
        Scale x_scale=getScale(DMS.Deg2Deg(ga.lon_min,DMS.DD,DMS.DDMMSS),DMS.Deg2Deg(ga.lon_max,DMS.DD,DMS.DDMMSS));
        g.setColor(map_background);
        g.fillRect(scaleXPoint(ga.x0), scaleYPoint(ga.y1),
                   scaleXPoint(ga.x1)-scaleXPoint(ga.x0),scaleYPoint(ga.y0)-scaleYPoint(ga.y1));

        g.setColor(Color.lightGray);
        Color c=new Color(100,100,100);
        for(i=0;i<x_scale.ticks.length;i++){
            // Each longitude tick is projected at lat_min and only its px is used, so the meridian
            // is drawn as a straight vertical line.
            EarthPoint p1=new EarthPoint(ga.lat_min,GeoProjection.DmsD60(x_scale.ticks[i]));
            p1=ga.projectPoint(p1);
            if (p1.px>=ga.x0 && p1.px<=ga.x1){
                g.setColor(c);
                g.drawLine(scaleXPoint(p1.px),scaleYPoint(ga.y0),scaleXPoint(p1.px),scaleYPoint(ga.y1));
                g.setStroke(thick);
                // The 8-pixel thick marks point inward from both the bottom and the top edge.
                g.drawLine(scaleXPoint(p1.px),scaleYPoint(ga.y0)-8,scaleXPoint(p1.px),scaleYPoint(ga.y0)-1);
                g.drawLine(scaleXPoint(p1.px),scaleYPoint(ga.y1)+8,scaleXPoint(p1.px),scaleYPoint(ga.y1)+1);
                g.setStroke(thin);
                // Centred under the bottom edge; the font-height shift in drawSymbol puts the text
                // just below the frame.
                drawObject(g,p1.px,ga.y0,"string_xc:"+DMS.LonToString(x_scale.ticks[i],x_scale.format)+":0:0",Color.black);
                // ym lifts the label above the top edge, with a further 6-pixel gap.
                if (two_sides_scale) drawObject(g,p1.px,ga.y1,"string_xc_ym:"+DMS.LonToString(x_scale.ticks[i],x_scale.format)+":0:-6",Color.black);
            }
        }
        Scale y_scale=getScale(DMS.Deg2Deg(ga.lat_min,DMS.DD,DMS.DDMMSS),DMS.Deg2Deg(ga.lat_max,DMS.DD,DMS.DDMMSS));
        for(i=0;i<y_scale.ticks.length;i++){
            // Each latitude tick is projected at lon_min and only its py is used, giving
            // horizontal lines.
            EarthPoint p2=new EarthPoint(GeoProjection.DmsD60(y_scale.ticks[i]),ga.lon_min);
            p2=ga.projectPoint(p2);
            if (p2.py>=ga.y0 && p2.py<=ga.y1){
                g.setColor(c);
                g.drawLine(scaleXPoint(ga.x0),scaleYPoint(p2.py),scaleXPoint(ga.x1),scaleYPoint(p2.py));
                g.setStroke(thick);
                g.drawLine(scaleXPoint(ga.x0)+1,scaleYPoint(p2.py),scaleXPoint(ga.x0)+8,scaleYPoint(p2.py));
                g.drawLine(scaleXPoint(ga.x1)-8,scaleYPoint(p2.py),scaleXPoint(ga.x1)-1,scaleYPoint(p2.py));
                g.setStroke(thin);
                // xm right-aligns the label 4 pixels left of the frame, into the margin that
                // regetPaintArea reserves.
                drawObject(g,ga.x0,p2.py,"string_xm_yc:"+DMS.LatToString(y_scale.ticks[i],y_scale.format)+":-4:0",Color.black);
                if (two_sides_scale) drawObject(g,ga.x1,p2.py,"string_yc:"+DMS.LatToString(y_scale.ticks[i],y_scale.format)+":6:0",Color.black);
            }
        }
        g.setColor(Color.black);
        g.drawRect(scaleXPoint(ga.x0),scaleYPoint(ga.y1),
                   scaleXPoint(ga.x1)-scaleXPoint(ga.x0),scaleYPoint(ga.y0)-scaleYPoint(ga.y1));
        // A second outline drawn 4 pixels outside the frame on every side.
        g.drawRect(scaleXPoint(ga.x0)-4,scaleYPoint(ga.y1)-4,
                scaleXPoint(ga.x1)+8-scaleXPoint(ga.x0),scaleYPoint(ga.y0)+8-scaleYPoint(ga.y1));
    }
    /**
     * Treating projected units as metres, picks the largest listed length not over a third of the
     * map width. For a width of 90000 the limit is 30000, which selects 25000: a 25 km bar centred
     * 55 pixels below the frame.
     */
    public void plot1axxx(Graphics g){
        //draws a simple 1:xxxxx scale
        final int num_scale=25;
        double scaling[]={100000000,50000000,25000000,10000000,5000000,2500000,1000000,500000,250000,100000,50000,25000,10000,5000,2500,1000,500,250,100,50,25,10,5,2.5,1};
        double metri=(ga.x1-ga.x0);
        metri/=3;
        int i;
        // The loop has an empty body and only finds the index; if even 1 is too long, no bar is
        // drawn.
        for(i=0; i<num_scale && scaling[i]>metri;i++);
        if (i>=num_scale) return;
        double start=ga.x0+(ga.x1-ga.x0)/2-scaling[i]/2;
        double end=ga.x0+(ga.x1-ga.x0)/2+scaling[i]/2;
        int pos_y=scaleYPoint(ga.y0)+55;
        int sc_width=4;
        g.drawRect(scaleXPoint(start),pos_y-sc_width,scaleXPoint(end)-scaleXPoint(start),2*sc_width);

        boolean sino=true;
        // Five segments that alternate filled and outlined, each split by small ticks at a fifth
        // of its length.
        for(double j=start;j<=end-(end-start)/5;j+=(end-start)/5){
            if (sino){
                g.fillRect(scaleXPoint(j),pos_y,scaleXPoint(j+(end-start)/5)-scaleXPoint(j),sc_width);
                sino=false;
            }
            else {
                sino=true;
                g.drawRect(scaleXPoint(j),pos_y,scaleXPoint(j+(end-start)/5)-scaleXPoint(j),sc_width);
            }
            for(double k=j;k<=j+(end-start)/5;k+=(end-start)/25)
                g.drawLine(scaleXPoint(k),pos_y-sc_width,scaleXPoint(k),pos_y);
        }
        String legenda="Km";
        double my_scaling=scaling[i];
        // Lengths below 5000 are labelled in metres; otherwise in km, so 25000 prints as 25.0.
        if (my_scaling<5000) legenda="m";
        else my_scaling/=1000;
        g.drawString(legenda,scaleXPoint(start+(end-start)/2)-g.getFontMetrics().stringWidth(legenda)/2,
                pos_y+sc_width+g.getFontMetrics().getHeight());
        g.drawString("0",scaleXPoint(start)-g.getFontMetrics().stringWidth("0")/2,pos_y-sc_width-2);
        String scale_str=String.valueOf(my_scaling);
        g.drawString(scale_str,scaleXPoint(end)-g.getFontMetrics().stringWidth(scale_str)/2,pos_y-sc_width-2);
    }
    /**
     * 
     * @return screen pixels per projected unit
     */
    double pixelDim(){
        return (paintArea.x1-paintArea.x0)/(ga.x1-ga.x0);
    }
    /**
     * 
     * @return east position x as screen pixel
     */
    public int scaleXPoint(double _x){
        // Casting to int truncates toward zero; with x0=1000, scale_x=0.2 and paintArea.x0=60,
        // x=1500 maps to pixel 160.
        return (int)((_x-ga.x0)*scale_x)+paintArea.x0;
    }

    /**
     * 
     * @return north position y as screen pixel
     */
    public int scaleYPoint(double _y){
        // The pixel y is measured up from paintArea.y1, so larger projected y is drawn higher.
        return paintArea.y1-(int) ((_y-ga.y0)*scale_y);
    }

    protected Region paintArea;
    /**
     * The left margin fits five digits of latitude label plus 10 pixels; the 90-pixel bottom
     * margin holds the longitude labels and the scale bar drawn 55 pixels below the frame.
     */
    public void regetPaintArea(Graphics g){
        paintArea.x0=g.getFontMetrics().stringWidth("00000")+10;
        paintArea.y0=20;
        paintArea.y1=getSize().height-90;
        paintArea.x1=getSize().width-8;
    }

    protected int last_mouse_x,last_mouse_y;

    public void mMouseEntered(MouseEvent evt) {
        mouse_is_over_map=true;
        curr_rect.setRect(0,0,0,0);
        prev_rect.setRect(0,0,0,0);
    }
    /**
     * Without ctrl, a left drag pans: the pixel change times the projected units per pixel shifts
     * both bounds. With 5 units per pixel, dragging 10 pixels right gives diffx=-10, so x0 and x1
     * drop by 50 and the content follows the pointer; y is negated because pixel y grows downward.
     */
    public void mMouseDragged(MouseEvent evt){
        int _x,_y;
        _x=evt.getX();
        _y=evt.getY();
        if (left_mouse_button_is_down && mouse_is_over_map && !evt.isControlDown()){
            if (last_mouse_x==-1) last_mouse_x=_x;
            if (last_mouse_y==-1) last_mouse_y=_y;
            // An event with no movement causes no region change or repaint.
            if (last_mouse_x==_x && last_mouse_y==_y) return;
            double diffx,diffy;
            diffx=last_mouse_x-_x;
            diffy=last_mouse_y-_y;
            double pix_y=(ga.y1-ga.y0)/(paintArea.y1-paintArea.y0);
            double pix_x=(ga.x1-ga.x0)/(paintArea.x1-paintArea.x0);
            setProjectedRegion(ga.x0+pix_x*diffx,ga.y0-pix_y*diffy,ga.x1+pix_x*diffx,ga.y1-pix_y*diffy);
            last_mouse_x=_x;
            last_mouse_y=_y;
            repaint();
            return;
        }
        // With ctrl held, a rubber band grows from the press point; dragging counts only once the
        // previous rectangle exceeded 3 pixels in both directions.
        if (left_mouse_button_is_down && mouse_is_over_map && evt.isControlDown()){
            if (curr_rect.w>3 && curr_rect.h>3) mouse_is_dragging=true;
            else mouse_is_dragging=false;
            prev_rect.w=curr_rect.w;
            prev_rect.h=curr_rect.h;
            curr_rect.w=_x-curr_rect.x;
            curr_rect.h=_y-curr_rect.y;
            if ( point_x_resolution!=0 && point_y_resolution!=0){   // keeps rect proportional

                if (curr_rect.h>(curr_rect.w/point_x_resolution)*point_y_resolution) {
                    curr_rect.h=(int) ((curr_rect.w/point_x_resolution)*point_y_resolution);
                }
                else if (curr_rect.h<(curr_rect.w/point_x_resolution)*point_y_resolution) {
                    curr_rect.w= (int) ((curr_rect.h/point_y_resolution)*point_x_resolution);
                }
            }
            // The selection corners go from pixels to projected units to lat/lon, overwriting
            // ep0/ep1 until release applies them.
            ep0.px = unscaleX(curr_rect.x);
            ep1.py = unscaleY(curr_rect.y);

            ep1.px = unscaleX(curr_rect.x+curr_rect.w);
            ep0.py = unscaleY(curr_rect.y+curr_rect.h);

            ep0=ga.unprojectPoint(ep0);
            ep1=ga.unprojectPoint(ep1);


            if (mouse_is_dragging){
                // Drawing in XOR mode twice restores the pixels, so redrawing prev_rect erases the
                // old outline before curr_rect is drawn.
                Graphics g=getGraphics();
                g.setXORMode(Color.white);
                g.setColor(Color.black);
                if (selected_region_already_highlighted) prev_rect.draw(g);
                curr_rect.draw(g);
                g.dispose();
                selected_region_already_highlighted=true;
            }
        }

    }

    public void mMouseClicked(MouseEvent evt){
        if (evt.getClickCount()==2){

        }
    }
    /**
     * Leaving the panel clears the button state, so a new press is needed before dragging pans
     * again.
     */
    public void mMouseExited(MouseEvent evt){
        mouse_is_over_map=false;
        left_mouse_button_is_down=false;
    }
    /**
     * Each axis grows by a twentieth of its length, split by the pointer's fraction so the point
     * under the pointer stays fixed: for 0..1000 with the pointer at 250, the new bounds are
     * -12.5..1037.5 and 250 is still a quarter of the way across.
     */
    public void zoomOut(long _x,long _y){
        double diff_x=(ga.x1-ga.x0)/20.0;
        double diff_y=(ga.y1-ga.y0)/20.0;
        
        double length_x=ga.x1-ga.x0;
        double length_y=ga.y1-ga.y0;
        double perc_left=(unscaleX(_x)-ga.x0)/length_x;
        double perc_up=(unscaleY(_y)-ga.y0)/length_y;
        
        double X0=ga.x0-diff_x*perc_left;
        double X1=ga.x1+diff_x*(1-perc_left);
        
        double Y0=ga.y0-diff_y*perc_up;
        double Y1=ga.y1+diff_y*(1-perc_up);
        
        setProjectedRegion(X0,Y0,X1,Y1);
        repaint();
    }
    /**
     * The mirror of zoomOut: for 0..1000 with the pointer at 250, the bounds shrink to
     * 12.5..962.5, keeping 250 at a quarter of the width.
     */
    public void zoomIn(long _x,long _y){
        double diff_x=(ga.x1-ga.x0)/20.0;
        double diff_y=(ga.y1-ga.y0)/20.0;
        
        double length_x=ga.x1-ga.x0;
        double length_y=ga.y1-ga.y0;
        double perc_left=(unscaleX(_x)-ga.x0)/length_x;
        double perc_up=(unscaleY(_y)-ga.y0)/length_y;
        
        double X0=ga.x0+diff_x*perc_left;
        double X1=ga.x1-diff_x*(1-perc_left);
        
        double Y0=ga.y0+diff_y*perc_up;
        double Y1=ga.y1-diff_y*(1-perc_up);
        
        setProjectedRegion(X0,Y0,X1,Y1);
        repaint();
    }
    /**
     * Clears the pan anchor; if a ctrl-drag rectangle was shown, its corners become the new
     * region.
     */
    public void mMouseReleased(MouseEvent evt){
        last_mouse_y=-1;
        last_mouse_x=-1;

        if (left_mouse_button_is_down && mouse_is_dragging) {
            left_mouse_button_is_down=false;
            // rounds region down to 2 decimal places
            ep0.lat=Math.floor(ep0.lat*100)/100;
            ep0.lon=Math.floor(ep0.lon*100)/100;
            ep1.lat=Math.floor(ep1.lat*100)/100;
            ep1.lon=Math.floor(ep1.lon*100)/100;
            setRegion(ep0.lat,ep0.lon,ep1.lat,ep1.lon);
            repaint();
        }
        mouse_is_dragging=false;
        left_mouse_button_is_down=false;

    }
    
    /**
     * Right-button presses, shift+left presses and presses with the middle button down are
     * ignored; any other press arms the left-button state and anchors both rectangles at the
     * pointer.
     */
    public void mMousePressed(MouseEvent evt){
        int _x, _y;
        _x=evt.getX();
        _y=evt.getY();
        
        if (evt.getModifiers()==InputEvent.BUTTON3_MASK || (evt.getModifiersEx()&(InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK )) == (InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK )) {
            return ;
        }
        if (evt.getModifiers()==InputEvent.SHIFT_DOWN_MASK && evt.getModifiers()==InputEvent.BUTTON1_DOWN_MASK) {
            return ;
        }
        
        if ((evt.getModifiersEx()&InputEvent.BUTTON2_DOWN_MASK)!=0){
            return ;
        }
        
        left_mouse_button_is_down=true;
        
        selected_region_already_highlighted=false;
        curr_rect.setRect(_x,_y,0,0);
        prev_rect.setRect(_x,_y,0,0);
    }
    
    public void mMouseMoved(MouseEvent evt){
    }
    /**
     * The inverse of scaleXPoint, without its integer truncation.
     */
    public double unscaleX(long x){
        return ((x-paintArea.x0)/scale_x)+ga.x0;
    }

    /**
     *
     * @param y pixel
     * @return projected y
     */
    public double unscaleY(long y){
        // The inverse of scaleYPoint: the pixel distance above paintArea.y1 is divided by scale_y.
        return ((-y+paintArea.y1)/scale_y)+ga.y0;
    }

    /**
     * Each listener forwards to a form* method, which calls the matching public m* handler.
     */
    private void initComponents() {
        setBackground(new Color(180, 177, 238));
        setDoubleBuffered(false);
        setName("ProjectedMap"); // NOI18N
        addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                ProjectedMap.this.mouseWheelMoved(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

    }

private void formMouseReleased(java.awt.event.MouseEvent evt) {
    mMouseReleased(evt);
}

private void formMousePressed(java.awt.event.MouseEvent evt) {
    mMousePressed(evt);
}

private void formMouseMoved(java.awt.event.MouseEvent evt) {
    mMouseMoved(evt);
}

private void formMouseExited(java.awt.event.MouseEvent evt) {
    mMouseExited(evt);
}

private void formMouseEntered(java.awt.event.MouseEvent evt) {
    mMouseEntered(evt);
}

private void formMouseDragged(java.awt.event.MouseEvent evt) {
    mMouseDragged(evt);
}

private void formMouseClicked(java.awt.event.MouseEvent evt) {

    mMouseClicked(evt);
    
}

/**
 * A negative rotation zooms in at the pointer; zero or positive zooms out.
 */
private void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {

    double mv=evt.getPreciseWheelRotation();
    if (mv<0) this.zoomIn(evt.getX(),evt.getY());
    else this.zoomOut(evt.getX(),evt.getY());
    
}
    
}
