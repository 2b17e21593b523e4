/*
 * Holds an ordered list of EarthPoint objects as a polyline and draws it on a ProjectedMap. Each
 * point is projected through the map's GeoArea the first time it is drawn. drawLine is the full
 * renderer, with selection width, optional endpoint symbols and a name label, while drawUglyLine
 * draws plain segments only. save writes each point's latitude and longitude in a binary layout
 * that load and loadAscii read back, appending to the current points. The bounds getters scan all
 * points and need at least one.
 */
package org.pellatec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.pellatec.map.ProjectedMap;
import org.pellatec.misc.SymbolType;

public class EarthLine {

	/**
	 * Raw Vector whose elements are cast to EarthPoint wherever they are read, so only EarthPoint
	 * objects may go in.
	 */
	public Vector ep;
	
	public Color line_color;
	public Color limits_color;	
	public SymbolType limits_symbol;
	public boolean draw_line_limits;
	public boolean is_active=true;
	public boolean is_selected=false;
	public boolean draw_names=false;
	
	public String name=null;
	
	/**
	 * Popup menu built once, by the constructor through createPopup.
	 */
	JPopupMenu jpm;
	
	public EarthLine() {
		ep = new Vector();
		line_color=limits_color=Color.BLACK;
		draw_line_limits = false;
		limits_symbol = SymbolType.CIRCLE;
		createPopup();
	}

	public void setName(String _name) { name=_name; }
	
	public void addPoint(EarthPoint my_ep) {
		ep.add(my_ep);
	}
	
	public void drawLine(ProjectedMap pm, Graphics g) {
		// A line with fewer than two points draws nothing, not even a dot.
		if (ep.size()<2) return;
		EarthPoint p = (EarthPoint)ep.get(0);
		// The projection is cached on the point itself, so later draws reuse px and py until a set
		// call clears projection_ready.
		if (!p.projection_ready) {
			p.projectPoint(pm.ga);
		}
		int xx = pm.scaleXPoint(((EarthPoint)ep.get(0)).px);
		int yy = pm.scaleYPoint(((EarthPoint)ep.get(0)).py);

		// The start point is drawn with the line's limit color and symbol by swapping them into
		// the shared point and restoring them afterward, so the point's own look is unchanged.
		if (draw_line_limits) {
			Color _clr=p.color;
			p.color=limits_color;
			SymbolType _st=p.st;
			p.st=limits_symbol;
			p.drawPoint(pm,g);
			p.st=_st;
			p.color=_clr;
		}
		g.setColor(line_color);
		// A zero-length line paints just the start pixel.
		g.drawLine(xx,yy,xx,yy);
		Graphics2D g2d = (Graphics2D)g;
		
		// Whichever stroke is set last stays on the Graphics2D after this method returns.
		BasicStroke thick = new BasicStroke(3.0f);
		BasicStroke thin = new BasicStroke(1.0f);
		for (int i=1;i<ep.size();i++) {
			p = (EarthPoint)ep.get(i);
			if (!p.projection_ready)
				p.projectPoint(pm.ga);
			int xx1 = pm.scaleXPoint(p.px);
			int yy1 = pm.scaleYPoint(p.py);
			if (is_selected) {
				g2d.setStroke(thick);
				g2d.drawLine(xx,yy,xx1,yy1);
			}
			else {
				g2d.setStroke(thin);
				g.drawLine(xx,yy,xx1,yy1);
			}
			// Draw name in the middle
			if (i==ep.size()/2 && name!=null && draw_names ) {
				
				double diff_x=(xx1-pm.scaleXPoint(((EarthPoint)ep.get(i-1)).px));
				double diff_y=(yy1-pm.scaleYPoint(((EarthPoint)ep.get(i-1)).py));
				double angle=Math.atan(diff_y/diff_x);
				
				// save affine transform
				AffineTransform saved_at = g2d.getTransform();
				// Translating before rotating turns the text about the segment's end point rather
				// than about the origin.
				g2d.translate(xx1, yy1);
				g2d.rotate(angle);
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("Dialog", Font.BOLD,9));
				g2d.drawString(this.name, 0, 0);
				g2d.setColor(this.line_color);
				// restore affine transform
				g2d.setTransform(saved_at);
				
				g.setColor(Color.BLACK);
				g.setFont(new Font("Dialog", Font.BOLD,9));
				g.drawString(this.name, xx1, yy1);
				g.setColor(this.line_color);
			}
			// The end of this segment becomes the start of the next one.
			xx=xx1;
			yy=yy1;
		}
		// After the loop p is the last point, so this marks the far end the same way as the start.
		if (draw_line_limits) {
			Color _clr=p.color;
			p.color=limits_color;
			SymbolType _st=p.st;
			p.st=limits_symbol;
			p.drawPoint(pm,g);
			p.st=_st;
			p.color=_clr;
		}
	}

	public void save(String file_name) {
		try {
			FileOutputStream fos = new FileOutputStream(file_name);
			DataOutputStream dos = new DataOutputStream(fos);
			// Layout is one long count, then lat and lon as doubles for each point, big-endian as
			// DataOutputStream writes them. An IOException is only printed, which can leave a
			// partial file.
			dos.writeLong(ep.size());
			for (int i=0;i<ep.size();i++) {
				EarthPoint p = (EarthPoint)ep.get(i);
				dos.writeDouble(p.lat);
				dos.writeDouble(p.lon);
			}
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void loadAscii(String file_name) {
		try {
			FileInputStream fis = new FileInputStream(file_name);
			DataInputStream dis = new DataInputStream(fis);
			// Reads the binary layout that save writes, not text, and appends to the existing
			// points. A short file ends in an IOException, and the points read before it are kept.
			long size = dis.readLong();
			for (int i=0;i<size;i++) {
				double lat = dis.readDouble();
				double lon = dis.readDouble();
				addPoint(new EarthPoint(lat,lon));
			}
			fis.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void load(String file_name) {
		try {
			FileInputStream fis = new FileInputStream(file_name);
			DataInputStream dis = new DataInputStream(fis);
			long size = dis.readLong();
			// Works the same as loadAscii but logs the count and each point to standard output.
			System.out.println("size="+size);
			for (int i=0;i<size;i++) {
				double lat = dis.readDouble();
				double lon = dis.readDouble();
				addPoint(new EarthPoint(lat,lon));
				System.out.println("i="+i+","+lat+","+lon);
			}
			fis.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Cheaper variant of drawLine: one default-width pass with no endpoint symbols, selection
	 * stroke or label; EarthLines uses it when it holds more than 1000 lines.
	 */
	public void drawUglyLine(ProjectedMap pm, Graphics g) {
		if (ep.size()<2) return;
		EarthPoint p = (EarthPoint)ep.get(0);
		if (!p.projection_ready) {
			p.projectPoint(pm.ga);
		}
		int xx = pm.scaleXPoint(((EarthPoint)ep.get(0)).px);
		int yy = pm.scaleYPoint(((EarthPoint)ep.get(0)).py);
		g.setColor(line_color);
		g.drawLine(xx,yy,xx,yy);
		
		for (int i=1;i<ep.size();i++) {
			p = (EarthPoint)ep.get(i);
			if (!p.projection_ready)
				p.projectPoint(pm.ga);
			int xx1 = pm.scaleXPoint(p.px);
			int yy1 = pm.scaleYPoint(p.py);
			g.drawLine(xx,yy,xx1,yy1);
			xx=xx1;
			yy=yy1;
		}
	}
	
	public void createPopup() {
		jpm = new JPopupMenu();
		// A heavyweight popup, so it can appear above heavyweight AWT components.
		jpm.setLightWeightPopupEnabled(false);
		jpm.setBackground(Color.GREEN);
		JMenuItem j1 = new JMenuItem("Do nothing, just select!");
		jpm.add(j1);
		jpm.addSeparator();
	}
	
	// returns the minimal latitude in the line
	public double getMinLat() {
		// ep.get(0) throws when the line has no points, so callers must check the size first, as
		// EarthLines does; the same holds for the other three bounds getters.
		double l = ((EarthPoint)ep.get(0)).lat;
		for (int i=1;i<ep.size();i++) {
			EarthPoint p = (EarthPoint)ep.get(i);
			if (p.lat<l) l=p.lat;
		}
		return l;
	}

	// returns the minimal longitude in the line
	public double getMinLon() {
		double l = ((EarthPoint)ep.get(0)).lon;
		for (int i=1;i<ep.size();i++) {
			EarthPoint p = (EarthPoint)ep.get(i);
			if (p.lon<l) l=p.lon;
		}
		return l;
	}

	// returns the maximal latitude in the line
	public double getMaxLat() {
		double l = ((EarthPoint)ep.get(0)).lat;
		for (int i=1;i<ep.size();i++) {
			EarthPoint p = (EarthPoint)ep.get(i);
			if (p.lat>l) l=p.lat;
		}
		return l;
	}

	// returns the maximal longitude in the line
	public double getMaxLon() {
		double l = ((EarthPoint)ep.get(0)).lon;
		for (int i=1;i<ep.size();i++) {
			EarthPoint p = (EarthPoint)ep.get(i);
			if (p.lon>l) l=p.lon;
		}
		return l;
	}

	
}
