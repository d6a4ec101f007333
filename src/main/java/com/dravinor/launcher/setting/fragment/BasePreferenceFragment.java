/*
 * A base preference fragment that caches its activity as mContext in onCreate, records whether it
 * is hidden when state is saved, and supplies a title taken from its arguments.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

import com.dravinor.launcher.R;

public class BasePreferenceFragment extends PreferenceFragmentCompat {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Null until onCreate runs.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Left empty, so no preferences are loaded here; callers must add them some other way, for
     * example with addPreferencesFromResource in onCreate.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    /**
     * Uses the ':android:show_fragment_title' argument when it is present and non-empty. With no
     * arguments, or a null or empty title, it falls back to the app_name string.
     */
    public String getTitle() {
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(":android:show_fragment_title");
            if (!(TextUtils.isEmpty(title))) {
                return title;
            }
        }
        return getString(R.string.app_name);
    }
}
