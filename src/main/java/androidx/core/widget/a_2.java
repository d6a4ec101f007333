/*
 * Deferred call that, by kind, either saves PredictAppHelper's stats or passes a time or time-zone
 * change to a TimeChangeListener. The target's class must match the kind, and unknown kinds do
 * nothing.
 */
package androidx.core.widget;

import com.dravinor.launcher.allapps.PredictAppHelper;

import app.net.TimeChangeNotifier;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class a_2 implements Runnable {
    private final Object target;
    private final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                PredictAppHelper.saveStats((PredictAppHelper) target);
                break;
            case 4:
                // TimeChangeNotifier: the time or the time zone was set.
                ((TimeChangeNotifier.TimeChangeListener) target).onTimeChange();
                break;
        }
    }
}
