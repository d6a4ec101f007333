/*
 * Runs a two-step pattern setup on a LockPatternView. The view's listener hands each finished
 * drawing to onPatternDrawn. On the first pass it rejects drawings of fewer than MIN_CELLS dots
 * and holds the rest in mFirstPattern; on the second pass it compares the new drawing with the
 * held one. A match is written to the default shared preferences and the activity finishes with
 * RESULT_OK. A mismatch drops the held drawing, so the user starts again from the first step.
 * Drawings are compared as the digit strings that getNumericPwd builds.
 */
package com.dravinor.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravinor.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the unlock pattern (of hidden apps, the security settings and the kid zone): drawn once
 * with at least four dots, then again to confirm; it is kept under
 * "pref_common_change_unlock_pattern" as its dots' numbers, and the result is RESULT_OK.
 */
public class ChooseLockPattern extends Activity {

    static final String PREF_UNLOCK_PATTERN = "pref_common_change_unlock_pattern";
    /**
     * This extra only picks the header text; the flow is the same either way.
     */
    private static final String EXTRA_FROM_HIDE_APP = "is_from_hide_app";
    private static final int MIN_CELLS = 4;

    private LockPatternView mPatternView;
    private TextView mHeader;
    /** The first drawing, waiting for its confirmation; null before it. */
    private String mFirstPattern;

    /** From an activity the result comes back with the request code; otherwise it is just shown. */
    public static void startChooseLockActivity(Context context, int requestCode, boolean fromHideApp) {
        Intent intent = new Intent(context, ChooseLockPattern.class).putExtra(EXTRA_FROM_HIDE_APP, fromHideApp);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Outside an activity there is no caller to return a result to, so
            // FLAG_ACTIVITY_NEW_TASK is added and the request code goes unused.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The pattern as the numbers of its dots in order, 1 to 9 row by row. */
    public static String getNumericPwd(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Maps row 0..2 and column 0..2 to the digits 1..9. For example, row 1, column 2 gives
            // 1*3+2+1 = 6, and an L drawn down the left side and along the bottom,
            // (0,0),(1,0),(2,0),(2,1), becomes "1478".
            sb.append(cell.row * 3 + cell.column + 1);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        mHeader = findViewById(R.id.lock_pattern_header);
        mHeader.setText(getIntent().getBooleanExtra(EXTRA_FROM_HIDE_APP, false)
                ? R.string.lock_pattern_draw_hidden_apps : R.string.lock_pattern_draw);
        mPatternView = findViewById(R.id.patternView);
        mPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            // Only the finished drawing matters here, so the start, clear and per-dot callbacks do
            // nothing.
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded() {
            }

            @Override
            public void onPatternDetected(ArrayList<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        String drawn = getNumericPwd(pattern);
        if (mFirstPattern == null) {
            // The length check applies only to the first drawing. The confirmation just has to
            // equal it, which already means four or more dots.
            if (pattern.size() < MIN_CELLS) {
                mPatternView.setDisplayMode(LockPatternView.DISPLAY_MODE_WRONG);
                mHeader.setText(R.string.lock_pattern_too_short);
                return;
            }
            mFirstPattern = drawn;
            // clearPattern also puts the view back into correct mode, ready for the confirming
            // drawing.
            mPatternView.clearPattern();
            mHeader.setText(R.string.lock_pattern_confirm);
        } else if (mFirstPattern.equals(drawn)) {
            // apply() saves the preference asynchronously, and the activity finishes without
            // waiting for the write.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_UNLOCK_PATTERN, drawn).apply();
            setResult(RESULT_OK);
            finish();
        } else {
            // Forgetting the first drawing makes the next drawing a new first one, not another try
            // at confirming.
            mFirstPattern = null;
            mPatternView.setDisplayMode(LockPatternView.DISPLAY_MODE_WRONG);
            mHeader.setText(R.string.lock_pattern_mismatch);
        }
    }
}
