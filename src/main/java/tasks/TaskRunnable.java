/*
 * Wraps a target object and an int kind in a Runnable so that one step can be queued on an
 * executor. run casts the target to the type its kind expects.
 */
package tasks;

import com.dravinor.launcher.allapps.PinAppHelper;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class TaskRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public TaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 16 needs a PinAppHelper target. Any other kind does nothing, and a target of
            // another type throws ClassCastException.
            case 16:
                PinAppHelper.notifyPinChange((PinAppHelper) target);
                break;
        }
    }
}
