/*
 * Pattern-unlock view that inflates a LockPatternView and reads the stored unlock pattern once, at
 * construction. It compares the numeric form of each drawn pattern with that value and reports a
 * match or a mismatch to the listener. Because the stored pattern is read only once, a pattern
 * changed later is not seen by an existing instance. setListener must be called before the first
 * pattern is completed, since the listener is used without a null check.
 */
package com.dravinor.kidzone;

import com.dravinor.launcher.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.locker.ChooseLockPattern;
import com.dravinor.launcher.locker.LockPatternView;

import java.util.ArrayList;

public final class PatternUnlockLayout extends FrameLayout {

    protected LockPatternView patternView;
    private UnlockCallback listener;
    private String savedPattern;
    private Runnable clearRunnable = new Runnable() {
        @Override
        public final void run() {
            patternView.clearPattern();
        }
    };

    public PatternUnlockLayout(Context context){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_bottom_item, this);
        patternView = (LockPatternView) findViewById(R.id.patternView);
        // With state saving off, a half-drawn pattern is not restored after recreation.
        patternView.setSaveEnabled(false);
        patternView.setFocusable(false);
        patternView.setOnPatternListener(new PatternListener());

        Context ctx = LauncherApplication.getContext();
            // The file name is the package name plus "_preferences", the name the platform uses
            // for an app's default shared preferences.
            final SharedPreferences devicePrefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences",
                    Context.MODE_MULTI_PROCESS);
            savedPattern = devicePrefs.getString("pref_common_change_unlock_pattern", "");

    }

    public final void setListener(UnlockCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final void onDetachedFromWindow() {
        patternView.clearPattern();

        // After detaching, the layout no longer holds the pattern view, and later listener calls
        // would find it null.
        patternView = null;
        super.onDetachedFromWindow();
    }

    public interface UnlockCallback {
        void onUnlocked();

        void onWrongPattern();
    }

    private final class PatternListener implements LockPatternView.OnPatternListener {

        @Override
        public final void onPatternStart() {
            // Cancels any pending clear, so an earlier attempt's pattern cannot be wiped while a
            // new one is drawn.
            patternView.removeCallbacks(clearRunnable);
        }

        @Override
        public final void onPatternCleared() {
        }

        @Override
        public final void onPatternCellAdded() {
        }

        @Override
        public final void onPatternDetected(ArrayList pattern) {
            String numericPattern = ChooseLockPattern.getNumericPwd(pattern);
            // Both sides are compared as strings from getNumericPwd and the stored preference.
            if (numericPattern.equals(savedPattern)) {
                // Input is re-enabled and the pattern cleared before notifying, so the view is
                // ready again if it stays on screen.
                patternView.enableInput();
                patternView.setEnabled(true);
                patternView.clearPattern();
                listener.onUnlocked();
            } else {
                // The wrong pattern stays drawn in display mode 3 until the next attempt starts.
                patternView.setDisplayMode(3);
                listener.onWrongPattern();
            }
        }
    }
}
