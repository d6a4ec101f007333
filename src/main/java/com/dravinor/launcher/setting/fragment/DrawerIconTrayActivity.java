/*
 * Screen that shows a seek bar for the drawer icon scale and a checkbox for label visibility. Both
 * are read from SettingsProvider at startup and written back on every change. The seek bar's 0..20
 * progress maps to 50%..150% in 5% steps. The percentage shown in the text beside it is recomputed
 * from each user move.
 */
package com.dravinor.launcher.setting.fragment;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.ToolBarActivity;

/**
 * The drawer's icon settings: icon size (ui_drawer_icon_scale, 50% to 150%) and whether the
 * labels show (ui_drawer_text_visible), each saved as it changes.
 */
public class DrawerIconTrayActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_icon_tray);
        // mToolbar is already set here because ToolBarActivity's setContentView ran initToolBar.
        // It is null only if the layout lacks a toolbar.
        mToolbar.setTitle(R.string.settings_title_drawer_icon_preference);

        TextView scaleText = findViewById(R.id.icon_tray_scale_text);
        SeekBar scale = findViewById(R.id.icon_tray_scale);
        // The bar runs in 5% steps from 50%: progress 10 is 100%.
        scale.setMax(20);
        // A stored 1.2f gives percent 120, so progress is (120-50)/5 = 14.
        int percent = Math.round(SettingsProvider.getFloatCustomDefault(this, "ui_drawer_icon_scale") * 100);
        // Stored values below 50% clamp to 0 and above 150% to 20. A value off the 5% grid, such
        // as 73%, floors to progress 4, while the label still shows 73%.
        scale.setProgress(Math.max(0, Math.min(20, (percent - 50) / 5)));
        scaleText.setText(getString(R.string.drawer_icon_summary, percent + "%"));
        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so later programmatic setProgress calls never
                // overwrite the stored scale.
                if (!fromUser) {
                    return;
                }
                // Progress 14 gives 120, stored as 1.2f and shown as "120%".
                int value = 50 + progress * 5;
                SettingsProvider.putFloat(DrawerIconTrayActivity.this, "ui_drawer_icon_scale", value / 100f);
                scaleText.setText(getString(R.string.drawer_icon_summary, value + "%"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CheckBox label = findViewById(R.id.icon_tray_label);
        // Labels show by default when the key has never been written.
        label.setChecked(SettingsProvider.getBooleanCustomDefault(this, "ui_drawer_text_visible", true));
        label.setOnCheckedChangeListener((button, checked) -> SettingsProvider.putBoolean(this, "ui_drawer_text_visible", checked));
    }
}
