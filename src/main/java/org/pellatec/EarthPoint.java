/*
 * Represents one location that can carry three coordinate forms: cartesian, projected map and
 * latitude/longitude, each with a ready flag. Constructors and set methods fill one form, mark it
 * ready and clear the flags of the others, so the other forms count as stale after a change.
 * projectPoint and unprojectPoint derive a form through a GeoArea and copy back the result and its
 * flag. drawPoint uses the projected form through a ProjectedMap.
 */
package org.pellatec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import org.pellatec.map.GeoArea;
import org.pellatec.map.ProjectedMap;
import org.pellatec.misc.SymbolType;

public class EarthPoint {

	// cartesian coordinates
	public double cx;
	public double cy;
	public double cz;
	
	// projected coordinates
	public double px;
	public double py;
	
	// lat, lon coordinates
	public double lat;
	public double lon;
	
	public double height;
	
	/**
	 * These flags record which forms hold current values; dist checks them before using a form.
	 */
	public boolean xyz_ready;
	public boolean latlon_ready;
	public boolean projection_ready;
	public boolean is_active;
	public SymbolType st;
	public Color color;
	public String id;
	
	public String name;
	
	/**
	 * Only this constructor sets is_active, id, color and symbol; the others leave them at Java
	 * defaults.
	 */
	public EarthPoint() {
		this.xyz_ready=this.latlon_ready=this.projection_ready=false;
		this.is_active=true;
		this.id="";
		this.color=Color.BLACK;
		this.st=SymbolType.CROSS;
	}
	
	public EarthPoint(double _lat, double _lon) {
		xyz_ready=projection_ready=false;
		latlon_ready=true;
		lat=_lat;
		lon=_lon;
	}
	public EarthPoint(String _id, double _lat, double _lon) {
		id=_id;
		xyz_ready=projection_ready=false;
		latlon_ready=true;
		lat=_lat;
		lon=_lon;
	}

	public EarthPoint(double _cx, double _cy, double _cz) {
		xyz_ready=true;
		latlon_ready=projection_ready=false;
		cx=_cx;
		cy=_cy;
		cz=_cz;
	}

	public EarthPoint(String _id,double _cx, double _cy, double _cz) {
		xyz_ready=true;
		latlon_ready=projection_ready=false;
		cx=_cx;
		cy=_cy;
		cz=_cz;
		id=_id;
	}
	
	/**
	 * Delegates to the GeoArea and copies only px, py and the projection flag, so the other flags
	 * here keep their values.
	 */
	public void projectPoint(GeoArea ga) {
		EarthPoint ep = ga.projectPoint(this);
		px=ep.px;
        py=ep.py;
        projection_ready=ep.projection_ready;
	}

	public void unprojectPoint(GeoArea ga) {
		EarthPoint ep = ga.unprojectPoint(this);
        lat=ep.lat;
        lon=ep.lon;
        latlon_ready=ep.latlon_ready;
	}
	
	/**
	 * Uses px and py as they stand, so the point must be projected first; the name is centered
	 * horizontally and placed 2 pixels above the symbol's top edge.
	 */
	public void drawPoint(ProjectedMap pm, Graphics g) {
		int xx = pm.scaleXPoint(px);
		int yy = pm.scaleYPoint(py);
		SymbolType.draw(g,st,color,xx,yy);
		if (name != null) {
			g.setColor(Color.BLACK);
			g.setFont(new Font("Dialog", Font.BOLD,9));
			g.drawString(name, xx-(g.getFontMetrics().stringWidth(name)/2), yy-SymbolType.getSymbolYWidth(st)/2-2);
		}
	}
	
	/**
	 * Setting projected coordinates marks the lat/lon and cartesian forms as stale; unprojectPoint
	 * can restore lat/lon.
	 */
	public void setProjected(double _px, double _py) {
		projection_ready=true;
		xyz_ready=latlon_ready=false;
		px=_px;
		py=_py;
	}
	
	public void set(double _lat, double _lon)  {
		xyz_ready=projection_ready=false;
		latlon_ready=true;
		lat=_lat;
		lon=_lon;
	}

	public void set(String _id, double _lat, double _lon)  {
		xyz_ready=projection_ready=false;
		latlon_ready=true;
		lat=_lat;
		lon=_lon;
		id=_id;
	}
	
	public void set(double _cx, double _cy, double _cz)  {
		xyz_ready=true;
		latlon_ready=projection_ready=false;
		cx=_cx;
		cy=_cy;
		cz=_cz;
	}

	public void set(String _id,double _cx, double _cy, double _cz)  {
		xyz_ready=true;
		latlon_ready=projection_ready=false;
		cx=_cx;
		cy=_cy;
		cz=_cz;
		id=_id;
	}

	/**
	 * Planar distance in projected units, e.g. from (0,0) to (3,4) is 5; it returns 1e100 instead
	 * of failing when no projection is ready.
	 */
	public double dist(double _px, double _py) {
		if (projection_ready)
			return Math.sqrt((_px-px)*(_px-px)+(_py-py)*(_py-py));
		else
			return 1e100;
	}
	
	/**
	 * Straight-line cartesian distance that checks only this point's flag, not that of ep; it
	 * returns 1e100 when this point has no cartesian form.
	 */
	public double dist(EarthPoint ep) {
		if (xyz_ready)
			return Math.sqrt((ep.cx-cx)*(ep.cx-cx)+(ep.cy-cy)*(ep.cy-cy)+(ep.cz-cz)*(ep.cz-cz));
		else
			return 1e100;
	}
	
}
