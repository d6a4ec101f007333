/*
 * Handles a tap on one tag in a FlowLayout of TextViews. The tapped tag becomes the layout's
 * single selected tag, or is unselected on a second tap, and the result is recorded in the
 * layout's label and cleared fields for FilterConfirmListener.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.util.FlowLayout;

final class FilterTagClickListener implements View.OnClickListener
{
    final FlowLayout layout;
    final int index;

    public final void onClick(View v)
    {
        FlowLayout flowlayout = layout;
        int i = index;
        // The label is the child index as text, set before the loop and reset to null if the tap
        // turned the tag off; tapping unselected child 2 leaves label "2" and cleared false.
        flowlayout.label = String.valueOf(i);
        for(int j = 0; j < flowlayout.getChildCount(); j++)
        {
            // Every child is cast to TextView, so the layout must hold only TextViews.
            TextView textview = (TextView)flowlayout.getChildAt(j);
            int color;
            if(j == i)
            {
                if(!textview.isSelected())
                {
                    flowlayout.cleared = false;
                    textview.setSelected(true);
                    color = flowlayout.getResources().getColor(R.color.store_color_015a);
                } else
                {
                    // tapping the selected tag again clears the selection
                    flowlayout.label = null;
                    flowlayout.cleared = true;
                    textview.setSelected(false);
                    color = flowlayout.getResources().getColor(R.color.store_color_01c1);
                }
            } else
            {
                textview.setSelected(false);
                color = flowlayout.getResources().getColor(R.color.store_color_01c1);
            }
            textview.setTextColor(color);
        }
    }

    FilterTagClickListener(FlowLayout flowlayout, int i)
    {
        layout = flowlayout;
        index = i;
    }
}
