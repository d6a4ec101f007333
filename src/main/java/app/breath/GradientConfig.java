/*
 * Effect item holding gradient colors, a count, a height and a duration, each set once in the
 * constructor and read only through getters. The colors array is stored and returned as given, and
 * no value is checked.
 */
package app.breath;

import app.effect.EffectItem;

public final class GradientConfig extends EffectItem {
  private int[] colors;
  private int count;
  private int duration;
  private int height;

  public GradientConfig(int id, int nameResId, String effectName,
                        int[] colors, int count, int height, int duration) {
    super(id, nameResId, effectName);
    this.colors = colors;
    this.count = count;
    this.height = height;
    this.duration = duration;
  }

  public final int getHeight() {
    return height;
  }

  public final int getDuration() {
    return duration;
  }

  public final int[] getColors() {
    return colors;
  }

  public final int getCount() {
    return count;
  }
}
