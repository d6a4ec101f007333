/*
 * Provides a preference row that can hide its divider and tints its icon with the app theme color.
 * The divider setting is read once from the SettingPreference styleable in either constructor.
 * Both the divider and the tint are applied on every bind.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.theme.ThemeColor;

public class SettingPreference extends Preference {

    /**
     * Refetched on each bind from the standard icon id; it may be null if the layout has no icon.
     */
    private ImageView icon;
    private boolean showDividers;

    public SettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreference);
        // Index 0 is the first SettingPreference attribute; dividers show when it is absent.
        showDividers = a.getBoolean(0, true);
        a.recycle();
    }

    public SettingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreference);
        showDividers = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;

        // A layout without a divider view is left alone.
        View dividerView = view.findViewById(R.id.divider);
        icon = view.findViewById(android.R.id.icon);
        if (dividerView != null) dividerView.setVisibility(showDividers ? View.VISIBLE : View.GONE);

        int themeColor = ThemeColor.getThemeColor();

        // Icons are not tinted on Galaxy A and Galaxy Note devices.
        if (!Utilities.IS_GALAXY_A && !Utilities.IS_GALAXY_NOTE) {
            if (icon != null) icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
