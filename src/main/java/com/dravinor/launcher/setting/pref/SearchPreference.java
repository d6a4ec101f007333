/*
 * Preference that always uses the preference_search layout: the one-argument constructor delegates
 * to the two-argument one, and both attribute-taking constructors set it, while binding is left to
 * the base Preference.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import com.dravinor.launcher.R;

public class SearchPreference extends Preference {

    public SearchPreference(Context context) {
        this(context, null);
    }

    public SearchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is set after super so that it replaces any layout the attributes supplied.
        setLayoutResource(R.layout.preference_search);
    }

    public SearchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_search);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }
}
