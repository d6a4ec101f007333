/*
 * Provides a section-header preference that uses the section layout and colors its title with the
 * current theme color on each bind.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.dravinor.launcher.R;
import com.dravinor.launcher.theme.ThemeColor;

public class SettingSectionPreference extends Preference {

    private TextView sectionText;

    public SettingSectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set the layout, so inflation from XML with or without a style
        // attribute gets the section layout.
        setLayoutResource(R.layout.preference_section);
    }

    public SettingSectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_section);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;

        sectionText = (TextView) view.findViewById(android.R.id.title);

        int themeColor = ThemeColor.getThemeColor();
        // Skipped when the layout has no standard title view.
        if (sectionText != null) sectionText.setTextColor(themeColor);
    }
}
