package app.sort;

import java.util.Comparator;

/**
 * Comparator that puts hues closest to the reference hue first, measuring distance around the
 * color wheel. With hue 0, values 350 and 20 are 10 and 20 away.
 */
final class HueDistanceComparatorAlt implements Comparator {

  final int hue;

  HueDistanceComparatorAlt(int hue) {
    this.hue = hue;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    Integer h1 = (Integer) o1;
    Integer h2 = (Integer) o2;
    int delta1 = Math.abs(h1 - hue);
    int d1 = delta1 > 180 ? 360 - delta1 : delta1;
    int delta2 = Math.abs(h2 - hue);
    int d2 = delta2 > 180 ? 360 - delta2 : delta2;
    return d1 - d2;
  }
}
