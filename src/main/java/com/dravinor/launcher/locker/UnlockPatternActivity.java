/*
 * Shows a PatternUnlockLayout inside the lock_pattern_pad container. The activity finishes with
 * RESULT_OK as soon as the pad reports an unlock or the fingerprint manager authenticates. The
 * fingerprint route is used only when its preference is on and the device has an enrolled finger.
 * A wrong pattern only changes the header, leaving the pad open for another try. The fingerprint
 * request shares one CancellationSignal with onDestroy, which cancels it when the activity is
 * destroyed.
 */
package com.dravinor.launcher.locker;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravinor.kidzone.PatternUnlockLayout;
import com.dravinor.launcher.R;
import com.dravinor.launcher.util.FingerprintCore;

/**
 * Asks for the saved unlock pattern on the pattern pad; the right one, or an enrolled fingerprint
 * when the security page allows it, gives RESULT_OK.
 */
public class UnlockPatternActivity extends Activity {

    /**
     * One signal per activity instance; authenticate is started with it at most once, in onCreate.
     */
    private final CancellationSignal mFingerprintCancel = new CancellationSignal();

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
        // The security page's "unlock by fingerprint": an enrolled finger unlocks as the pattern does.
        FingerprintCore fingerprint = new FingerprintCore(this);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_common_unlock_by_fingerprint", false)
                && fingerprint.isSupport() && fingerprint.isHasEnrolledFingerprints()) {
            // No crypto object is passed and only success is handled, so failed or erroring reads
            // leave the pattern pad as the way in.
            getSystemService(FingerprintManager.class).authenticate(null, mFingerprintCancel, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFingerprintCancel.cancel();
    }
}
