/*
 * Orders app items for the badge list. Items whose package is in the activity's selectedPackages
 * come first. The rest are sorted by their trimmed label with the default-locale Collator, and
 * equal labels fall back to comparing component names.
 */
package com.midelor.notify.badge.setting;

import app.model.AppItem;
import app.model.Initials;

import java.text.Collator;
import java.util.Comparator;

final class AppNameComparator implements Comparator
{
    /**
     * Read on every compare, so a change to selectedPackages affects the next sort without
     * building a new comparator.
     */
    final NotificationBadgeActivity activity;
    private final Collator collator = Collator.getInstance();

    AppNameComparator(NotificationBadgeActivity notificationbadgeactivity)
    {
        activity = notificationbadgeactivity;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        boolean flag;
        boolean flag1;
        int i;
        AppItem item = (AppItem)obj;
        AppItem item1 = (AppItem)obj1;
        // Apps from the selected package list sort before all others
        if(activity.selectedPackages != null && !activity.selectedPackages.isEmpty())
        {
            // indexOf > -1 is a membership test on the package name; e.g. with selectedPackages
            // ["x.y"], an item of package "x.y" sorts before one of "a.b" whatever their labels.
            flag = activity.selectedPackages.indexOf(item.component.getPackageName()) > -1;
            flag1 = activity.selectedPackages.indexOf(item1.component.getPackageName()) > -1;
        } else
        {
            flag = false;
            flag1 = false;
        }
        if(flag && !flag1)
        {
            return -1;
        }
        if(flag1 && !flag)
        {
            return 1;
        }
        String s;
        if(item.label != null)
        {
            s = item.label.trim();
        } else
        {
            s = "";
        }
        // A null or whitespace-only label ends up as the empty string and is compared as such.
        if(s.length() == 0)
        {
            s = "";
        } else
        if(!s.substring(0, 1).matches("[a-zA-Z]+"))
        {
            // Labels not starting with a latin letter are compared by their initials
            s = Initials.getInstance().getInitial(s);
        }
        String s1;
        if(item1.label != null)
        {
            s1 = item1.label.trim();
        } else
        {
            s1 = "";
        }
        if(s1.length() == 0)
        {
            s1 = "";
        } else
        if(!s1.substring(0, 1).matches("[a-zA-Z]+"))
        {
            s1 = Initials.getInstance().getInitial(s1);
        }
        // The Collator uses the default locale's ordering rules rather than raw character codes.
        i = collator.compare(s, s1);
        if(i == 0)
        {
            // When two items show the same text, the component comparison still decides their
            // order.
            i = item.component.compareTo(item1.component);
        }
        return i;
    }
}
