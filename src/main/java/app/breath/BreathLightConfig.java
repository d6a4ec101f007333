/*
 * Effect item that holds a color list and a cycle length, which the constructor always sets to
 * 4000 whatever the caller passes.
 */
package app.breath;

import app.effect.EffectItem;

public final class BreathLightConfig extends EffectItem {
  private int[] colors;
  private int duration;

  public BreathLightConfig(int id, int nameResId, String effectName, int[] colors) {
    super(id, nameResId, effectName);
    this.colors = colors;
    this.duration = 4000;
  }

  public final int[] getColors() {
    return colors;
  }

  public final int getDuration() {
    return duration;
  }
}
