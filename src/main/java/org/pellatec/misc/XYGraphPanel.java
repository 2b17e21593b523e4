/*
 * Draws a multi-layer line or scatter plot into an AWT panel. Callers push points per layer with
 * addPoint. When the target layer is full, addPoint drops the oldest point of every layer, and it
 * keeps a panel-wide min/max range up to date. Painting chooses a renderer by chart type. Each
 * renderer pads that range by a tenth on each side unless a bound is forced, reserves pixel
 * margins for the title, labels and scale numbers, and builds a data-to-pixel transform kept in
 * my_at. Grid and frame lines are drawn through that transform, while points, markers and text are
 * mapped with it and drawn in pixel space so their sizes stay fixed. The Y_X and Y_NEGX types plot
 * y horizontally and x vertically.
 */
package org.pellatec.misc;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

// Generic class to plot (x,y) data in a panel. Call addPoint(layer,x,y) with your x,y values to plot.
// When a layer is full, the oldest points of every layer are shifted out to make room.
public class XYGraphPanel extends Panel {

	// Chart types accepted in XYGraphPanel
	public static class ChartType {
		/**
		 * The private constructor means these three instances are the only ChartType values, so
		 * paint compares them with ==.
		 */
		public final static ChartType X_Y     = new ChartType();
		public final static ChartType Y_X     = new ChartType();
		public final static ChartType Y_NEGX  = new ChartType();

		private ChartType() { };
	};

	/**
	 * Number of layers created by reset; every loop over layers uses this count rather than the
	 * array length.
	 */
	int num_layers;
	/**
	 * Rebuilt wholesale by reset(), which replaces every LayerGraph, so per-layer colors, symbols
	 * and stroke widths set earlier are lost.
	 */
	public LayerGraph[] layers;
	/**
	 * Capacity of each layer; when the target layer reaches it, addPoint shifts out the oldest
	 * point of every layer.
	 */
	int max_points;
	int max_layers;
	/**
	 * True until the first addPoint after reset(). While it is set, both renderers draw only the
	 * title and a placeholder message, and addPoint seeds min/max from the next point instead of
	 * comparing.
	 */
	boolean first_point;

	/**
	 * Union range of all stored points, without the 10% padding added at paint time. addPoint
	 * updates it point by point, and refreshMinMax or adjustMinMaxValues rebuild it.
	 */
	protected double max_x;
	protected double min_x;
	protected double max_y;
	protected double min_y;

	/**
	 * While false, the next paint calls adjustMinMaxValues to rescan every point; only that method
	 * sets it true, and only when it finds at least one point.
	 */
	protected boolean min_max_valid = false;

	/**
	 * When a flag is set, paint uses the matching forced_ value as that plot bound without
	 * padding, and adjustMinMaxValues leaves the matching data bound untouched.
	 */
	public boolean force_min_x = false;
	public boolean force_max_x = false;
	public boolean force_min_y = false;
	public boolean force_max_y = false;
	public double forced_min_x;
	public double forced_max_x;
	public double forced_min_y;
	public double forced_max_y;

	public String title = "XY Graph";
	public String x_axis_label = "X";
	public String y_axis_label = "Y";
	public double x_axis_scale_step = 0.0; // 0 autoselects a step; negative is don't show
	public double y_axis_scale_step = 0.0; // 0 autoselects a step; negative is don't show
	/**
	 * Pixel width of the lines drawn through zero; the frame and grid use the zero-width stroke
	 * set at the start of painting.
	 */
	public float axis_line_width;

	Font title_font;
	Font axis_label_font;
	Font scale_font;
	/**
	 * Besides formatting scale numbers, the length of each pattern sizes the margin reserved for
	 * those numbers.
	 */
	DecimalFormat x_axis_df;
	DecimalFormat y_axis_df;
	Color fg, bg;
	Color scale_color;

	/**
	 * Compared by identity in paint; any other value, including null, produces an unsupported-type
	 * message.
	 */
	public ChartType chart_type;
	/**
	 * Data-to-pixel transform built by the most recent paint, with x and y swapped for the Y_X
	 * types; points are mapped through it so they can be drawn under the original transform.
	 */
	private AffineTransform my_at;

	/**
	 * Fixed-capacity, insertion-ordered store for one series, with its own drawing style and a
	 * running min/max of the points it holds; the panel combines these per-layer ranges in
	 * refreshMinMax.
	 */
	public static class LayerGraph {

		/**
		 * Constants selecting how paint renders a layer: connected segments, or a small marker at
		 * each point.
		 */
		public static class PointSymbolType {
			public final static PointSymbolType LINE	 = new PointSymbolType();
			public final static PointSymbolType BOX		 = new PointSymbolType();
			public final static PointSymbolType CROSS	 = new PointSymbolType();
			public final static PointSymbolType DIAMOND	 = new PointSymbolType();
			public final static PointSymbolType CIRCLE	 = new PointSymbolType();
			private PointSymbolType() {};
		};

		/**
		 * Only indices below num_points are meaningful; slots beyond it may still hold points left
		 * behind by shiftLeft or reset(int).
		 */
		public Point2D.Double[] points;
		public Color c;
		public int num_points;
		public int max_points;
		public PointSymbolType points_symbol;
		public float stroke_width;

		/**
		 * Meaningful only while num_points is positive; the first addPoint into an empty layer
		 * seeds them and shiftLeft recomputes them.
		 */
		public double min_x;
		public double max_x;
		public double min_y;
		public double max_y;

		/**
		 * Allocates the whole array up front; with a capacity of zero, every addPoint is a no-op.
		 */
		public LayerGraph(int _num_points, PointSymbolType _points_symbol, float _stroke_width) {
			max_points=_num_points;
			num_points=0;
			points_symbol=_points_symbol;
			points=new Point2D.Double[max_points];
			c=Color.WHITE;
			stroke_width=_stroke_width;
		}

		/**
		 * Drops the n oldest points, moves the rest to the front and recomputes the range from the
		 * survivors. For example, with 5 points and n=1, points[1..4] move to [0..3], the range is
		 * rebuilt from those four and num_points becomes 4.
		 */
		public void shiftLeft(int n) {
			// A shift of zero is treated as one.
			if (n==0) n=1;
			// Shifting out at least as many points as are stored just empties the layer; the range
			// fields keep their old values.
			if (num_points<=n) { num_points=0; return; }
			// points[n] is the first survivor, so it seeds the range before the loop compares the
			// others.
			min_x=max_x=points[n].x;
			min_y=max_y=points[n].y;
			for (int i=0;i<num_points-n;i++) {
				points[i]=points[i+n];
				double x0=points[i].x;
				double y0=points[i].y;
				if (min_x > x0) { min_x = x0; }
				if (max_x < x0) { max_x = x0; }
				if (min_y > y0) { min_y = y0; }
				if (max_y < y0) { max_y = y0; }
			}
			num_points-=n;
		}

		public void shiftRight(int n) {
			if (n==0) n=1;
		}

		/**
		 * Appends in order; once the layer holds max_points the point is ignored, so shifting out
		 * old points is the caller's job, as the panel's addPoint does.
		 */
		public void addPoint(double x, double y) {
			// An empty layer restarts its range at this point, so bounds left over from an
			// emptying shift or from reset(int) are discarded.
			if (num_points==0) {
				max_x=x; min_x=x; max_y=y; min_y=y;
			}
			if (num_points<max_points) {
				points[num_points]=new Point2D.Double(x,y);
				num_points++;
				if (min_x > x) { min_x = x; }
				if (max_x < x) { max_x = x; }
				if (min_y > y) { min_y = y; }
				if (max_y < y) { max_y = y; }
			}
		}

	};

	/**
	 * When true, addPoint stores x as milliseconds after creation_date, and the x scale prints
	 * each tick as GMT hour:minute above day/month.
	 */
	public boolean x_axis_is_time_in_milliseconds_from_epoch = false;
	Calendar creation_date;

	/**
	 * The capacity and layer count must be stored before reset(), which allocates the layers from
	 * them and reads layers[0], so at least one layer is required.
	 */
	public XYGraphPanel(int _max_points, int _num_layers) {
		initComponents();

		// We consider x axis is milliseconds from this date
		creation_date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Reset the time to hour and minutes
		creation_date.set(creation_date.get(Calendar.YEAR),creation_date.get(Calendar.MONTH),creation_date.get(Calendar.DAY_OF_MONTH),
						  creation_date.get(Calendar.HOUR_OF_DAY),creation_date.get(Calendar.MINUTE),0);

		max_points = _max_points;
		num_layers = _num_layers;
		reset();


		// Defaults are white text on black, a plain x/y chart and exponent-style number patterns;
		// callers can override each afterwards.
		setChartType(ChartType.X_Y);
		setColors(Color.WHITE,Color.BLACK,Color.WHITE);
		setFonts(new Font("Serif", Font.BOLD, 24),new Font("Serif", Font.BOLD, 16),new Font("Serif", Font.PLAIN, 12));
		setAxisStrokeWidth(1);
		setXAxisLabel("X");
		setYAxisLabel("Y");
		setXAxisDecimalFormat(new DecimalFormat("###.##E00"));
		setYAxisDecimalFormat(new DecimalFormat("###.##E00"));
	}

	public void setChartType(ChartType _chart_type) {
		chart_type=_chart_type;
	}

	/**
	 * Each force method pins one bound; the flag stays set until the public force_ field is
	 * cleared.
	 */
	public void forceXMin(double _min_x) {
		force_min_x=true; forced_min_x=_min_x;
	}

	public void forceXMax(double _max_x) {
		force_max_x=true; forced_max_x=_max_x;
	}

	public void forceYMin(double _min_y) {
		force_min_y=true; forced_min_y=_min_y;
	}

	public void forceYMax(double _max_y) {
		force_max_y=true; forced_max_y=_max_y;
	}

	public void setTitle(String _title) {
		title=_title;
	}

	public void setXAxisLabel(String _x_axis_label) {
		x_axis_label=_x_axis_label;
	}

	public void setYAxisLabel(String _y_axis_label) {
		y_axis_label=_y_axis_label;
	}

	public void setXAxisDecimalFormat(DecimalFormat _df) {
		x_axis_df=_df;
	}

	public void setYAxisDecimalFormat(DecimalFormat _df) {
		y_axis_df=_df;
	}

	public void setAxisStrokeWidth(float line_width) {
		axis_line_width=line_width;
	}

	public void setFonts(Font _title_font, Font _axis_label_font, Font _scale_font) {
		title_font=_title_font;
		axis_label_font=_axis_label_font;
		scale_font=_scale_font;
	}

	public void setColors(Color _foreground, Color _background, Color _scale_color) {
		fg=_foreground;
		bg=_background;
		scale_color=_scale_color;
	}

	/**
	 * The layer setters index layers directly and hold only until the next reset(), which discards
	 * these settings.
	 */
	public void setLayerSymbolType(int num_layer, LayerGraph.PointSymbolType pst) {
		layers[num_layer].points_symbol=pst;
	}

	public void setLayerColor(int num_layer, Color _c) {
		layers[num_layer].c=_c;
	}

	public void setLayerStrokeWidth(int num_layer, float stroke_width) {
		layers[num_layer].stroke_width=stroke_width;
	}

	/**
	 * Zero makes the renderer use a fifth of the padded range; a negative value hides that axis's
	 * grid and numbers and frees their margin.
	 */
	public void setXAxisScaleStep(double _x_axis_scale_step) {
		x_axis_scale_step=_x_axis_scale_step;
	}

	public void setYAxisScaleStep(double _y_axis_scale_step) {
		y_axis_scale_step=_y_axis_scale_step;
	}

	/**
	 * Discards all data, recreating each layer with the LINE symbol, stroke width 1 and white
	 * color, then rebuilds the panel range from the fresh layers.
	 */
	public void reset() {
		layers=new LayerGraph[num_layers];
		for (int i=0;i<num_layers;i++) {
			layers[i]=new LayerGraph(max_points, LayerGraph.PointSymbolType.LINE, 1);
		}
		first_point=true;
		refreshMinMax();
	}

	/**
	 * Empties one layer but keeps its style, then rescans the remaining points of all layers for
	 * the panel range.
	 */
	public void reset(int layer) {
		layers[layer].num_points=0;
		adjustMinMaxValues();
	}

	/**
	 * Recomputes the panel range by scanning every stored point of every layer. The first point
	 * found seeds the unforced bounds and later points widen them; forced bounds are skipped and
	 * keep their previous values. If no layer holds a point, the bounds are unchanged and
	 * min_max_valid stays false, so the next paint scans again.
	 */
	public void adjustMinMaxValues() {
		Point2D.Double point;
		boolean first=true;
		min_max_valid=false;
		for (int j=0;j<num_layers;j++) {
			for (int i=0;i<layers[j].num_points;i++) {
				point=layers[j].points[i];
				if (!first) {
					if ((min_x > point.x) && (force_min_x==false)) { min_x = point.x; }
					if ((min_y > point.y) && (force_min_y==false)) { min_y = point.y; }
					if ((max_x < point.x) && (force_max_x==false)) { max_x = point.x; }
					if ((max_y < point.y) && (force_max_y==false)) { max_y = point.y; }
				}
				else {
					if ((force_min_x==false)) { min_x = point.x; }
					if ((force_min_y==false)) { min_y = point.y; }
					if ((force_max_x==false)) { max_x = point.x; }
					if ((force_max_y==false)) { max_y = point.y; }
					min_max_valid=true;
					first=false;
				}
			}
		}
	}

	// This method is called from within the constructor to
	// initialize the form.
	private void initComponents()
	{

        setLayout(new java.awt.BorderLayout());

	}

	/** Overriden methods **/
	public void update(Graphics g){
		// Replaces the default AWT update, which clears the background before painting; both
		// renderers clear the panel themselves with clearRect.
		paint(g);
	}

	public void paint(Graphics g) {
		// Y_NEGX passes true, so larger x is drawn lower on screen; Y_X passes false.
		if (chart_type==ChartType.X_Y) paintXYChart(g);
		else if (chart_type==ChartType.Y_NEGX) paintYXChart(g,true);
		else if (chart_type==ChartType.Y_X) paintYXChart(g,false);
		else {
			g.drawString("Unsupported chart type !",20,20);
		}
		
	}

	// Paint a plot for (X,Y) data
	public void paintXYChart(Graphics g) {
		// The cast assumes a Java 2D context. A zero-width BasicStroke draws the thinnest line the
		// device allows, so grid and frame lines drawn through the scaled data transform stay thin
		// instead of being stretched by it.
		Graphics2D g2d = (Graphics2D)(g);
		g2d.setStroke(new BasicStroke(0.0f));
		g2d.setBackground(bg);
		g2d.clearRect(0,0,getSize().width,getSize().height);

		AffineTransform original_at=g2d.getTransform();
		// The saved stroke is the zero-width one just set; it is restored before the frame and the
		// layers are drawn.
		BasicStroke original_stroke=(BasicStroke)g2d.getStroke();
		Font original_font=g2d.getFont();
		g2d.setFont(title_font);
		TextLayout tl=new TextLayout(title,g2d.getFont(),g2d.getFontRenderContext());
		g2d.setColor(fg);
		// Centers the title horizontally, with its baseline one font size below the top edge.
		g2d.drawString( title, (float)((getSize().width-tl.getBounds().getWidth())/2.0), title_font.getSize2D() );

		// Before the first point there is no range to scale, so only the title and a message are
		// drawn.
		if (first_point) {
			g2d.setFont(original_font);
			g.drawString("No data to plot yet !",20,(int)title_font.getSize2D()+20);
			return;
		}

		int inset_x_left  = 0;
		int inset_x_right = 0;
		int inset_y_up    = 0;
		int inset_y_down  = 0;

		Point2D.Double point_a,point_b,screen_a,screen_b;

		// min_max_valid is false before the first paint that has data and after reset(int);
		// otherwise the bounds that addPoint maintains are used as they are.
		if (min_max_valid==false) {
			adjustMinMaxValues();
		}

		point_a=new Point2D.Double();
		point_b=new Point2D.Double();
		screen_a=new Point2D.Double();
		screen_b=new Point2D.Double();

		double _min_x,_max_x,_min_y,_max_y;
		// Each unforced bound is padded by a tenth of the data range, so x from 0 to 100 gives -10
		// to 110; a forced bound replaces its padded value outright.
		if (force_min_x) { _min_x=forced_min_x; } else { _min_x=(min_x)-((max_x-min_x)/10); }
		if (force_max_x) { _max_x=forced_max_x; } else { _max_x=(max_x)+((max_x-min_x)/10); }
		if (force_min_y) { _min_y=forced_min_y; } else { _min_y=(min_y)-((max_y-min_y)/10); }
		if (force_max_y) { _max_y=forced_max_y; } else { _max_y=(max_y)+((max_y-min_y)/10); }

		// Equal bounds, as with a single point or all points sharing one x or y, would make the
		// scale factors divide by zero, so a message is drawn instead.
		if ((_min_x==_max_x)||(_min_y==_max_y)) {
			g2d.setFont(original_font);
			g.drawString("Min(X,Y) == Max(X,Y) !! Please check data to plot!",20,(int)title_font.getSize2D()+20);
			return;
		}

		double _x_axis_scale_step;
		// The automatic step is a fifth of the padded range; for -10..110 that is 24.
		if (x_axis_scale_step==0) { _x_axis_scale_step=(_max_x-_min_x)/5; } else { _x_axis_scale_step=x_axis_scale_step; }
		double _y_axis_scale_step;
		if (y_axis_scale_step==0) { _y_axis_scale_step=(_max_y-_min_y)/5; } else { _y_axis_scale_step=y_axis_scale_step; }

		// Adjust insets to accomodate x,y axes scale
		inset_y_down += 10;
		// Fixed pixel gaps around the plot area; the lines below add room for the title, the scale
		// numbers and the axis labels.
		inset_x_right += 30;
		inset_x_left += 30;

		// The top margin fits the title plus 20 pixels.
		inset_y_up = 20+(int)title_font.getSize2D();
		TextLayout tl0 = new TextLayout("0",scale_font,g2d.getFontRenderContext());
		// Estimates the widest scale number as the pattern's character count times the width of a
		// "0" in the scale font.
		int scale_y_number_width = (int)(y_axis_df.toPattern().length()*tl0.getBounds().getWidth());
		int scale_x_number_width = (int)(x_axis_df.toPattern().length()*tl0.getBounds().getWidth());
		// x numbers are drawn rotated, so their width is added to the bottom margin; y numbers are
		// horizontal and widen the left margin.
		if (_x_axis_scale_step>0) { inset_y_down += scale_x_number_width; }
		if (_y_axis_scale_step>0) { inset_x_left += scale_y_number_width; }
		// An empty label reserves no space.
		if (!x_axis_label.equals("")) {
			inset_y_down += ((int)(axis_label_font.getSize2D()+10));
		}
		if (!y_axis_label.equals("")) {
			inset_x_left += ((int)(axis_label_font.getSize2D()+10));
		}

		g2d.setTransform(original_at);

		// Flip y so that values increase upwards (transform x0)
		g2d.scale(1,-1);
		// Flips y and moves the origin to the bottom-left corner of the plot area, at pixel
		// (inset_x_left, height-1-inset_y_down).
		g2d.translate(inset_x_left,-(getSize().height-1-inset_y_down));

		// Compute transform x1
		double scale_x = (getSize().width-1-inset_x_left-inset_x_right)/(_max_x-_min_x);
		// Pixels per data unit. With a 400-pixel-tall panel, 100 pixels of vertical margin and y
		// from -10 to 110, scale_y is 299/120, about 2.49, and after the flip _max_y lands on
		// pixel row inset_y_up.
		double scale_y = (getSize().height-1-inset_y_down-inset_y_up)/(_max_y-_min_y);
		g2d.scale(scale_x,scale_y);
		// Later calls apply first, so a data point is shifted by the minimum, scaled, and then
		// flipped and offset.
		g2d.translate(-_min_x,-_min_y);

		// my_at now maps data coordinates straight to panel pixels and is reused for every point
		// below.
		my_at=g2d.getTransform();

		// Draw axes labels
		g2d.setTransform(original_at);
		g2d.setFont(axis_label_font);
		tl = new TextLayout(x_axis_label,g2d.getFont(),g2d.getFontRenderContext());
		// The x label is centered under the plot area, with its baseline 10 pixels above the
		// bottom edge.
		g2d.drawString(x_axis_label,(float)(((getSize().width-inset_x_left-inset_x_right-1)-tl.getBounds().getWidth())/2.0)+inset_x_left,getSize().height-10);

		tl = new TextLayout(y_axis_label,g2d.getFont(),g2d.getFontRenderContext());
		// Moves to one font size in from the left edge, centered on the plot area vertically, then
		// rotates so the y label reads bottom to top.
		g2d.translate(axis_label_font.getSize2D(), (float)(getSize().height)-(float)(((getSize().height-inset_y_up-inset_y_down-1)-tl.getBounds().getWidth())/2.0)-inset_y_up);
		g2d.rotate(-Math.PI/2);
		g2d.drawString(y_axis_label,0,0);

		// Print y axis scale (left)
		g2d.setFont(scale_font);
		if (_y_axis_scale_step>0) {
			// Starts at the multiple of the step at or below the lower bound. With _min_y=-10 and
			// step 24, floor gives -24, which the check below bumps to 0; then 24, 48, 72 and 96
			// follow, and 120 exceeds 110 and ends the loop.
			double start=Math.floor(_min_y/_y_axis_scale_step)*_y_axis_scale_step;
			for (double di=start;di<=_max_y;di+=_y_axis_scale_step) {
				// Skips a tick that the floor placed below the visible range; in practice this
				// matters for the first tick.
				if (di<_min_y) di+=_y_axis_scale_step;
				// Grid lines are drawn in data coordinates with the zero-width stroke, while
				// labels are placed in pixels, so the transform is switched on each pass.
				g2d.setTransform(my_at);
				g2d.setColor(scale_color);
				g2d.draw(new Line2D.Double(_min_x,di,_max_x,di));
				g2d.setColor(fg);

				// Now print label (right aligned to the line)
				g2d.setTransform(original_at);
				Point2D.Double temp_point_b=new Point2D.Double(_min_x,di);
				// Maps the tick's left end to pixels so the number ends 5 pixels left of the
				// frame, roughly centered on the grid line.
				my_at.transform(temp_point_b,point_a);
				tl0=new TextLayout(y_axis_df.format(di),g2d.getFont(),g2d.getFontRenderContext());
				g2d.translate(point_a.x-tl0.getBounds().getWidth()-5, point_a.y+scale_font.getSize2D()/2.0f-1); // the minus 1 is to center the text with the number position
				g2d.drawString(y_axis_df.format(di),0,0);
			}
		}

		// Print x axis scale (below)
		if ((_x_axis_scale_step>0)&&(x_axis_is_time_in_milliseconds_from_epoch==false)) {
			// Uses the same tick stepping as the y scale; each number is rotated a quarter turn to
			// read upward and ends 5 pixels below the frame.
			double start=Math.floor(_min_x/_x_axis_scale_step)*_x_axis_scale_step;
			for (double di=start;di<=_max_x;di+=_x_axis_scale_step) {
				if (di<_min_x) di+=_x_axis_scale_step;
				g2d.setTransform(my_at);
				g2d.setColor(scale_color);
				g2d.draw(new Line2D.Double(di,_min_y,di,_max_y));
				g2d.setColor(fg);

				// Now print below now (right aligned to the line)
				g2d.setTransform(original_at);
				Point2D.Double temp_point_b=new Point2D.Double(di,_min_y);
				my_at.transform(temp_point_b,point_a);
				tl0=new TextLayout(x_axis_df.format(di),g2d.getFont(),g2d.getFontRenderContext());
				g2d.translate(point_a.x+scale_font.getSize2D()/2.0f-1, point_a.y); // the minus 1 is to center the text with the number position
				g2d.rotate(-Math.PI/2);
				g2d.translate(-tl0.getBounds().getWidth()-5,0);
				g2d.drawString(x_axis_df.format(di),0,0);
			}
		}


		// Print x axis scale (below) as Date/Time
		if ((_x_axis_scale_step>0)&&(x_axis_is_time_in_milliseconds_from_epoch==true)) {
			// Time mode draws the same grid but labels each tick with two centered lines in GMT:
			// hour:minute, and day/month beneath it.
			double start=Math.floor(_min_x/_x_axis_scale_step)*_x_axis_scale_step;
			for (double di=start;di<=_max_x;di+=_x_axis_scale_step) {
				if (di<_min_x) di+=_x_axis_scale_step;
				g2d.setTransform(my_at);
				g2d.setColor(scale_color);
				g2d.draw(new Line2D.Double(di,_min_y,di,_max_y));
				g2d.setColor(fg);

				// Now print below now (right aligned to the line)
				g2d.setTransform(original_at);
				Point2D.Double temp_point_b=new Point2D.Double(di,_min_y);
				my_at.transform(temp_point_b,point_a);

				// Adds the reference instant back to the stored offset; the cast drops any
				// fraction of a millisecond.
				long time_in_millis=(long)di+creation_date.getTimeInMillis();
				tl0=new TextLayout(getFormattedTime(time_in_millis,"hour_minute"),g2d.getFont(),g2d.getFontRenderContext());
				double w=tl0.getBounds().getWidth();
				long h=(long)tl0.getBounds().getHeight();
				g2d.drawString(getFormattedTime(time_in_millis,"hour_minute"),(int)(point_a.x-w/2),(int)point_a.y+h+3);
				tl0=new TextLayout(getFormattedTime(time_in_millis,"day_month"),g2d.getFont(),g2d.getFontRenderContext());
				w=tl0.getBounds().getWidth();
				h=(long)tl0.getBounds().getHeight();
				g2d.drawString(getFormattedTime(time_in_millis,"day_month"),(int)(point_a.x-w/2),(int)point_a.y+h+h+3);
			}
		}

		// Paint axis
		g2d.setColor(fg);
		g2d.setTransform(my_at);
		// When the lower y bound is at or below zero, a line is drawn at y = 0 across the plot in
		// pixel space, so axis_line_width is a width in pixels.
		if (_min_y<=0) {
			g2d.setTransform(original_at);
			point_a.x=_min_x; point_a.y=0; point_b.x=_max_x; point_b.y=0;
			my_at.transform(point_a,screen_a);
			my_at.transform(point_b,screen_b);
			g2d.setStroke(new BasicStroke(axis_line_width));
			g2d.drawLine((int)screen_a.x, (int)screen_a.y, (int)screen_b.x, (int)screen_b.y);
		}
		// Likewise, a vertical line at x = 0 when the lower x bound is at or below zero.
		if (_min_x<=0) {
			g2d.setTransform(original_at);
			point_a.x=0; point_a.y=_min_y; point_b.x=0; point_b.y=_max_y;
			my_at.transform(point_a,screen_a);
			my_at.transform(point_b,screen_b);
			g2d.setStroke(new BasicStroke(axis_line_width));
			g2d.drawLine((int)screen_a.x, (int)screen_a.y, (int)screen_b.x, (int)screen_b.y);
		}
		g2d.setTransform(my_at);
		g2d.setStroke(original_stroke);
		g2d.setColor(fg);
		// Frame around the padded data rectangle, drawn with the zero-width stroke through my_at.
		g2d.draw(new Line2D.Double(_min_x,_min_y,_max_x,_min_y));
		g2d.draw(new Line2D.Double(_max_x,_min_y,_max_x,_max_y));
		g2d.draw(new Line2D.Double(_max_x,_max_y,_min_x,_max_y));
		g2d.draw(new Line2D.Double(_min_x,_max_y,_min_x,_min_y));

		// Draw layers
		for (int j=0;j<num_layers;j++) {
			g2d.setColor(layers[j].c);
			// Symbols are matched by identity, so each layer takes at most one branch. Every
			// branch maps points through my_at and draws under the original transform, so marker
			// sizes and stroke widths do not depend on the data scale.
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.LINE) {
				// Draw lines
				g2d.setTransform(original_at);
				g2d.setStroke(new BasicStroke(layers[j].stroke_width));
				// Connects consecutive points in storage order; a layer with fewer than two points
				// draws nothing.
				for (int i=1;i<layers[j].num_points;i++) {
					point_a = layers[j].points[i-1];
					point_b = layers[j].points[i];
					my_at.transform(point_a,screen_a);
					my_at.transform(point_b,screen_b);
					g2d.draw(new Line2D.Double(screen_a.x,screen_a.y,screen_b.x,screen_b.y));
				}
				g2d.setStroke(original_stroke);
			}

			if (layers[j].points_symbol==LayerGraph.PointSymbolType.BOX) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a = layers[j].points[i];
					g2d.setTransform(original_at);
					my_at.transform(point_a,screen_a);
					// A 5-pixel box around the point, from 2 pixels before it to 3 after.
					g2d.drawRect((int)(screen_a.x-2), (int)(screen_a.y-2), 5, 5);
				}
			}

			if (layers[j].points_symbol==LayerGraph.PointSymbolType.CIRCLE) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a = layers[j].points[i];
					g2d.setTransform(original_at);
					my_at.transform(point_a,screen_a);
					g2d.drawOval((int)(screen_a.x-2), (int)(screen_a.y-2), 5, 5);
				}
			}
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.CROSS) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a = layers[j].points[i];
					g2d.setTransform(original_at);
					my_at.transform(point_a,screen_a);
					// A cross with arms reaching 2 pixels each way.
					g2d.draw(new Line2D.Double(screen_a.x-2,screen_a.y,screen_a.x+2,screen_a.y));
					g2d.draw(new Line2D.Double(screen_a.x,screen_a.y-2,screen_a.x,screen_a.y+2));
				}
			}
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.DIAMOND) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a = layers[j].points[i];
					g2d.setTransform(original_at);
					my_at.transform(point_a,screen_a);
					// Delegates the diamond to SymbolType.draw with the layer color and the
					// truncated pixel position.
					SymbolType.draw(g2d, SymbolType.DIAMOND, layers[j].c, (int)screen_a.x, (int)screen_a.y);
				}
			}

		}

		// Restores the caller's transform; the font, color and stroke stay as set here.
		g2d.setTransform(original_at);

	}

	// gets time from milliseconds depending on the level of detail of the time we want
	public String getFormattedTime(long milliseconds, String scope) {
		// Renders an instant in GMT as two-digit fields, either hour:minute or day/month.
		DecimalFormat df = new DecimalFormat("00");
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(milliseconds);

		// Calendar months are zero-based, hence the +1 below: 3 January at 13:05 gives "13:05" and
		// "03/01".
		if (scope.equals("hour_minute"))
			return df.format(cal.get(Calendar.HOUR_OF_DAY))+":"+df.format(cal.get(Calendar.MINUTE));
		else if (scope.equals("day_month"))
			return df.format(cal.get(Calendar.DAY_OF_MONTH))+"/"+df.format(cal.get(Calendar.MONTH)+1);

		// Any other scope string returns this text rather than throwing.
		return "unknown scope";
	}

	// Paint a plot for (Y,X) data
	public void paintYXChart(Graphics g, boolean x_increase_below) {
		// x_increase_below, increase x, increases the axis x label below
		Graphics2D g2d = (Graphics2D)(g);
		// Setup matches paintXYChart: zero-width stroke, cleared background, centered title and
		// the same placeholder cases.
		g2d.setStroke(new BasicStroke(0.0f));
		g2d.setBackground(bg);
		g2d.clearRect(0,0,getSize().width,getSize().height);

		AffineTransform original_at=g2d.getTransform();
		BasicStroke original_stroke=(BasicStroke)g2d.getStroke();
		Font original_font=g2d.getFont();
		g2d.setFont(title_font);
		TextLayout tl=new TextLayout(title,g2d.getFont(),g2d.getFontRenderContext());
		g2d.setColor(fg);
		g2d.drawString( title, (float)((getSize().width-tl.getBounds().getWidth())/2.0), title_font.getSize2D() );

		if (first_point) {
			g2d.setFont(original_font);
			g.drawString("No data to plot yet !",20,(int)title_font.getSize2D()+20);
			return;
		}

		int inset_x_left  = 0;
		int inset_x_right = 0;
		int inset_y_up    = 0;
		int inset_y_down  = 0;

		Point2D.Double point_a,point_b,screen_a,screen_b;

		if (min_max_valid==false) {
			adjustMinMaxValues();
		}

		point_a=new Point2D.Double();
		point_b=new Point2D.Double();
		screen_a=new Point2D.Double();
		screen_b=new Point2D.Double();

		double _min_x,_max_x,_min_y,_max_y;
		if (force_min_x) { _min_x=forced_min_x; } else { _min_x=(min_x)-((max_x-min_x)/10); }
		if (force_max_x) { _max_x=forced_max_x; } else { _max_x=(max_x)+((max_x-min_x)/10); }
		if (force_min_y) { _min_y=forced_min_y; } else { _min_y=(min_y)-((max_y-min_y)/10); }
		if (force_max_y) { _max_y=forced_max_y; } else { _max_y=(max_y)+((max_y-min_y)/10); }

		if ((_min_x==_max_x)||(_min_y==_max_y)) {
			g2d.setFont(original_font);
			g.drawString("Min(X,Y) == Max(X,Y) !! Please check data to plot!",20,(int)title_font.getSize2D()+20);
			return;
		}

		double _x_axis_scale_step;
		if (x_axis_scale_step==0) { _x_axis_scale_step=(_max_x-_min_x)/5; } else { _x_axis_scale_step=x_axis_scale_step; }
		double _y_axis_scale_step;
		if (y_axis_scale_step==0) { _y_axis_scale_step=(_max_y-_min_y)/5; } else { _y_axis_scale_step=y_axis_scale_step; }

		// Round intervals to scale step
		_min_x-=Math.IEEEremainder(_min_x,_x_axis_scale_step);
		// IEEEremainder gives the signed distance from the nearest multiple of the step, so
		// subtracting it snaps a minimum onto that multiple: -10 with step 24 becomes 0. The step
		// was computed beforehand and is not recomputed.
		_min_y-=Math.IEEEremainder(_min_y,_y_axis_scale_step);
		// Each maximum moves by its own remainder: 110 with step 24 has a remainder of -10 and
		// becomes 100.
		_max_x+=Math.IEEEremainder(_max_x,_x_axis_scale_step);
		_max_y+=Math.IEEEremainder(_max_y,_y_axis_scale_step);

		// Adjust insets to accomodate x,y axes scale
		inset_y_up += 20+title_font.getSize2D();
		inset_y_down += 10;
		inset_x_right += 30;
		inset_x_left += 10;

		TextLayout tl0 = new TextLayout("0",scale_font,g2d.getFontRenderContext());
		int scale_y_number_width = (int)(y_axis_df.toPattern().length()*tl0.getBounds().getWidth());
		int scale_x_number_width = (int)(x_axis_df.toPattern().length()*tl0.getBounds().getWidth());

		// Add the space for the numbers and the space for the axis labels and "10" pixels of a gap between
		// labels and numbers
		if (_y_axis_scale_step>0) { if (x_increase_below) inset_y_up += scale_y_number_width+10; else inset_y_down += scale_y_number_width+10; }
		if (_x_axis_scale_step>0) {
			if (x_increase_below)
				inset_x_left += scale_x_number_width+10;
			else
				inset_x_right += scale_x_number_width+10;
		}
		if (!x_axis_label.equals("")) {
			if (x_increase_below)
				inset_x_left += ((int)(axis_label_font.getSize2D()+10));
			else
				inset_x_right += ((int)(axis_label_font.getSize2D()+10));
		}
		if (!y_axis_label.equals("")) {
			if (x_increase_below)
				inset_y_up += ((int)(axis_label_font.getSize2D()));
			else
				inset_y_down += ((int)(axis_label_font.getSize2D()));
		}

		g2d.setTransform(original_at);

		// Data are mapped as (y, x): y becomes the horizontal coordinate and x the vertical one.
		if (x_increase_below) {
			// Max goes below (transform x0)
			g2d.scale(1,1);
			// No flip here, so x grows downward from the top-left corner of the plot area.
			g2d.translate(inset_x_left,inset_y_up);
		}
		else {
			// Max goes above
			g2d.scale(-1,-1);
			// Mirroring both axes anchors the data origin at the bottom-right corner, so x grows
			// upward and y grows to the left.
			g2d.translate(-(getSize().width-1-inset_x_right),-(getSize().height-1-inset_y_down));
		}

		// Compute transform x1
		double scale_x = (getSize().width-1-inset_x_left-inset_x_right)/(_max_y-_min_y);
		// Horizontal pixels per unit of y and vertical pixels per unit of x, in the swapped order.
		double scale_y = (getSize().height-1-inset_y_down-inset_y_up)/(_max_x-_min_x);
		g2d.scale(scale_x,scale_y);
		g2d.translate(-_min_y,-_min_x);

		my_at=g2d.getTransform();

		// Draw axes labels
		g2d.setTransform(original_at);
		g2d.setFont(axis_label_font);
		tl = new TextLayout(y_axis_label,g2d.getFont(),g2d.getFontRenderContext());
		// The y label sits above the numbers at the top, or 10 pixels above the bottom edge.
		if (x_increase_below)
			g2d.drawString(y_axis_label,(float)(((getSize().width-inset_x_left-inset_x_right-1)-tl.getBounds().getWidth())/2.0)+inset_x_left,inset_y_up-axis_label_font.getSize2D()-scale_y_number_width-5);
		else
			g2d.drawString(y_axis_label,(float)(((getSize().width-inset_x_left-inset_x_right-1)-tl.getBounds().getWidth())/2.0)+inset_x_left,getSize().height-10);

		tl = new TextLayout(x_axis_label,g2d.getFont(),g2d.getFontRenderContext());
		// The x label is rotated beside the x numbers: a quarter turn clockwise on the left side,
		// counterclockwise on the right.
		if (x_increase_below) {
			g2d.translate(inset_x_left-scale_x_number_width-axis_label_font.getSize2D()-axis_label_font.getSize2D()-5,(float)inset_y_up+(float)((getSize().height-inset_y_up-inset_y_down-tl.getBounds().getWidth())/2.0));
			g2d.rotate(Math.PI/2);
		}
		else {
			g2d.translate((getSize().width-inset_x_right)+axis_label_font.getSize2D()+scale_x_number_width+5+axis_label_font.getSize2D(), (float)(getSize().height)-(getSize().height-inset_y_up-inset_y_down)/2-inset_y_up);
			g2d.rotate(-Math.PI/2);
		}
		g2d.drawString(x_axis_label,0,0);


		// Print y axis scale
		g2d.setFont(scale_font);
		// For each y tick this draws a vertical grid line, a 4-pixel mark on the _min_x edge of
		// the frame and a rotated number beyond that edge.
		if (_y_axis_scale_step>0) {
			double start=Math.floor(_min_y/_y_axis_scale_step)*_y_axis_scale_step;
			for (double di=start;di<=_max_y;di+=_y_axis_scale_step) {
				if (di<_min_y) di+=_y_axis_scale_step;
				g2d.setTransform(my_at);
				g2d.setColor(scale_color);
				g2d.draw(new Line2D.Double(di,_min_x,di,_max_x));
				g2d.setColor(fg);
				g2d.setTransform(original_at);

				// Now print label above now (right aligned to the line)
				Point2D.Double temp_point_b=new Point2D.Double(di,_min_x);
				my_at.transform(temp_point_b,point_a);
				g2d.drawLine((int)(point_a.x), (int)point_a.y-2, (int)(point_a.x), (int)point_a.y+2);
				tl0=new TextLayout(y_axis_df.format(di),g2d.getFont(),g2d.getFontRenderContext());

				if (x_increase_below) {
					g2d.translate(point_a.x-scale_font.getSize2D()/2.0f, point_a.y-tl0.getBounds().getWidth()-5);
					g2d.rotate(Math.PI/2);
				}
				else {
					g2d.translate(point_a.x+scale_font.getSize2D()/2.0f, point_a.y+scale_y_number_width+10);
					g2d.rotate(-Math.PI/2);
				}
				g2d.drawString(y_axis_df.format(di),0,0);

			}
		}
		// Print x axis scale
		if (_x_axis_scale_step>0) {
			// For each x tick this draws a horizontal grid line. The number goes left of the
			// _min_y edge when x_increase_below is set and right of it otherwise, or two time
			// lines are drawn in time mode.
			double start=Math.floor(_min_x/_x_axis_scale_step)*_x_axis_scale_step;
			for (double di=start;di<=_max_x;di+=_x_axis_scale_step) {
				if (di<_min_x) di+=_x_axis_scale_step;
				g2d.setTransform(my_at);
				g2d.setColor(scale_color);
				g2d.draw(new Line2D.Double(_min_y,di,_max_y,di));
				g2d.setColor(fg);
				g2d.setTransform(original_at);

				// Now print below now (right aligned to the line)
				Point2D.Double temp_point_b=new Point2D.Double(_min_y,di);
				my_at.transform(temp_point_b,point_a);


				if (x_axis_is_time_in_milliseconds_from_epoch) {
					long time_in_millis=(long)di+creation_date.getTimeInMillis();
					tl0=new TextLayout(getFormattedTime(time_in_millis,"hour_minute"),g2d.getFont(),g2d.getFontRenderContext());
					double w=tl0.getBounds().getWidth();
					long h=(long)tl0.getBounds().getHeight();
					g2d.drawString(getFormattedTime(time_in_millis,"hour_minute"),(int)(point_a.x-w/2),(int)point_a.y+h+3);
					tl0=new TextLayout(getFormattedTime(time_in_millis,"day_month"),g2d.getFont(),g2d.getFontRenderContext());
					w=tl0.getBounds().getWidth();
					h=(long)tl0.getBounds().getHeight();
					g2d.drawString(getFormattedTime(time_in_millis,"day_month"),(int)(point_a.x-w/2),(int)point_a.y+h+h+3);
				}
				else {
					tl0=new TextLayout(x_axis_df.format(di),g2d.getFont(),g2d.getFontRenderContext());
					if (x_increase_below)
						g2d.drawString(x_axis_df.format(di),(int)(point_a.x-tl0.getBounds().getWidth()-5),(int)point_a.y+scale_font.getSize2D()/2.0f);
					else
						g2d.drawString(x_axis_df.format(di),(int)(point_a.x+5),(int)point_a.y+scale_font.getSize2D()/2.0f);
				}
				// A 4-pixel vertical mark at the frame edge for each x tick.
				g2d.drawLine((int)(point_a.x), (int)point_a.y-2, (int)(point_a.x), (int)point_a.y+2);

			}
		}

		// Paint axis

		g2d.setColor(fg);
		g2d.setTransform(my_at);
		// With the axes swapped, a y bound at or below zero draws a vertical line at y = 0, and an
		// x bound at or below zero draws a horizontal line at x = 0.
		if (_min_y<=0) {
			g2d.setTransform(original_at);
			point_a.x=0; point_a.y=_min_x; point_b.x=0; point_b.y=_max_x;
			my_at.transform(point_a,screen_a);
			my_at.transform(point_b,screen_b);
			g2d.setStroke(new BasicStroke(axis_line_width));
			g2d.drawLine((int)screen_a.x, (int)screen_a.y, (int)screen_b.x, (int)screen_b.y);
		}
		if (_min_x<=0) {
			g2d.setTransform(original_at);
			point_a.x=_min_y; point_a.y=0; point_b.x=_max_y; point_b.y=0;
			my_at.transform(point_a,screen_a);
			my_at.transform(point_b,screen_b);
			g2d.setStroke(new BasicStroke(axis_line_width));
			g2d.drawLine((int)screen_a.x, (int)screen_a.y, (int)screen_b.x, (int)screen_b.y);
		}
		g2d.setTransform(my_at);
		g2d.setStroke(original_stroke);
		g2d.setColor(fg);
		// Frame corners are given in (y, x) order.
		g2d.draw(new Line2D.Double(_min_y,_min_x,_max_y,_min_x));
		g2d.draw(new Line2D.Double(_max_y,_min_x,_max_y,_max_x));
		g2d.draw(new Line2D.Double(_max_y,_max_x,_min_y,_max_x));
		g2d.draw(new Line2D.Double(_min_y,_max_x,_min_y,_min_x));

		for (int j=0;j<num_layers;j++) {
			g2d.setColor(layers[j].c);
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.LINE) {
				// Draw lines
				g2d.setTransform(original_at);
				g2d.setStroke(new BasicStroke(layers[j].stroke_width));
				for (int i=1;i<layers[j].num_points;i++) {
					// Each stored point is copied with x and y exchanged before mapping, to match
					// the (y, x) transform.
					point_a.x = layers[j].points[i-1].y;
					point_a.y = layers[j].points[i-1].x;
					point_b.x = layers[j].points[i].y;
					point_b.y = layers[j].points[i].x;
					my_at.transform(point_a,screen_a);
					my_at.transform(point_b,screen_b);
					g2d.draw(new Line2D.Double(screen_a.x,screen_a.y,screen_b.x,screen_b.y));
				}
				g2d.setStroke(original_stroke);
			}

			if (layers[j].points_symbol==LayerGraph.PointSymbolType.BOX) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a.x = layers[j].points[i].y;
					point_a.y = layers[j].points[i].x;
					g2d.setTransform(original_at);
					// point_b is reused here as the pixel result of the mapping.
					my_at.transform(point_a,point_b);
					g2d.drawRect((int)(point_b.x-2), (int)(point_b.y-2), 5, 5);
				}
			}

			if (layers[j].points_symbol==LayerGraph.PointSymbolType.CIRCLE) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a.x = layers[j].points[i].y;
					point_a.y = layers[j].points[i].x;
					g2d.setTransform(original_at);
					my_at.transform(point_a,point_b);
					g2d.drawOval((int)(point_b.x-2), (int)(point_b.y-2), 5, 5);
				}
			}
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.CROSS) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a.x = layers[j].points[i].y;
					point_a.y = layers[j].points[i].x;
					g2d.setTransform(original_at);
					my_at.transform(point_a,point_b);
					g2d.draw(new Line2D.Double(point_b.x-2,point_b.y,point_b.x+2,point_b.y));
					g2d.draw(new Line2D.Double(point_b.x,point_b.y-2,point_b.x,point_b.y+2));
				}
			}
			if (layers[j].points_symbol==LayerGraph.PointSymbolType.DIAMOND) {
				for (int i=0;i<layers[j].num_points;i++) {
					point_a.x = layers[j].points[i].y;
					point_a.y = layers[j].points[i].x;
					g2d.setTransform(original_at);
					my_at.transform(point_a,point_b);
					SymbolType.draw(g2d, SymbolType.DIAMOND, layers[j].c, (int)point_b.x, (int)point_b.y);
				}
			}

		}

		// Restores the caller's transform before returning.
		g2d.setTransform(original_at);
	}

	/**
	 * Rebuilds the panel range as the union of the per-layer ranges, starting from layer 0, so at
	 * least one layer must exist. It neither applies forced bounds nor sets min_max_valid; forced
	 * values take effect at paint time.
	 */
	public void refreshMinMax() {
		min_x = layers[0].min_x;
		min_y = layers[0].min_y;
		max_x = layers[0].max_x;
		max_y = layers[0].max_y;
		for (int i=1;i<num_layers;i++) {
			if (min_x > layers[i].min_x) { min_x = layers[i].min_x; }
			if (min_y > layers[i].min_y) { min_y = layers[i].min_y; }
			if (max_x < layers[i].max_x) { max_x = layers[i].max_x; }
			if (max_y < layers[i].max_y) { max_y = layers[i].max_y; }
		}
	}

	public void addPoint(int layer, double x,double y) {
		// In time mode, x is turned into an offset from creation_date before it is stored or
		// compared.
		if (x_axis_is_time_in_milliseconds_from_epoch) x-=creation_date.getTimeInMillis();

		// Making room is global: every layer loses its oldest point, even a layer that is not
		// full. With capacity 3, layer 0 full and layer 1 holding one point, adding to layer 0
		// leaves layer 0 with two points and layer 1 empty before the new point goes in.
		if (layers[layer].num_points>=layers[layer].max_points) {
			// Shift layer data 1 to the left
			for (int i=0;i<num_layers;i++) {
				layers[i].shiftLeft(1);
			}
			// Removed points may have set the bounds, so the range is rebuilt from the layers
			// before the new point is merged in.
			refreshMinMax();
		}
		// The first point after reset() seeds the range; later points only widen it.
		if (first_point) { max_x=x; min_x=x; max_y=y; min_y=y; first_point=false; } else {
			if (min_x > x) { min_x = x; }
			if (max_x < x) { max_x = x; }
			if (min_y > y) { min_y = y; }
			if (max_y < y) { max_y = y; }
		}

		// Stored after the range update; with a capacity of zero the layer keeps nothing.
		layers[layer].addPoint(x,y);
	}


}
