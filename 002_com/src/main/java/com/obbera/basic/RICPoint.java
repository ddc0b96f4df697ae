package com.obbera.basic;

import java.awt.Point;
import java.io.Serializable;

/** A point in resolution-independent (RIC) form that could be used to
 * control objects of varying resolutions.
 * 
 * The coordinates are stored divided by the scaling factor and can be
 * scaled back to the original or to a new scaling factor.
 */
public class RICPoint implements Serializable
{
   private double     _x;
   private double     _y;
   /**
    * This single factor divides and later multiplies both x and y.
    */
   private int        _x_scale_factor;

  /** Create a new image point from the given coordinates.
   * @param point_x the x coordinate.
   * @param point_y the y coordinate.
   * @param scaling_x the scaling factor of the coordinates.
   */
  public RICPoint (int point_x, int point_y, int scaling_x)
  {
     double scale_factor =  (double)scaling_x;
    // Double division, so a zero scaling_x gives infinite or NaN coordinates rather than an
    // exception. E.g. (300, 150) with factor 600 stores (0.5, 0.25).
    _x                   =  ((double)point_x) / scale_factor;
    _y                   =  ((double)point_y) / scale_factor;
    _x_scale_factor      =  scaling_x;
  }

  /** Create a new image point.
   * @param p a non-null point to use for the x,y of the image point.
   * @param scaling_x the scaling factor of the point.
   */
  public RICPoint (Point p, int scaling_x)
  {
    Args.checkNotNull (p, "RICPoint constructor p", false);
    double scale_factor =  (double)scaling_x;
    
    _x                   =  ((double)p.x) / scale_factor;
    _y                   =  ((double)p.y) / scale_factor;
    _x_scale_factor      =  scaling_x;
  }
  
  public double getX() { return _x; }
  public double getY() { return _y; }  
  
  /** Get a point with the original x,y scaling.
   */
  public Point getPoint ()
  {
    // The cast truncates toward zero, so a product such as 99.9999 becomes 99 rather than 100.
    return new Point ((int) (_x * _x_scale_factor), 
                      (int) (_y * _x_scale_factor));
  }
  
  /** Scale to a new x,y scaling. (Note we only take one factor
   * because a proportionate scaling is assumed.)
   */
  public Point getPoint (int new_x_scale_factor)
  {
    // E.g. stored (0.5, 0.25) with a new factor of 1200 gives (600, 300).
    return new Point ((int) (_x * new_x_scale_factor), 
                      (int) (_y * new_x_scale_factor));
  }
  
  /** Converts this point to a readable description.
   * @return a readable description of the point.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(50);
    sb.append("{RICPoint ");
    sb.append("_x = "); sb.append(_x);
    sb.append("_y = "); sb.append(_y);
    sb.append("original x res = "); sb.append(_x_scale_factor);
    sb.append("}");
    return sb.toString();
  }  
}
