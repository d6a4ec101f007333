/*
 * Listens for the system broadcast sent when system dialogs are closed and passes only the
 * home-key case on to one optional listener. The constructor builds the intent filter and the
 * receiver, registerReceiver attaches the receiver to the stored context, and unRegisterReceiver
 * or destroy detaches it. Both detaching methods null the receiver, so a second detach call skips
 * the unregister step. destroy also drops the listener, context and filter.
 */
package com.dravinor.launcher.keydownmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 主要是监听Home按键
 */
public final class KeyDownManager {
    private Context mContext;
    private IntentFilter homeFilter;
    private KeyDownReceiver keyDownReceiver;
    /**
     * Null until setOnKeyDownListener is called; each branch in onReceive checks it before calling
     * it.
     */
    private OnKeyDownListener onKeyDownListener = null;

    public KeyDownManager(Context context) {
        mContext = context;
        homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        keyDownReceiver = new KeyDownReceiver();
    }

    final class KeyDownReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The "reason" extra tells which key closed the dialogs; a broadcast without it is
                // ignored.
                String reason = intent.getStringExtra("reason");
                if (reason == null) {
                    return;
                }
                // Only "homekey" reaches the listener; "recentapps" and "assist" break without
                // calling anything, and any other reason returns.
                switch (reason) {
                    case "recentapps":
                        if (onKeyDownListener != null) {
                            // 不处理最近任务键
                        }
                        break;
                    case "assist":
                        if (onKeyDownListener != null) {
                            // 不处理长按Home键
                        }
                        break;
                    case "homekey":
                        if (onKeyDownListener != null) {
                            onKeyDownListener.onHomeDown();
                        }
                        break;
                    default:
                        return;
                }
            }
        }
    }

    public final void setOnKeyDownListener(OnKeyDownListener listener) {
        onKeyDownListener = listener;
    }

    public final void registerReceiver() {
        if (keyDownReceiver != null && homeFilter != null) {
            // Both fields are null after destroy, so the check turns this call into a no-op
            // instead of registering a cleared receiver.
            mContext.registerReceiver(keyDownReceiver, homeFilter);
        }
    }

    public final void unRegisterReceiver() {
        if (keyDownReceiver != null) {
            mContext.unregisterReceiver(keyDownReceiver);
            // Clearing the field stops a repeat call from unregistering again, which Android
            // rejects with an IllegalArgumentException for a receiver that is not registered.
            keyDownReceiver = null;
        }
    }

    public final void destroy() {
        if (keyDownReceiver != null) {
            mContext.unregisterReceiver(keyDownReceiver);
            keyDownReceiver = null;
        }
        onKeyDownListener = null;
        mContext = null;
        homeFilter = null;
    }

    public interface OnKeyDownListener {
        void onHomeDown();
    }
}
