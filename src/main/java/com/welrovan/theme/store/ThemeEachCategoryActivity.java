/*
 * Shows the themes of one category in a grid. onCreate reads the category name from the launching
 * intent, calls loadThemes to parse the theme config JSON into ThemeDataBeans, and hands the
 * resulting list to a ThemeListAdapter. loadThemes merges the "layer_themes" and "themes" arrays,
 * drops entries whose file already exists under the icon cache path, keeps those whose first
 * category matches, and sometimes shuffles them. refreshThemes refills the same list in place and
 * notifies the adapter, showing a loading dialog with a ten-second timeout when nothing is loaded
 * yet. A receiver for theme install and uninstall broadcasts is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.iconshape.IconShapeUtils;
import app.net.NetUtils;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;
import app.theme.list.ThemeListAdapter;
import app.wallpaper4.ToastUtils;
import app.wallpaper4.WallpaperStorage;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.config.ThemeConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:Each Category Activity
 */
public class ThemeEachCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private GridView gridView;

    private ThemeListAdapter adapter;

    /**
     * Shared with the adapter: after the first loadThemes it is only cleared and refilled, never
     * replaced, so the list object given to the adapter in onCreate stays the one that holds the
     * themes.
     */
    private ArrayList themes;

    private String category;
    private LinearLayout emptyLayout;
    /**
     * Raw config text from the last loadThemes; it is null when reading failed or threw, and
     * refreshThemes uses that to decide whether loading is still pending.
     */
    private String configJson;

    private BroadcastReceiver receiver;

    Handler handler = new Handler();
    private ProgressDialog loadingDialog;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Next position given to a theme that passes the cache-file check. It is never reset, so each
     * reload continues numbering where the previous one stopped.
     */
    private int themeIndex = DEFAULT_INDEX;
    /**
     * The dialog and timeout are set up only when no dialog has been created yet, no config was
     * read and the list is empty. Because loadingDialog is never set back to null, the dialog
     * appears at most once per activity instance.
     */
    public final void refreshThemes() {
        if (loadingDialog == null && configJson == null && themes.size() == 0) {
            if (NetUtils.hasNetwork()) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
                // After 10000 ms the dialog is dismissed in any case, and the timeout toast
                // appears only if the list is still empty at that moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading(ThemeEachCategoryActivity.this);
                        if (themes != null && themes.size() <= 0) {
                            ToastUtils.makeToast(ThemeEachCategoryActivity.this, Toast.LENGTH_SHORT, "Time out, please check later").show();
                        }
                    }
                }, 10000);
            } else {
                ToastUtils.makeToast(ThemeEachCategoryActivity.this, Toast.LENGTH_SHORT, "Network is not available, please check").show();
            }

        }
        // Runs whether or not the network check passed.
        loadThemes();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // If the dialog is showing and this reload found a config, it is closed at once instead of
        // waiting for the timeout.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (configJson != null) {
                dismissLoading(this);
            }
        }
    }

    /**
     * Used both by refreshThemes and by the delayed Runnable. It dismisses but does not clear the
     * field, which keeps refreshThemes from creating a second dialog.
     */
    static void dismissLoading(ThemeEachCategoryActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }


    @Override
    protected final void onCreate(Bundle bundle) {
        WallpaperStorage.createDirectories();
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_each_category);
        AppCompatActivity activity = this;
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent status flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorAccent));

        emptyLayout = findViewById(R.id.no_network_layout);
        titleView = findViewById(R.id.simple_tab_view);
        gridView = findViewById(R.id.theme_list_view);

        // The category travels in the "wallpaper_data" extra and must be a String, or the cast
        // throws; it serves as both the title and the filter key for loadThemes.
        Object object = this.getIntent().getSerializableExtra("wallpaper_data");
        category = ((String) object);
        titleView.setText(category);

        // The list is filled before the adapter is created, so the grid starts with the parsed
        // themes.
        loadThemes();
        emptyLayout.setOnClickListener(this);

        if (adapter != null) {
            adapter.release();
        }
        adapter = new ThemeListAdapter(this, themes);
        gridView.setNumColumns(this.getResources().getInteger(R.integer.theme_list_column_count));
        gridView.setAdapter(adapter);
        this.registerReceiver();
    }

    private void registerReceiver() {
        this.receiver = new CategoryThemeReceiver(this);
        // The same receiver object is registered for both actions; the single unregisterReceiver
        // call in onDestroy removes both registrations.
        this.registerReceiver(this.receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        this.registerReceiver(this.receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
    }

    /**
     * Rebuilds themes from the config. A read failure is swallowed and leaves configJson null. A
     * parse exception, such as a missing "themes" or "category_name" array or an empty category
     * list, reaches the final catch before the copy step, so that load leaves the list empty.
     */
    private void loadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<>();
        }
        // Reset first so a failed read leaves null rather than the previous config.
        configJson = null;
        try {
            configJson = ThemeConfigService.readThemeConfig();
        } catch (Exception exc) {
        }
        if (configJson != null) {
            JSONObject object;
            ThemeDataBeans themeBean;
            JSONArray categoryNamesArray;
            int idx;
            File file;
            // Collects every uncached theme from both arrays before the category filter is
            // applied.
            ArrayList<ThemeDataBeans> chosenThemes = new ArrayList<>();
            try {
                object = new JSONObject(this.configJson);
                JSONArray layerThemesArray = object.optJSONArray("layer_themes");
                if (layerThemesArray != null && layerThemesArray.length() > 0) {
                    for (idx = 0; idx < layerThemesArray.length(); idx++) {
                        JSONObject themeObj = layerThemesArray.getJSONObject(idx);
                        themeBean = new ThemeDataBeans();
                        themeBean.themeName = themeObj.optString("theme_name");
                        themeBean.imgFilePath = IconShapeUtils.cachePath;
                        // optDouble yields NaN when "zip_size" is absent, and optInt yields 0 for
                        // the integer fields below.
                        themeBean.zipSize = themeObj.optDouble("zip_size");
                        themeBean.themeId = themeObj.optInt("theme_id");
                        themeBean.themeLike = themeObj.optInt("theme_like");
                        // Because optInt gives 0 for a missing "prime_tag", only an explicit 1
                        // sets isVisible.
                        themeBean.isVisible = themeObj.optInt("prime_tag") == 1;
                        themeBean.themePreviews.clear();
                        JSONArray imgJson = themeObj.optJSONArray("theme_preview");
                        if (imgJson != null) {
                            for (int i=0; i<imgJson.length(); i++) {
                                String url = IconThemeManager.encodeUrl(imgJson.getString(i));
                                themeBean.themePreviews.add(url);
                            }
                        }
                        // The first preview becomes the image URL; an empty "theme_preview"
                        // leaves imgUrl unset.
                        if (!themeBean.themePreviews.isEmpty()) {
                            themeBean.imgUrl = (String) themeBean.themePreviews.get(0);
                        }
                        themeBean.categoryNames.clear();
                        categoryNamesArray = themeObj.getJSONArray("category_name");
                        for (int i = 0; i < categoryNamesArray.length(); i++) {
                            themeBean.categoryNames.add(categoryNamesArray.getString(i));
                        }
                        // categoryNames was just cleared, so this check always passes. The first
                        // entry becomes categoryName, the only name later compared with the
                        // activity's category.
                        if (themeBean.categoryNames != null) {
                            themeBean.categoryName = (String) themeBean.categoryNames.get(0);
                        }

                        themeBean.newHotType = themeObj.optInt("new_hot_tag");
                        themeBean.imgZipUrl = IconThemeManager.encodeUrl(themeObj.optString("zip_url"));
                        themeBean.isNewStyleTheme = true;
                        // The package name is the prefix plus the theme name. substring(19) strips
                        // the 19-character "com.welrovan.theme." prefix, so packageName equals
                        // themeName. For example, "com.welrovan.theme.Blue" gives "Blue".
                        themeBean.themePackageName = "com.welrovan.theme." + themeBean.themeName;

                        String packageName = themeBean.themePackageName.substring(19);

                        // The path is the cache directory string joined directly with the theme
                        // name. Themes that already have a file there are left out.
                        file = new File(themeBean.imgFilePath + packageName);
                        if (!file.exists()) {
                            // Positions are numbered across both arrays before filtering. With two
                            // uncached layer themes and three uncached regular themes, positions
                            // run 0 to 4; if only the second and fifth match the category, they
                            // keep 1 and 4.
                            themeBean.position = this.themeIndex++;
                            chosenThemes.add(themeBean);
                        }
                    }
                }

                // Unlike "layer_themes", this array is required, because getJSONArray throws when
                // it is absent. The loop repeats the field mapping used above.
                categoryNamesArray = object.getJSONArray("themes");
                for (idx = 0; idx < categoryNamesArray.length(); idx++) {
                    JSONObject themeObj = categoryNamesArray.getJSONObject(idx);
                    themeBean = new ThemeDataBeans();
                    themeBean.themeName = themeObj.optString("theme_name");
                    themeBean.imgFilePath = IconShapeUtils.cachePath;
                    themeBean.zipSize = themeObj.optDouble("zip_size");
                    themeBean.themeId = themeObj.optInt("theme_id");
                    themeBean.themeLike = themeObj.optInt("theme_like");
                    themeBean.isVisible = themeObj.optInt("prime_tag") == 1;
                    themeBean.themePreviews.clear();
                    JSONArray previewArray = themeObj.optJSONArray("theme_preview");
                    if (previewArray != null) {
                        for (int i=0; i<previewArray.length(); i++) {
                            String url = IconThemeManager.encodeUrl(previewArray.getString(i));
                            themeBean.themePreviews.add(url);
                        }
                    }
                    if (!themeBean.themePreviews.isEmpty()) {
                        themeBean.imgUrl = (String) themeBean.themePreviews.get(0);
                    }
                    themeBean.categoryNames.clear();
                    JSONArray categoryArray = themeObj.getJSONArray("category_name");
                    for (int i = 0; i < categoryArray.length(); ++i) {
                        themeBean.categoryNames.add(categoryArray.getString(i));
                    }
                    if (themeBean.categoryNames != null) {
                        themeBean.categoryName = (String) themeBean.categoryNames.get(0);
                    }
                    themeBean.newHotType = themeObj.optInt("new_hot_tag");
                    themeBean.imgZipUrl = IconThemeManager.encodeUrl(themeObj.optString("zip_url"));
                    themeBean.isNewStyleTheme = true;
                    themeBean.themePackageName = "com.welrovan.theme." + themeBean.themeName;

                    String packageName = themeBean.themePackageName.substring(19);

                    file = new File(themeBean.imgFilePath + packageName);
                    if (!file.exists()) {
                        themeBean.position = this.themeIndex++;
                        chosenThemes.add(themeBean);
                    }
                }
                // Matches are copied into themes only here, after both arrays parsed without
                // error. The comparison ignores case and trims only the activity's category, so "
                // Nature " matches a theme whose first category is "nature".
                for (ThemeDataBeans theme : chosenThemes) {
                    String categoryName = theme.categoryName;
                    if (categoryName != null && categoryName.equalsIgnoreCase(this.category.trim())) {
                        this.themes.add(theme);
                    }
                }

                // nextInt(4) returns 0 to 3, so about one load in four is shuffled; otherwise
                // layer themes come first, in config order.
                int randomResult = new Random().nextInt(4);
                if (randomResult == 0) {
                    Collections.shuffle(this.themes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The no-network layout acts as a close button for the screen.
        if (view.getId() == R.id.no_network_layout) {
            finish();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (themes != null) {
            themes.clear();
        }
        if (adapter != null) {
            adapter.release();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having run registerReceiver.
        unregisterReceiver(this.receiver);
    }

}
