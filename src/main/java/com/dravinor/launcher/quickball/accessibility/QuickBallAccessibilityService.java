/*
 * Registers on the default EventBus when the system connects the service and unregisters on
 * unbind. While the service is off, posted action numbers reach no subscriber here. Accessibility
 * events and interrupts are ignored.
 */
package com.dravinor.launcher.quickball.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Carries out the quick ball's and the full-screen strips' back, home and recents: they post the
 * global action's number (1 back, 2 home, 3 recents) on the EventBus, and this service, while the
 * user has it on, performs it.
 */
public class QuickBallAccessibilityService extends AccessibilityService {

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // EventBus throws if one subscriber is registered twice, so a repeated connect is guarded
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onGlobalAction(Integer action) {
        // Any Integer posted on the default bus is passed straight through as the global action
        // id.
        performGlobalAction(action);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EventBus.getDefault().unregister(this);
        return super.onUnbind(intent);
    }

    /**
     * Events are not read; the service is used only to perform global actions.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
