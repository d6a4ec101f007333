/*
 * Deferred call that, for kind 18, starts PinAppHelper's asynchronous pin load; the target must be
 * a PinAppHelper, and any other kind does nothing.
 */
package androidx.activity;

import com.dravinor.launcher.allapps.PinAppHelper;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class k implements Runnable {
    private final Object target;
    private final int kind;

    public k(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                PinAppHelper.loadPinAsync((PinAppHelper) target);
                break;
        }
    }
}
