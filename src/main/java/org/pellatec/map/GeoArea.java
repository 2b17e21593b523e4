package org.pellatec.map;

import java.util.Vector;

import org.pellatec.EarthLine;
import org.pellatec.EarthPoint;

/**
 * Class conveniently inherited by every class which wants to work in the
 * same region.
 */
public class GeoArea extends GeoProjection {

    /**
     * Only stored by setProjection(String) below; it does not reach gpm.
     */
    String  projectionType="";

    /**
     * Geographic bounds in degrees, kept in step with the projected corners x0,y0 and x1,y1 by the
     * two setters below.
     */
    public double lat_min, lat_max;
    public double lon_min, lon_max;
    public double x0,y0;
    public double x1,y1;


    /**
   * The projection manager for this map.
   */
  public GeoProjectionManager gpm=new GeoProjectionManager(this);

    /**
     * gpm is built by its field initializer before this body runs. The default string is Direct
     * Mercator with central longitude 0 and latitude 40 on WGS84.
     */
    public GeoArea() {
       gpm.setProjection("PRJ=m0/40,DTM=WGS84",false); // set default projection
    }

    public void setRegion (double _lat_min,double _lon_min,
                           double _lat_max,double _lon_max) {

        // Unchanged bounds return early, so changing only the projection does not refresh x0..y1.
        if ((lat_min!=_lat_min) ||(lat_max!=_lat_max) ||
            (lon_min!=_lon_min) ||(lon_max!=_lon_max)) ;
        else
            return;

        lat_min=_lat_min;
        lat_max=_lat_max;
        lon_min=_lon_min;
        lon_max=_lon_max;

        // GeoPrj leaves its result in CE (easting, x) and CN (northing, y), which are read right
        // after each call.
        GeoPrj(Kprj,DegRad(lat_min,DD),DegRad(lon_min,DD));
        x0=CE; y0=CN;
        GeoPrj(Kprj,DegRad(lat_max,DD),DegRad(lon_max,DD));
        x1=CE; y1=CN;
    }

   public void setProjectedRegion (double _x0, double _y0,
                                   double _x1, double _y1) {

        if ( (_x0==x0) &&(_x1==x1) &&
             (_y0==y0) &&(_y1==y1) )
        return;

        x0=_x0; x1=_x1;
        y0=_y0; y1=_y1;

        // PrjGeo takes northing before easting and leaves latitude in CF and longitude in CL.
        PrjGeo(Kprj,_y0,_x0);
        lat_min=RadDeg(CF,DD);
        lon_min=RadDeg(CL,DD);
        PrjGeo(Kprj,_y1,_x1);
        lat_max=RadDeg(CF,DD);
        lon_max=RadDeg(CL,DD);
    }

    public void setProjection(String s) {

      if (projectionType!=s) projectionType=s;
    }


    /**
   * Project the points of the given earth lines with the current projection.
   *
   * @param el
   */
    public void projectLines(Vector el) {
    // Every element must be an EarthLine, or the cast throws. Points are changed in place.
    for (int i=0;i<el.size();i++) {
        projectPoints(((EarthLine)el.get(i)).ep);
      }
    }

    public void projectPoints(Vector ep) {
    for (int i=0;i<ep.size();i++) {
        computeProjection((EarthPoint)ep.get(i));
      }
    }

    /**
     * Compute the projected coordinates of the given point in place.
     *
     * @param ep
     */
    public void computeProjection(EarthPoint ep) {

    double latrad=DegRad(ep.lat,DD);
    double lonrad=DegRad(ep.lon,DD);

    GeoPrj(Kprj,latrad,lonrad);

        ep.py=CN;
    ep.px=CE;
    ep.projection_ready=true;
   }

  /**
   * Compute the projection of this point.
   *
   * @param ep <EarthPoint>
   * @return EarthPoint <EarthPoint>
   */
  public EarthPoint projectPoint(EarthPoint ep) {

   double latrad=DegRad(ep.lat,DD);
   double lonrad=DegRad(ep.lon,DD);

   GeoPrj(Kprj,latrad,lonrad);

   ep.py=CN;
   ep.px=CE;
   ep.projection_ready=true;

   return(ep);
  }


  /**
   * Get the latitude and longitude of this point.
   *
   * @param ep <EarthPoint>
   * @return EarthPoint <EarthPoint>
   */
  public EarthPoint unprojectPoint(EarthPoint ep) {

    double vx=ep.px;
    double vy=ep.py;

    PrjGeo(Kprj,vy,vx);

    // Latitude and longitude are set from px/py, then px/py are recomputed from them, so both
    // flags end up true.
    ep.set(RadDeg(CF,DD),RadDeg(CL,DD));
    ep.latlon_ready=true;

    computeProjection(ep);
    return(ep);
  }
}
