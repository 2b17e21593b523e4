package org.pellatec.map;

import java.awt.Graphics;

/**
* A simple rectangle (x,y;w,h), the region selected with the mouse
*
*/
public class Rect {

  public int x, y, w, h;


  public Rect(int x, int y, int w, int h) {
    setRect(x, y, w, h);
  }

  public void setRect(int x, int y, int w, int h) {
    this.x=x; this.y=y; this.w=w; this.h=h;
  }

  public void draw(Graphics g) {
    g.drawRect(x, y, w, h);
  }
}
