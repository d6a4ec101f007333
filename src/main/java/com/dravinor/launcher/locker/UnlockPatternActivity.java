package com.dravinor.launcher.locker;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.widget.TextView;

import com.dravinor.kidzone.PatternUnlockLayout;
import com.dravinor.launcher.R;

/**
 * Asks for the saved unlock pattern on the pattern pad; the right one gives RESULT_OK.
 */
public class UnlockPatternActivity extends Activity {

    public static void startUnlockActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UnlockPatternActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pattern);
        final TextView header = findViewById(R.id.lock_pattern_header);
        header.setText(R.string.lock_pattern_unlock);
        PatternUnlockLayout pad = new PatternUnlockLayout(this);
        pad.setListener(new PatternUnlockLayout.UnlockCallback() {
            @Override
            public void onUnlocked() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onWrongPattern() {
                header.setText(R.string.lock_pattern_wrong);
            }
        });
        ((android.view.ViewGroup) findViewById(R.id.lock_pattern_pad)).addView(pad);
    }
}
