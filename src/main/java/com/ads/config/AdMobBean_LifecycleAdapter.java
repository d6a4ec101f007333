/*
 * Forwards process lifecycle events to AdMobBean: ON_START calls onStart and ON_STOP calls onStop,
 * each only when no MethodCallsLogger is given or it approves the call. ON_ANY passes and all
 * other events are ignored.
 */
package com.ads.config;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdMobBean_LifecycleAdapter implements GeneratedAdapter {

    final AdMobBean adMobBean;

    AdMobBean_LifecycleAdapter(AdMobBean adMobBean) {
        this.adMobBean = adMobBean;
    }

    @Override
    public final void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                adMobBean.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                adMobBean.onStop();
            }
        }
    }
}
