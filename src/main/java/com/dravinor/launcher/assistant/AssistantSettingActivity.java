/*
 * Assistant settings screen: it inflates its layout through data binding, wires the store view to
 * a navigation click listener, places an AssistantFragment into the fragment container and sets
 * the title from a string resource. The toolbar navigation button acts as back.
 */
package com.dravinor.launcher.assistant;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.dravinor.launcher.R;
import com.dravinor.launcher.databinding.AssistantSettingActivityBinding;
import com.dravinor.launcher.setting.ToolBarActivity;
import com.dravinor.launcher.setting.fragment.AssistantFragment;

import app.ui.click.NavigateClickListener;

public class AssistantSettingActivity extends ToolBarActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    protected final void navigationOnClick() {
        onBackPressed();
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AssistantSettingActivityBinding) DataBindingUtil.setContentView(this, R.layout.assistant_setting_activity))
                .medelStore.setOnClickListener(new NavigateClickListener(this, 0));
        // The fragment is added only on a fresh create; after a restore the fragment manager
        // brings it back itself.
        if (savedInstanceState == null) {
            FragmentTransaction add = getSupportFragmentManager().beginTransaction();
            add.add(R.id.fragment, new AssistantFragment());
            // commit schedules the add rather than running it at once, so the fragment is attached
            // on a later pass of the main thread, after onCreate returns.
            add.commit();
        }
        setTitle(getResources().getString(R.string.settings_title_pref_assistant_settings));
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }
}
