/*
 * Orders hue values by circular distance to a reference hue on the 0 to 360 wheel. With hue 350,
 * value 10 is 20 away (360 − 340) and 300 is 50 away, so 10 sorts first.
 */
package app.sort;

import java.util.Comparator;

final class HueDistanceComparator implements Comparator {

  final int hue;

  HueDistanceComparator(int hue) {
    this.hue = hue;
  }

  @Override
  public final int compare(Object p1, Object p2) {
    Integer rDistance = (Integer) p1;
    Integer lDistance = (Integer) p2;
    int delta1 = Math.abs(rDistance - hue);
    int rightDistance = delta1 > 180 ? 360 - delta1 : delta1;
    int delta2 = Math.abs(lDistance - hue);
    int leftDistance = delta2 > 180 ? 360 - delta2 : delta2;
    return rightDistance - leftDistance;
  }
}
