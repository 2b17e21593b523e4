package org.pellatec.map;

/**
 * This class defines some useful constants specify which transform_type is usable.
 */
public class TransformType  {

  /**
   * Private constructor, so only the three constants below exist. Compare them with ==.
   */
  private TransformType() {
  }

  /**
   * The transform for this object is undefined.
   */
  public static final TransformType UNDEFINED_TRANSFORM = new TransformType();

  /**
   * This object can be transformed in 3D geographical coordinates.
   */
  public static final TransformType GEOCENTRIC_CARTESIAN= new TransformType();

  /**
   * This object can be projected using a GeoProjection.
   */
  public static final TransformType GEOPROJECTION = new TransformType();

}
