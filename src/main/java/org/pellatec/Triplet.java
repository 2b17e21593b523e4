/*
 * Plain holder of six public doubles, x, y, z, lat, lon and h, with no behaviour.
 */
package org.pellatec;

public class Triplet {
    public double x;
    public double y;
    public double z;
    public double lat;
    public double lon;
    public double h;
}
