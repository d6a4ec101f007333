/*
 * Holds built-in category titles and icons, and reads and writes per-category overrides in the
 * "drawer_cate_pref" preference file. Each category's title, icon name and show state live under
 * keys formed from the category type plus "_title", "_icon" or "_state". The getters fall back to
 * the built-in maps, resources or fixed defaults when nothing is stored.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dravinor.launcher.R;

import java.util.HashMap;

import prefs.PrefsHelper;

public final class DrawerCategoryUtil {
    /**
     * Maps each category key to a title equal to the key. The repeated "Social" and "Photography"
     * puts overwrite with the same value.
     */
    public static HashMap<String, String> defaultTitle = new HashMap<>();
    /**
     * Maps icon names to drawables, and several names share one drawable. "internet", "favorite"
     * and "cat_wearable" appear here but not in defaultTitle.
     */
    public static HashMap<String, Integer> defaultIcon = new HashMap<>();

    static {
        defaultTitle.put("Art & Design", "Art & Design");
        defaultTitle.put("Auto & Vehicles", "Auto & Vehicles");
        defaultTitle.put("Beauty", "Beauty");
        defaultTitle.put("Books & Reference", "Books & Reference");
        defaultTitle.put("Business", "Business");
        defaultTitle.put("Comics", "Comics");
        defaultTitle.put("Communication", "Communication");
        defaultTitle.put("Dating", "Dating");
        defaultTitle.put("Education", "Education");
        defaultTitle.put("Entertainment", "Entertainment");
        defaultTitle.put("Finance", "Finance");
        defaultTitle.put("Food & Drink", "Food & Drink");
        defaultTitle.put("Health & Fitness", "Health & Fitness");
        defaultTitle.put("House & Home", "House & Home");
        defaultTitle.put("Libraries & Demo", "Libraries & Demo");
        defaultTitle.put("Life Style", "Life Style");
        defaultTitle.put("Maps & Navigation", "Maps & Navigation");
        defaultTitle.put("Medical", "Medical");
        defaultTitle.put("Music & Audio", "Music & Audio");
        defaultTitle.put("News & Books", "News & Books");
        defaultTitle.put("Personalization", "Personalization");
        defaultTitle.put("Photography", "Photography");
        defaultTitle.put("Productivity", "Productivity");
        defaultTitle.put("Shopping", "Shopping");
        defaultTitle.put("Social", "Social");
        defaultTitle.put("Sports", "Sports");
        defaultTitle.put("Tools", "Tools");
        defaultTitle.put("Travel & Local", "Travel & Local");
        defaultTitle.put("Video", "Video");
        defaultTitle.put("Weather", "Weather");
        defaultTitle.put("Game", "Game");
        defaultTitle.put("System", "System");
        defaultTitle.put("Other", "Other");
        defaultTitle.put("Music & Video", "Music & Video");
        defaultTitle.put("Books & News", "Books & News");
        defaultTitle.put("Health", "Health");
        defaultTitle.put("Social", "Social");
        defaultTitle.put("Life", "Life");
        defaultTitle.put("Photography", "Photography");

        defaultIcon.put("Art & Design", R.drawable.art_design);
        defaultIcon.put("Auto & Vehicles", R.drawable.auto_vehicles);
        defaultIcon.put("Beauty", R.drawable.game);
        defaultIcon.put("Books & Reference", R.drawable.books_reference);
        defaultIcon.put("Business", R.drawable.business);
        defaultIcon.put("Comics", R.drawable.auto_vehicles);
        defaultIcon.put("Communication", R.drawable.communication);
        defaultIcon.put("Dating", R.drawable.dating);
        defaultIcon.put("Education", R.drawable.education);
        defaultIcon.put("Entertainment", R.drawable.entertainment);
        defaultIcon.put("Finance", R.drawable.finance);
        defaultIcon.put("Food & Drink", R.drawable.food_drink);
        defaultIcon.put("Health & Fitness", R.drawable.health_fitness);
        defaultIcon.put("House & Home", R.drawable.house_home);
        defaultIcon.put("Libraries & Demo", R.drawable.libraries_demo);
        defaultIcon.put("Life Style", R.drawable.map_navi);
        defaultIcon.put("Maps & Navigation", R.drawable.map_navi);
        defaultIcon.put("Medical", R.drawable.medical);
        defaultIcon.put("Music & Audio", R.drawable.media );
        defaultIcon.put("News & Books", R.drawable.books_reference);
        defaultIcon.put("Personalization", R.drawable.personalization);
        defaultIcon.put("Photography", R.drawable.photography);
        defaultIcon.put("Productivity", R.drawable.productivity);
        defaultIcon.put("Shopping", R.drawable.food_drink);
        defaultIcon.put("Social", R.drawable.dating);
        defaultIcon.put("Sports", R.drawable.sports);
        defaultIcon.put("Tools", R.drawable.house_home);
        defaultIcon.put("Travel & Local", R.drawable.auto_vehicles);
        defaultIcon.put("Video", R.drawable.video);
        defaultIcon.put("Weather", R.drawable.weather);
        defaultIcon.put("Game", R.drawable.game);
        defaultIcon.put("System", R.drawable.non_cat_apps);
        defaultIcon.put("Other", R.drawable.art_design);
        defaultIcon.put("internet", R.drawable.web);
        defaultIcon.put("Music & Video", R.drawable.video);
        defaultIcon.put("Books & News", R.drawable.books_reference);
        defaultIcon.put("Health", R.drawable.health_fitness);
        defaultIcon.put("Social", R.drawable.dating);
        defaultIcon.put("Life", R.drawable.libraries_demo);
        defaultIcon.put("Photography", R.drawable.photography);

        defaultIcon.put("favorite", R.drawable.photography);
        defaultIcon.put("cat_wearable", R.drawable.cat_non_wearable);
    }

    /**
     * For cateType "Game" this writes "Game_title", "Game_icon" and "Game_state", then flushes the
     * file.
     */
    public static void setDrawerCateType(FragmentActivity activity, String cateType, String title, String icon, boolean showState){
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        prefs.putString("drawer_cate_pref", cateType + "_title", title);
        prefs.putString("drawer_cate_pref", cateType + "_icon", icon);
        prefs.putBoolean("drawer_cate_pref", cateType + "_state", showState);
        prefs.flush("drawer_cate_pref");
    }

    /**
     * Returns the empty string when no list has been stored.
     */
    public static String getDrawerCateList(Context context){
        return PrefsHelper.getInstance(context).getString("drawer_cate_pref", "pref_cate_list", "");
    }

    /**
     * With nothing stored, the default comes from the config_show_category_default bool resource.
     */
    public static boolean isShowDrawerCategory(Context context){
        return PrefsHelper.getInstance(context).getBooleanWithDefaultRes(R.bool.config_show_category_default, "drawer_cate_pref", "pref_drawer_show_category");
    }

    public static String getDrawerCateTitle(Context context, String cateType){
        // A type with no built-in title, such as "internet", falls back to the category_other
        // string before the stored value is looked up.
        String defaultTitle = DrawerCategoryUtil.defaultTitle.get(cateType);
        if(TextUtils.isEmpty(defaultTitle)){
            defaultTitle = context.getResources().getString(R.string.category_other);
        }

        return PrefsHelper.getInstance(context).getString("drawer_cate_pref", cateType + "_title", defaultTitle);
    }

    public static String getDrawerCateIconName(Context context, String cateType){
        // With nothing stored, the icon name is "Other", which maps to art_design.
        return PrefsHelper.getInstance(context).getString("drawer_cate_pref", cateType + "_icon", "Other");
    }

    public static boolean getDrawerCateState(Context context, String cateType){
        // Categories are shown unless a false state has been stored.
        return PrefsHelper.getInstance(context).getBoolean("drawer_cate_pref", cateType + "_state", true);
    }

    /**
     * Resolves the stored icon name through defaultIcon. An unknown name falls back to art_design.
     */
    public static int getDrawerCateIcon(Context context, String cateType){
        String iconName = DrawerCategoryUtil.getDrawerCateIconName(context, cateType);
        int iconId = R.drawable.art_design;
        if(defaultIcon.containsKey(iconName)){
            iconId = defaultIcon.get(iconName);
        }
        return iconId;
    }
}
