/*
 * Runs the tag filter for NewThemeTabActivity. On a what-6 message it rebuilds themeList from
 * allThemes, keeping only themes that carry every selected tag, then posts what 7 to
 * refreshHandler.
 */
package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import app.theme.ThemeDataBeans;

final class NewThemeTabHandler extends Handler
{
    final NewThemeTabActivity activity;

    public final void handleMessage(Message message)
    {
        if(message.what == 6)
        {
            ArrayList arraylist = new ArrayList();
            for(Iterator iterator = activity.allThemes.iterator(); iterator.hasNext();)
            {
                ThemeDataBeans themedatabeans = (ThemeDataBeans)iterator.next();
                ArrayList arraylist1 = themedatabeans.categoryNames;
                int i = 0;
                // A theme passes only if the count of selected tags found in its categoryNames
                // equals the number of selected tags; with no tags chosen both are 0, so every
                // theme passes.
                for(int j = 0; j < activity.selectedTags.size(); j++)
                    if(arraylist1.contains((String)activity.selectedTags.get(j)))
                        i++;

                if(i == activity.selectedTags.size())
                    arraylist.add(themedatabeans);
            }

            // themeList is replaced in place, and only after the whole scan is finished.
            activity.themeList.clear();
            activity.themeList.addAll(arraylist);
            Message message1 = Message.obtain();
            message1.what = 7;
            activity.refreshHandler.sendMessage(message1);
        }
    }

    NewThemeTabHandler(NewThemeTabActivity newthemetabactivity, Looper looper)
    {
        super(looper);
        activity = newthemetabactivity;
    }
}
