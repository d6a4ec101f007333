/*
 * Deferred call that, for kind 4, hides a SlidingTabIndicator with a delay of 0; the target must
 * be one, and any other kind does nothing.
 */
package androidx.activity;

import com.dravinor.launcher.views.SlidingTabIndicator;

/**
 * A Runnable that calls one step on its target, chosen by kind.
 */
public final class d implements Runnable {
    private final Object target;
    private final int kind;

    public d(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((SlidingTabIndicator) target).hideWithDelay(0);
                break;
        }
    }
}
