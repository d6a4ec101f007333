package androidx.appcompat.widget;

import com.dravinor.launcher.allapps.PredictAppHelper;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class p_2 implements Runnable {
    private final Object target;
    private final int kind;

    public p_2(Object target, int kind) {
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
