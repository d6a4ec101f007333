/*
 * Mutable pair of integer x and y coordinates in public fields.
 */
package app.breath;

public final class Point2 {
  public int x;
  public int y;

  public Point2(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
