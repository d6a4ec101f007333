/*
 * Shows store themes from a cached JSON catalogue in a grid, narrowed by tags the user picks in a
 * popup. reloadAndRefresh parses the catalogue into allThemes and the tag config into tagGroups,
 * one list per TAG_GROUPS entry in that order. It then calls reloadThemes, which asks
 * filterHandler to rebuild themeList with message 6. refreshHandler redraws the grid on message 7,
 * and alphaHandler sets the window alpha on message 1. The popup's four flow layouts map to
 * tagGroups by index, and buildSelectedTags turns the chosen index strings into tag names.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.net.StoragePermissions;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;

/**
 * The theme catalogue filtered by tags: the filter popup offers one tag from each of the tag
 * config's Style, Shape, Color and Life groups, and the grid keeps the themes carrying all chosen
 * tags.
 */
public class NewThemeTabActivity extends AppCompatActivity {
    /**
     * This order fixes the order of tagGroups and must match the popup's layouts and
     * buildSelectedTags' parameters: index 0 Style, 1 Shape, 2 Color, 3 Life.
     */
    private static final String[] TAG_GROUPS = {"Style", "Shape", "Color", "Life"};
    /**
     * allThemes holds every valid catalogue entry, while themeList is the filtered subset the grid
     * adapter shows; filtering changes only themeList.
     */
    final ArrayList<ThemeDataBeans> allThemes = new ArrayList<>();
    final ArrayList<ThemeDataBeans> themeList = new ArrayList<>();
    final ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Chosen index within each group, as a decimal string, or null when nothing is chosen from
     * that group.
     */
    String selectedStyleIndex;
    String selectedShapeIndex;
    String selectedColorIndex;
    String selectedLifeIndex;
    final ArrayList<ArrayList<String>> tagGroups = new ArrayList<>();
    ArrayAdapter<String> selectedTagAdapter;
    View selectedContainer;
    NewThemeTabHandler filterHandler;
    Handler refreshHandler;
    Handler alphaHandler;
    private ThemePreviewAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme_tab);
        filterHandler = new NewThemeTabHandler(this, Looper.getMainLooper());
        refreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Handles only message 7, and only once the adapter exists.
                if (message.what == 7 && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        alphaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // message.obj must be a Float or the cast throws; 0.5f, for example, makes the
                    // window half transparent.
                    params.alpha = (Float) message.obj;
                    getWindow().setAttributes(params);
                }
            }
        };
        selectedContainer = findViewById(R.id.new_theme_selected_tags);
        selectedTagAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, selectedTags);
        ((GridView) findViewById(R.id.new_theme_selected_tag_grid)).setAdapter(selectedTagAdapter);
        adapter = new ThemePreviewAdapter(this, themeList);
        GridView grid = findViewById(R.id.new_theme_grid);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_list_column_count));
        grid.setAdapter(adapter);
        findViewById(R.id.new_theme_filter).setOnClickListener(v -> showFilter(v));
        // On API 23 and later without media read access, the config request waits until the user
        // presses the grant button in a dialog that cannot be cancelled.
        if (Build.VERSION.SDK_INT >= 23 && !StoragePermissions.isReadMediaGranted(this)) {
            new AlertDialog.Builder(this).setMessage(R.string.msg_req_sd_permission).setCancelable(false)
                    .setPositiveButton(R.string.button_grant_access, new NewStorageRequestClickListener(this)).show();
        } else {
            ThemeConfigService.requestThemeConfig(this);
        }
        receiver = new NewThemeTabReceiver(this);
        IntentFilter filter = new IntentFilter(getPackageName() + ".action_theme_download_label");
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        registerReceiver(receiver, filter);
        // Loads whatever is already cached, so the grid can fill before any new config request
        // completes.
        reloadAndRefresh(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void showFilter(View anchor) {
        View content = LayoutInflater.from(this).inflate(R.layout.popup_theme_filter, null);
        FlowLayout[] layouts = {content.findViewById(R.id.filter_style), content.findViewById(R.id.filter_shape),
                content.findViewById(R.id.filter_color), content.findViewById(R.id.filter_life)};
        for (int g = 0; g < layouts.length; g++) {
            // A group missing from tagGroups, as when the tag config failed to load, gets an empty
            // list, so its layout stays empty instead of throwing.
            ArrayList<String> tags = g < tagGroups.size() ? tagGroups.get(g) : new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                TextView tag = new TextView(this);
                tag.setText(tags.get(i));
                tag.setPadding(16, 8, 16, 8);
                // Each tag view knows its layout and its index i, the same index that is later
                // stored as a selection string.
                tag.setOnClickListener(new FilterTagClickListener(layouts[g], i));
                layouts[g].addView(tag);
            }
        }
        // The final true makes the popup focusable, so a touch outside it or the back key
        // dismisses it and the dismiss listener runs.
        PopupWindow window = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.filter_confirm).setOnClickListener(
                new FilterConfirmListener(this, layouts[0], layouts[1], layouts[2], layouts[3], window));
        window.setOnDismissListener(new PopupDismissedListener(this));
        // ProgressAnimationRunnable runs on its own thread; it is started with true when the popup
        // opens and with false from reloadThemes.
        new Thread(new ProgressAnimationRunnable(this, true)).start();
        window.showAsDropDown(anchor);
    }

    /** Reads the cached catalogue and tag config, then filters by the chosen tags. */
    static void reloadAndRefresh(NewThemeTabActivity activity) {
        // Both lists are cleared first, so a failed parse leaves them empty rather than holding
        // stale or doubled entries.
        activity.allThemes.clear();
        activity.tagGroups.clear();
        try {
            JSONArray themes = new JSONObject(ThemeConfigService.readThemeConfig()).getJSONArray("themes");
            for (int i = 0; i < themes.length(); i++) {
                JSONObject json = themes.getJSONObject(i);
                ThemeDataBeans theme = new ThemeDataBeans();
                theme.themeName = json.optString("theme_name");
                theme.themeId = json.optInt("theme_id");
                theme.themeLike = json.optInt("theme_like");
                theme.zipSize = json.optDouble("zip_size");
                theme.isVisible = json.optInt("prime_tag") == 1;
                JSONArray previews = json.optJSONArray("theme_preview");
                // A missing array counts as empty through the null check in the loop condition.
                for (int k = 0; previews != null && k < previews.length(); k++) {
                    theme.themePreviews.add(IconThemeManager.encodeUrl(previews.getString(k)));
                }
                JSONArray categories = json.optJSONArray("category_name");
                for (int k = 0; categories != null && k < categories.length(); k++) {
                    theme.categoryNames.add(categories.getString(k));
                }
                // Entries without a preview or a category are dropped, because the first of each
                // is read below.
                if (theme.themePreviews.isEmpty() || theme.categoryNames.isEmpty()) {
                    continue;
                }
                theme.imgUrl = (String) theme.themePreviews.get(0);
                theme.categoryName = (String) theme.categoryNames.get(0);
                theme.imgZipUrl = IconThemeManager.encodeUrl(json.optString("zip_url"));
                theme.isNewStyleTheme = true;
                // The package name is built from the theme name; theme_name "Ocean", for example,
                // gives com.welrovan.theme.Ocean.
                theme.themePackageName = "com.welrovan.theme." + theme.themeName;
                // position equals the entry's index in allThemes and counts only kept entries, so
                // skipped entries leave no gaps.
                theme.position = activity.allThemes.size();
                activity.allThemes.add(theme);
            }
        } catch (Exception e) {
            // no catalogue yet: the list stays empty until the config service broadcasts
        }
        try {
            JSONObject data = new JSONObject(ThemeConfigService.readThemeLabelConfig()).getJSONObject("data");
            // One list is added per group even when its key is absent, so a config that loads
            // yields four lists at the indexes TAG_GROUPS gives.
            for (String group : TAG_GROUPS) {
                ArrayList<String> tags = new ArrayList<>();
                JSONArray array = data.optJSONArray(group);
                for (int i = 0; array != null && i < array.length(); i++) {
                    tags.add(array.getString(i));
                }
                activity.tagGroups.add(tags);
            }
        } catch (Exception e) {
            // no tag config yet: the filter popup shows empty groups
        }
        // Runs even when both parses failed, so the filter applies to whatever was loaded.
        reloadThemes(activity);
    }

    /** Filters the loaded catalogue by the selected tags again. */
    static void reloadThemes(NewThemeTabActivity activity) {
        // The animation starts on its own thread, while the filtering runs later on the main
        // looper through message 6.
        new Thread(new ProgressAnimationRunnable(activity, false)).start();
        Message message = Message.obtain();
        message.what = 6;
        activity.filterHandler.sendMessage(message);
    }

    /** The tags at the chosen index of each group; a null index chooses none from that group. */
    static ArrayList<String> buildSelectedTags(NewThemeTabActivity activity, String style, String shape, String color, String life) {
        ArrayList<String> tags = new ArrayList<>();
        String[] indexes = {style, shape, color, life};
        // Stops at whichever is smaller, four or the number of loaded groups, so groups that never
        // loaded are skipped.
        for (int g = 0; g < indexes.length && g < activity.tagGroups.size(); g++) {
            if (indexes[g] != null) {
                int index = Integer.parseInt(indexes[g]);
                // An index past the group's end, such as 7 in a group of 5 tags, adds nothing.
                if (index < activity.tagGroups.get(g).size()) {
                    tags.add(activity.tagGroups.get(g).get(index));
                }
            }
        }
        return tags;
    }
}
