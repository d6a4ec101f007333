/*
 * Runs one of several posted actions chosen by type, casting the target to the matching class.
 * Type 0 makes the launcher's prime tips view unclickable and ignores any exception. Types 1 and 2
 * call CellLayout and IconCache static hooks, and every other value runs Launcher's posted task.
 */
package com.dravinor.launcher;

public final class MultiActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                    Launcher$69 this$1 = (Launcher$69) target;
                    this$1.getClass();
                    try {
                        this$1.this$0.mPrimeTipsView.setClickable(false);
                    } catch (Exception localException) {
                    }
                    return;
                }


            case 1:
                {
                    CellLayout cellLayout = (CellLayout) target;
                    CellLayout.runPostedLayout(cellLayout);
                }
                return;
            // The default label sits before case 2, but it catches only types other than 0, 1 and
            // 2, because label order doesn't affect matching.
            default:
                {
                    Launcher launcher = (Launcher) target;
                    Launcher.runPostedTask(launcher);
                }
                return;
            case 2:
                {
                    IconCache iconCache = (IconCache) target;
                    IconCache.runPostedRefresh(iconCache);
                }
        }
    }

    public MultiActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
