/*
 * Keeps a named collection of EarthLine objects, draws them all and computes their combined
 * latitude and longitude bounds. importLines fills the collection from a text file of coordinate
 * rows, split into separate lines by '>' markers. Past 1000 lines, drawing switches to the cheaper
 * renderer.
 */
package org.pellatec;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.Vector;

import org.pellatec.map.ProjectedMap;

public class EarthLines {

	public String name;
	/**
	 * Raw Vector of EarthLine; get, draw and the bounds getters cast each element.
	 */
	public Vector lines;
	
	public EarthLines(String name) {
		this.name = name;
		lines = new Vector();
	}
	
	public void add (EarthLine line) {
		lines.add(line);
	}
	
	public EarthLine get(String line_name) {
		for (int i=0;i<lines.size();i++) {
			// Objects.equals lets a null name match lines whose name is null; the first match in
			// insertion order wins.
			if (Objects.equals(((EarthLine)lines.get(i)).name, line_name))
				return ((EarthLine)lines.get(i));
		}
		return null;
	}
	
	public void draw(ProjectedMap pm,Graphics g) {
		// Above 1000 lines, each line is drawn with drawUglyLine, which skips strokes, endpoints
		// and labels.
		if (lines.size()>1000) {
			for (int i=0;i<lines.size();i++) {
				((EarthLine)lines.get(i)).drawUglyLine(pm,g);
			}
		} else {
			for (int i=0;i<lines.size();i++) {
				((EarthLine)lines.get(i)).drawLine(pm,g);
			}
		}
	}

	
	// returns the minimal latitude over all lines
	public double getMinLat() {
		// Starts at the top of the latitude range and skips empty lines, so with no points at all
		// this returns 90 and getMaxLat returns -90, leaving min above max.
		double l=90;
		for (int i=0;i<lines.size();i++) {
			EarthLine el = (EarthLine)lines.get(i);
			if (el.ep.size()>0) {
				double _l = el.getMinLat();
				if (_l<l) l=_l;
			}
		}
		return l;
	}

	// returns the minimal longitude over all lines
	public double getMinLon() {
		// Same pattern with 180 as the start value; with no points it returns 180, and getMaxLon
		// returns -180.
		double l=180;
		for (int i=0;i<lines.size();i++) {
			EarthLine el = (EarthLine)lines.get(i);
			if (el.ep.size()>0) {
				double _l = el.getMinLon();
				if (_l<l) l=_l;	
			}
		}
			return l;
	}

	// returns the maximal latitude over all lines
	public double getMaxLat() {
		double l=-90;
		for (int i=0;i<lines.size();i++) {
			EarthLine el = (EarthLine)lines.get(i);
			if (el.ep.size()>0) {
				double _l = el.getMaxLat();
				if (_l>l) l=_l;
			}
		}
		return l;
	}

	// returns the maximal longitude over all lines
	public double getMaxLon() {	
		double l=-180;
		for (int i=0;i<lines.size();i++) {
			EarthLine el = (EarthLine)lines.get(i);
			if (el.ep.size()>0) {
				double _l = el.getMaxLon();
				if (_l>l) l=_l;
			}
		}
		return l;
	}
	
	
	// reads "lon lat" lines; a line containing ">" starts a new line
	public void importLines(String filename, String style) throws FileNotFoundException, IOException {
		FileInputStream fis=new FileInputStream(filename);
		DataInputStream dis=new DataInputStream(fis);
		BufferedReader br=new BufferedReader(new InputStreamReader(dis));
		String l;
		EarthLine el = null;
		while ((l=br.readLine())!=null) {
			// Only a line exactly equal to ">" starts a new polyline, and the previous one is
			// stored first; data rows must come after a ">" line, since el starts out null.
			if (l.equals(">")) {
				if (el!=null) {
					lines.add(el);
					System.out.println("new line of "+el.ep.size()+" points added.");
				}
				el = new EarthLine();
			} else {
				// Rows are split on a single space with longitude first: "12.5 45.0" becomes a
				// point at lat 45.0, lon 12.5, and any further fields are ignored.
				String ll[] = l.split(" ");
				el.addPoint(new EarthPoint(Double.parseDouble(ll[1]),Double.parseDouble(ll[0])));
			}
		}
		// Stores the last polyline, which has no marker after it.
		if (el!=null) {
			lines.add(el);
			System.out.println("new line of "+el.ep.size()+" points added.");
		}
	}
		
	
}
