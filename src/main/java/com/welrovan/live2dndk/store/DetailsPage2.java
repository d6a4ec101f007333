/*
 * Builds, in code, a vertical layout of a head image, a name and an information text, and fills
 * them from one assistant item. Only items read from assets can have a head picture. Any other
 * item, or one with no known head id, clears the image so an earlier assistant's picture does not
 * linger. The information text is the profile followed directly by the features, with no
 * separator.
 */
package com.welrovan.live2dndk.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;

/**
 * One assistant's details: its head picture (built-in ones), name, profile and features.
 */
public class DetailsPage2 extends LinearLayout {
    private final ImageView head;
    private final TextView name;
    private final TextView information;

    public DetailsPage2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        head = new ImageView(context);
        addView(head);
        name = new TextView(context);
        name.setTextSize(20);
        addView(name);
        information = new TextView(context);
        addView(information);
    }

    public void setAssistantItem(AssistantItem item) {
        // A null item leaves the current contents on screen.
        if (item == null) return;
        int headId = item.isAssetsResources() ? AssistantItemHelper.getLocalAssistantHeaderID(item.getName()) : -1;
        if (headId != -1) {
            head.setImageResource(headId);
        } else {
            head.setImageDrawable(null);
        }
        name.setText(item.getName2());
        information.setText(item.getAssistantInformation(getContext()) + item.getFeatures2());
    }
}
