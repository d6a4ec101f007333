/*
 * Shows a two-option choice between a home screen with all apps on the desktop and one with an app
 * drawer, each with a container and a radio button. The current choice starts from
 * SettingsProvider.isDisableAllApps on the first bind and is then kept in selectedDisableAllApps,
 * so rebinding restores what the user picked. Clicks on either the container or its button update
 * that field and both buttons but store nothing. The radio buttons are tinted with the theme color
 * on every bind.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.theme.ThemeColor;

public class HomeStylePreference extends Preference implements View.OnClickListener {
    private ViewGroup homeScreenDesktop;
    private ViewGroup homeScreenDrawer;

    public HomeStylePreference(@NonNull Context context) {
        this(context, null);
    }

    public HomeStylePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeStylePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RadioButton homeScreenDrawerButton;
    private RadioButton homeScreenDesktopButton;
    /**
     * Null until the first bind; true means the desktop option, false the drawer option.
     */
    private Boolean selectedDisableAllApps;

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View rootView = holder.itemView;
        homeScreenDesktop = rootView.findViewById(R.id.homeScreenDesktop);
        homeScreenDrawer = rootView.findViewById(R.id.homeScreenDrawer);
        homeScreenDrawerButton = rootView.findViewById(R.id.homeScreenDrawerButton);
        homeScreenDesktopButton = rootView.findViewById(R.id.homeScreenDesktopButton);
        // The first bind takes the stored setting; later binds restore the current selection.
        if (selectedDisableAllApps == null) {
            selectedDisableAllApps = SettingsProvider.isDisableAllApps(getContext());
        }
        if (selectedDisableAllApps) {
            homeScreenDesktopButton.setChecked(true);
            homeScreenDrawerButton.setChecked(false);
        } else {
            homeScreenDesktopButton.setChecked(false);
            homeScreenDrawerButton.setChecked(true);
        }
        RadioGroup homeScreenStyleRadioGroup = rootView.findViewById(R.id.homeScreenStyleRadioGroup);
        // The container and its radio button share one listener, so a tap on either one selects
        // that option.
        homeScreenDesktop.setOnClickListener(this);
        homeScreenDesktopButton.setOnClickListener(this);
        homeScreenDrawer.setOnClickListener(this);
        homeScreenDrawerButton.setOnClickListener(this);

        if (selectedDisableAllApps) {
            homeScreenDesktopButton.setChecked(true);
            homeScreenDrawerButton.setChecked(false);
        } else {
            homeScreenDesktopButton.setChecked(false);
            homeScreenDrawerButton.setChecked(true);
        }
        //侧滑RadioButton颜色
        int color = ThemeColor.getThemeColor();
        if (homeScreenDrawerButton != null) {
            homeScreenDrawerButton.setButtonTintList(ThemeColor.getCheckColor(color));
        }
        if (homeScreenDesktopButton != null) {
            homeScreenDesktopButton.setButtonTintList(ThemeColor.getCheckColor(color));
        }
    }


    @Override
    public void onClick(View view) {
        // A click only flips the two buttons and saves nothing to settings. The caller reads the
        // result through isDisableAllApps().
        if (homeScreenDrawer == view || homeScreenDrawerButton == view) {
            selectedDisableAllApps = false;
            homeScreenDrawerButton.setChecked(true);
            homeScreenDesktopButton.setChecked(false);
        } else if (homeScreenDesktop == view || homeScreenDesktopButton == view) {
            selectedDisableAllApps = true;
            homeScreenDrawerButton.setChecked(false);
            homeScreenDesktopButton.setChecked(true);
        }
    }

    /**
     * Reads the desktop button directly, so it can only be called after onBindViewHolder has set
     * the button reference.
     */
    public boolean isDisableAllApps() {
        return homeScreenDesktopButton.isChecked();
    }
}
