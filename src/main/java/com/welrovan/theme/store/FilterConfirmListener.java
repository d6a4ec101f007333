/*
 * Commits the four tag choices from the filter popup when its confirm control is clicked. Each
 * FlowLayout's label and cleared fields, set by FilterTagClickListener, are copied into one
 * NewThemeTabActivity selection field. The activity's selectedTags list is then rebuilt from those
 * four fields and the chip row is refreshed. Finally a what-6 message goes to
 * activity.filterHandler, the code NewThemeTabHandler filters on, and the popup is dismissed.
 */
package com.welrovan.theme.store;

import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovan.theme.store.util.FlowLayout;

import java.util.ArrayList;

final class FilterConfirmListener implements View.OnClickListener
{
    final NewThemeTabActivity activity;
    final FlowLayout categoryLayout;
    final FlowLayout priceLayout;
    final FlowLayout sortLayout;
    final FlowLayout typeLayout;
    final PopupWindow filterWindow;

    public final void onClick(View view)
    {
        String s = categoryLayout.label;
        String s1 = priceLayout.label;
        String s2 = sortLayout.label;
        String s3 = typeLayout.label;
        NewThemeTabActivity newthemetabactivity = activity;
        String s4;
        // Each layout has three cases: cleared gives null, which drops that filter; a null label
        // keeps the field's earlier value; any other label replaces it, so label "2" stores "2".
        if(categoryLayout.cleared)
            s4 = null;
        else
        if(s == null)
            s4 = newthemetabactivity.selectedStyleIndex;
        else
            s4 = s;
        newthemetabactivity.selectedStyleIndex = s4;
        NewThemeTabActivity newthemetabactivity1 = activity;
        String s5;
        if(priceLayout.cleared)
            s5 = null;
        else
        if(s1 == null)
            s5 = newthemetabactivity1.selectedShapeIndex;
        else
            s5 = s1;
        newthemetabactivity1.selectedShapeIndex = s5;
        NewThemeTabActivity newthemetabactivity2 = activity;
        String s6;
        if(sortLayout.cleared)
            s6 = null;
        else
        if(s2 == null)
            s6 = newthemetabactivity2.selectedColorIndex;
        else
            s6 = s2;
        newthemetabactivity2.selectedColorIndex = s6;
        NewThemeTabActivity newthemetabactivity3 = activity;
        String s7;
        if(typeLayout.cleared)
            s7 = null;
        else
        if(s3 == null)
            s7 = newthemetabactivity3.selectedLifeIndex;
        else
            s7 = s3;
        newthemetabactivity3.selectedLifeIndex = s7;
        // The list is emptied and refilled in place, so tags from an earlier confirm never remain
        // beside the new ones.
        activity.selectedTags.clear();
        ArrayList arraylist = activity.selectedTags;
        NewThemeTabActivity newthemetabactivity4 = activity;
        arraylist.addAll(NewThemeTabActivity.buildSelectedTags(newthemetabactivity4, newthemetabactivity4.selectedStyleIndex, activity.selectedShapeIndex, activity.selectedColorIndex, activity.selectedLifeIndex));
        if(activity.selectedTagAdapter != null)
            activity.selectedTagAdapter.notifyDataSetChanged();
        // The row of chosen tags shows only while at least one tag is chosen, and leaves the
        // layout entirely when none are.
        if(activity.selectedTags.size() > 0)
        {
            activity.selectedContainer.setVisibility(View.VISIBLE);
        } else
        {
            activity.selectedContainer.setVisibility(View.GONE);
        }
        // The filtering runs through the handler rather than here, and the window is dismissed
        // last, after every field has been written.
        Message message = Message.obtain();
        message.what = 6;
        activity.filterHandler.sendMessage(message);
        filterWindow.dismiss();
    }

    FilterConfirmListener(NewThemeTabActivity newthemetabactivity, FlowLayout flowlayout, FlowLayout flowlayout1, FlowLayout flowlayout2, FlowLayout flowlayout3, PopupWindow popupwindow)
    {
        activity = newthemetabactivity;
        categoryLayout = flowlayout;
        priceLayout = flowlayout1;
        sortLayout = flowlayout2;
        typeLayout = flowlayout3;
        filterWindow = popupwindow;
    }
}
