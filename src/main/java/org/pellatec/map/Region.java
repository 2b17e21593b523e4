package org.pellatec.map;

/**
* A simple structure (x0,y0;x1,y1)
*
*/
public class Region {

  /**
   * Integer corners. No ordering between the two corners is enforced.
   */
  public int x0, y0, x1, y1;


  public Region() {
  }
}
