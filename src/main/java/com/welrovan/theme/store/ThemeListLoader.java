/*
 * Builds the latest-themes list from the config JSON returned by
 * ThemeConfigService.readThemeConfig. Entries from "layer_themes" and then "themes" are parsed
 * into ThemeDataBeans. Entries without previews or categories, or whose cached file already
 * exists, are dropped, and the rest are numbered from latestView.positionCounter. Those whose
 * first category is "Latest" are appended to the list given to the constructor, which is then
 * ordered by the "theme_latest_sort" preference. An empty or unreadable config leaves that list
 * untouched.
 */
package com.welrovan.theme.store;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.icon.ShapeUtils;
import app.iconshape.IconShapeUtils;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;

import com.welrovan.theme.store.config.ThemeConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

final class ThemeListLoader implements Runnable
{

    final ThemeLatestView latestView;
    final ArrayList themes;

    public final void run()
    {
        String s;
        ArrayList arraylist;
        s = null;
        try
        {
            s = ThemeConfigService.readThemeConfig();
        }
        catch(Exception exception) { }
        // A read failure and an empty config are handled the same way: the method returns and adds
        // nothing.
        if(TextUtils.isEmpty(s))
        {
            return;
        }
        arraylist = new ArrayList();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            JSONArray jsonarray2 = jsonobject.optJSONArray("layer_themes");
            // "layer_themes" may be absent or empty, but "themes" is read with getJSONArray, so a
            // config without it throws and the outer catch ends the load before anything is added.
            if(jsonarray2 != null && jsonarray2.length() > 0)
            {
                for(int i = 0; i < jsonarray2.length(); i++)
                {
                    JSONObject jsonobject2 = jsonarray2.getJSONObject(i);
                    ThemeDataBeans themedatabeans1 = new ThemeDataBeans();
                    themedatabeans1.themeName = jsonobject2.optString("theme_name");
                    themedatabeans1.imgFilePath = IconShapeUtils.cachePath;
                    themedatabeans1.themeId = jsonobject2.optInt("theme_id");
                    themedatabeans1.themeLike = jsonobject2.optInt("theme_like");
                    themedatabeans1.zipSize = jsonobject2.optDouble("zip_size");
                    // A prime_tag of 1 sets isVisible; any other value, or a missing key, sets it
                    // false.
                    themedatabeans1.isVisible = jsonobject2.optInt("prime_tag") == 1;
                    themedatabeans1.themePreviews.clear();
                    JSONArray jsonarray4 = jsonobject2.optJSONArray("theme_preview");
                    if(jsonarray4 != null)
                    {
                        for(int l = 0; l < jsonarray4.length(); l++)
                        {
                            // Each preview URL passes through encodeUrl before it is stored, and
                            // the first one becomes imgUrl.
                            String s2 = IconThemeManager.encodeUrl(jsonarray4.getString(l));
                            themedatabeans1.themePreviews.add(s2);
                        }

                    }
                    ArrayList arraylist1 = themedatabeans1.themePreviews;
                    if(arraylist1 != null)
                    {
                        // An entry with no previews is skipped entirely, so imgUrl is only set for
                        // entries that have at least one.
                        if(arraylist1.size() <= 0)
                            continue;
                        themedatabeans1.imgUrl = (String)themedatabeans1.themePreviews.get(0);
                    }
                    themedatabeans1.categoryNames.clear();
                    // category_name is required: if the key is missing, getJSONArray throws and
                    // aborts the whole load, not just this entry.
                    JSONArray jsonarray5 = jsonobject2.getJSONArray("category_name");
                    for(int i1 = 0; i1 < jsonarray5.length(); i1++)
                        themedatabeans1.categoryNames.add(jsonarray5.getString(i1));

                    ArrayList arraylist2 = themedatabeans1.categoryNames;
                    if(arraylist2 != null)
                    {
                        // An entry with an empty category list is skipped; otherwise its first
                        // category becomes categoryName, which the "Latest" check compares.
                        if(arraylist2.size() <= 0)
                            continue;
                        themedatabeans1.categoryName = (String)themedatabeans1.categoryNames.get(0);
                    }
                    themedatabeans1.imgZipUrl = IconThemeManager.encodeUrl(jsonobject2.optString("zip_url"));
                    themedatabeans1.isNewStyleTheme = true;
                    // The package name is the fixed prefix plus the raw theme name, and that name
                    // is reused as the cache file name under IconShapeUtils.cachePath.
                    themedatabeans1.themePackageName = (new StringBuilder()).append("com.welrovan.theme.").append(themedatabeans1.themeName).toString();
                    // 19 is the length of "com.welrovan.theme.", so this recovers the theme name,
                    // e.g. "com.welrovan.theme.Blue" gives "Blue".
                    String s3 = themedatabeans1.themePackageName.substring(19);
                    File file1 = new File((new StringBuilder()).append(themedatabeans1.imgFilePath).append(s3).toString());
                    // Only themes with no file at that path are kept; a theme "Blue" is dropped
                    // when cachePath plus "Blue" exists.
                    if(!file1.exists())
                    {
                        // positionCounter lives on latestView and is not reset here, so positions
                        // keep rising across loads and also count themes the "Latest" filter later
                        // drops.
                        themedatabeans1.position = latestView.positionCounter++;
                        arraylist.add(themedatabeans1);
                    }
                }
            }
            // The main list is parsed the same way, and its entries follow the layer entries in
            // order.
            JSONArray jsonarray = jsonobject.getJSONArray("themes");
            for(int j = 0; j < jsonarray.length(); j++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(j);
                ThemeDataBeans themedatabeans = new ThemeDataBeans();
                themedatabeans.themeName = jsonobject1.optString("theme_name");
                themedatabeans.imgFilePath = IconShapeUtils.cachePath;
                themedatabeans.themeId = jsonobject1.optInt("theme_id");
                themedatabeans.themeLike = jsonobject1.optInt("theme_like");
                themedatabeans.zipSize = jsonobject1.optDouble("zip_size");
                themedatabeans.isVisible = jsonobject1.optInt("prime_tag") == 1;
                themedatabeans.themePreviews.clear();
                JSONArray jsonarray1 = jsonobject1.optJSONArray("theme_preview");
                if(jsonarray1 != null)
                {
                    for(int k = 0; k < jsonarray1.length(); k++)
                    {
                        String s1 = IconThemeManager.encodeUrl(jsonarray1.getString(k));
                        themedatabeans.themePreviews.add(s1);
                    }

                }
                ArrayList arraylist3 = themedatabeans.themePreviews;
                if(arraylist3 != null)
                {
                    if(arraylist3.size() <= 0)
                        continue;
                    themedatabeans.imgUrl = (String)themedatabeans.themePreviews.get(0);
                }
                themedatabeans.categoryNames.clear();
                JSONArray jsonarray3 = jsonobject1.getJSONArray("category_name");
                for(int l1 = 0; l1 < jsonarray3.length(); l1++)
                    themedatabeans.categoryNames.add(jsonarray3.getString(l1));

                ArrayList arraylist4 = themedatabeans.categoryNames;
                if(arraylist4 != null)
                {
                    if(arraylist4.size() <= 0)
                        continue;
                    themedatabeans.categoryName = (String)themedatabeans.categoryNames.get(0);
                }
                themedatabeans.imgZipUrl = IconThemeManager.encodeUrl(jsonobject1.optString("zip_url"));
                themedatabeans.isNewStyleTheme = true;
                themedatabeans.themePackageName = (new StringBuilder()).append("com.welrovan.theme.").append(themedatabeans.themeName).toString();
                String s4 = themedatabeans.themePackageName.substring(19);
                File file2 = new File((new StringBuilder()).append(themedatabeans.imgFilePath).append(s4).toString());
                if(!file2.exists())
                {
                    themedatabeans.position = latestView.positionCounter++;
                    arraylist.add(themedatabeans);
                }
            }
            // Only themes whose first category equals "Latest", ignoring case, reach the caller's
            // list; they are appended, so earlier contents stay.
            for(ThemeDataBeans themedatabeans2 : (ArrayList<ThemeDataBeans>)arraylist)
                if(themedatabeans2.categoryName.equalsIgnoreCase("Latest"))
                    themes.add(themedatabeans2);

            if(ShapeUtils.isNotEmpty(themes))
            {
                SharedPreferences sharedpreferences = latestView.activity.getSharedPreferences("store_pref_file", 0);
                int k2 = 0;
                try
                {
                    // If the stored value has another type, getInt throws and the sort falls back
                    // to 0.
                    k2 = sharedpreferences.getInt("theme_latest_sort", 0);
                }
                catch(Exception exception1)
                {
                    k2 = 0;
                    sharedpreferences.edit().remove("theme_latest_sort");
                }
                // A value of 0 shuffles the list into a new random order on each load, 1 sorts it
                // most liked first, and any other value keeps the parsed order.
                if(k2 == 0)
                    Collections.shuffle(themes);
                else
                if(k2 == 1)
                    Collections.sort(themes, new ThemeLikeComparator());
            }
        }
        catch(Exception exception)
        {
            // A parse error is only printed, and the caller's list keeps what it held, since
            // themes are appended only after both arrays have been parsed.
            exception.printStackTrace();
        }
    }

    ThemeListLoader(ThemeLatestView themelatestview, ArrayList arraylist)
    {
        latestView = themelatestview;
        // themes is the caller's list, and it is filled in place.
        themes = arraylist;
    }
}
