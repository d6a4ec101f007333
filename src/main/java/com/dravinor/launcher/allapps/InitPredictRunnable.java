/*
 * Defers one static call on a target to a later run: the kind picks the call, and only kind 4 does
 * anything, passing the target cast to PredictAppHelper.
 */
package com.dravinor.launcher.allapps;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class InitPredictRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public InitPredictRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                PredictAppHelper.initPredictSafely((PredictAppHelper) target);
                break;
        }
    }
}
