/*
 * Shows details of the currently selected assistant under a toolbar whose navigation button
 * behaves like back. Views are bound once in onCreate. The assistant is looked up again in every
 * onResume from the stored preference, so a selection changed on another screen appears when the
 * user returns.
 */
package com.dravinor.launcher.assistant;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.R;
import com.dravinor.launcher.databinding.AssistantInformationActivityBinding;
import com.dravinor.launcher.setting.ToolBarActivity;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;
import com.welrovan.live2dndk.store.DetailsPage2;

import app.ui.click.ActionClickListener;
import app.ui.click.ToggleClickListener;

public class AssistantInformationActivity extends ToolBarActivity {
    public static final int DEFAULT_INDEX = 0;
    private AssistantItem assistantItem;
    private AssistantInformationActivityBinding binding;

    @Override
    protected final void navigationOnClick() {
        onBackPressed();
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.assistant_information_activity);
        binding.medelStore.setOnClickListener(new ActionClickListener(this, 0));
        binding.medelSetting.setOnClickListener(new ToggleClickListener(this, 0));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Resolves the stored current assistant to an item; when none matches, the details view
        // keeps whatever it showed before.
        assistantItem = AssistantItemHelper.getAssistantItem(AssistantSetting.getPrefAssistantCurrent(this));
        if (assistantItem != null) {
            // Assets-backed entries are replaced by the local item of the same name before being
            // shown.
            if (assistantItem.isAssetsResources()) {
                assistantItem = AssistantItemHelper.getLocalAssistantItemByName(this, assistantItem.getName());
            }
            ((DetailsPage2) binding.details).setAssistantItem(assistantItem);
        }
    }
}
