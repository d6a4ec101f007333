/*
 * Registers the Bezier clock as a live-effect entry with the clock icon, the Bezier clock title
 * and the saved name "Clock".
 */
package app.clock;

import com.dravinor.launcher.R;

import app.effect.EffectItem;

/**
 * The Bezier clock entry of the live-effect list; its settings are edited in
 * ClockSettingActivity and drawn by app.points.EffectPoints.
 */
public final class EffectKindFive extends EffectItem {
    public EffectKindFive() {
        super(R.drawable.live_effect_icon_clock, R.string.live_effects_clock_bezier, "Clock");
    }
}
