/*
 * Orders themes by themeLike, highest first; comparing a 9-like theme with a 5-like one gives 5 −
 * 9 = −4, so the 9-like theme sorts first.
 */
package com.welrovan.theme.store;

import java.util.Comparator;

import app.theme.ThemeDataBeans;

final class ThemeLikeComparator
    implements Comparator
{

    ThemeLikeComparator()
    {
    }

    public final int compare(Object obj, Object obj1)
    {
        ThemeDataBeans themedatabeans = (ThemeDataBeans)obj;
        ThemeDataBeans themedatabeans1 = (ThemeDataBeans)obj1;
        return themedatabeans1.themeLike - themedatabeans.themeLike;
    }
}
