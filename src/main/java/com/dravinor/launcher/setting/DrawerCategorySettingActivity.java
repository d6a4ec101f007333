/*
 * The drawer categories settings screen, built entirely in code. onCreate fills cateInfos from the
 * extra_cate_keys string and the icon list from the sorted default icons. It shows both through
 * CateListAdapter and IconSelectAdapter, with a done button below. Listeners in the same package
 * call back into its static helpers and shared fields: cateInfos, icons, popupWindow and editMode.
 * Changes are written as they happen, and the order is saved on add and on done. Picked apps
 * return through onActivityResult and are stored per category key.
 */
package com.dravinor.launcher.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.DrawerCategoryUtil;
import com.dravinor.launcher.folder.AppsSelectActivity;
import com.dravinor.launcher.util.ComponentKey;

import java.util.ArrayList;
import java.util.TreeSet;

import app.ui.click.ActionClickListener;
import dialog.NoOpClickListener;
import prefs.PrefsHelper;

/**
 * The drawer categories screen (from the drawer menu and the category bar): the categories in
 * drawer order, each shown or hidden by its switch; in edit mode a category is renamed by a tap
 * on its title and gets its apps picked; new categories are added with a name and an icon. The
 * order is saved as "pref_cate_list" and each category's title, icon and state through
 * DrawerCategoryUtil, in "drawer_cate_pref".
 */
public class DrawerCategorySettingActivity extends AppCompatActivity {
    public static int sDialogState;
    /**
     * Request code for the app picker. AddCategoryConfirmListener uses the literal 19, which
     * matches this value, so both launches land in onActivityResult.
     */
    public static int sRequestCode = 19;

    /**
     * Categories in display order. List row n shows element n-1 because row 0 is the header, and
     * saveCategoryOrder writes keys in this order.
     */
    public final ArrayList<CateInfo> cateInfos = new ArrayList<>();
    /**
     * Every default icon as a CateInfo sorted by name; key, title and iconName all hold the icon's
     * name.
     */
    public final ArrayList<CateInfo> icons = new ArrayList<>();
    /**
     * Replaced each time the icon picker opens; CategoryIconSelectListener dismisses it after a
     * pick.
     */
    public PopupWindow popupWindow;
    /**
     * Read on every bind to choose the header buttons, the title tap and the apps button. A change
     * shows only after the adapter is notified.
     */
    public boolean editMode;
    public CateListAdapter adapter;

    /**
     * A mutable record. rename, the switch listener and the icon picker change it in place, so any
     * row bound to the same object shows the change after a rebind.
     */
    public static final class CateInfo {
        public String key;
        public String title;
        public int iconId;
        public String iconName;
        public boolean show;

        public CateInfo(String key, String title, int iconId, String iconName, boolean show) {
            this.key = key;
            this.title = title;
            this.iconId = iconId;
            this.iconName = iconName;
            this.show = show;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys arrive as "key;key;". Empty pieces are skipped, e.g. "a;;b;" yields a and b.
        // Without the extra the list starts with only the header row.
        String keys = getIntent().getStringExtra("extra_cate_keys");
        if (keys != null) {
            for (String key : keys.split(";")) {
                if (!TextUtils.isEmpty(key)) {
                    // Title, icon, icon name and shown state are each read from DrawerCategoryUtil
                    // by key.
                    cateInfos.add(new CateInfo(key, DrawerCategoryUtil.getDrawerCateTitle(this, key),
                            DrawerCategoryUtil.getDrawerCateIcon(this, key), DrawerCategoryUtil.getDrawerCateIconName(this, key),
                            DrawerCategoryUtil.getDrawerCateState(this, key)));
                }
            }
        }
        // TreeSet sorts the icon names, so the picker order stays fixed whatever order
        // defaultIcon's map keeps.
        for (String name : new TreeSet<>(DrawerCategoryUtil.defaultIcon.keySet())) {
            icons.add(new CateInfo(name, name, DrawerCategoryUtil.defaultIcon.get(name), name, true));
        }
        // A vertical column: the list above, the done button below.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // 16 dp converted to pixels for the rows' left inset.
        list.addItemDecoration(new CategoryRowSpacingDecoration((int) (16 * getResources().getDisplayMetrics().density)));
        adapter = new CateListAdapter(this);
        list.setAdapter(adapter);
        // Width match_parent (-1), height 0 with weight 1, so the list takes all the height the
        // done button leaves.
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        Button done = new Button(this);
        done.setId(R.id.drawer_cate_done);
        done.setText(R.string.done);
        done.setOnClickListener(new ActionClickListener(this, 1));
        root.addView(done);
        setContentView(root);
    }

    /** The done button: saves the order and closes the screen. */
    public static void handleClick(DrawerCategorySettingActivity activity) {
        saveCategoryOrder(activity);
        activity.finish();
    }

    /** Asks for a new category's name and icon; AddCategoryConfirmListener adds it and opens the app picker. */
    static void showAddCategoryDialog(DrawerCategorySettingActivity activity) {
        // Template for the new category. It starts with the "Other" icon and show set to true; the
        // icon picker edits it in place and the confirm listener reads it.
        CateInfo fakeInfo = new CateInfo(null, null, DrawerCategoryUtil.defaultIcon.get("Other"), "Other", true);
        LinearLayout content = new LinearLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(fakeInfo.iconId);
        EditText name = new EditText(activity);
        name.setId(R.id.drawer_cate_name);
        // A 120 by 120 px icon on the left; the name field fills the rest of the width by weight.
        content.addView(icon, new LinearLayout.LayoutParams(120, 120));
        content.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
        // Each tap builds a fresh grid and popup and stores it in popupWindow, replacing any
        // earlier reference.
        icon.setOnClickListener(v -> {
            RecyclerView grid = new RecyclerView(activity);
            grid.setLayoutManager(new GridLayoutManager(activity, 5));
            grid.setAdapter(new IconSelectAdapter(activity, fakeInfo));
            activity.popupWindow = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // On any dismissal the dialog icon redraws from fakeInfo.iconId, so a pick shows and a
            // popup closed without a pick leaves the old icon.
            activity.popupWindow.setOnDismissListener(() -> icon.setImageResource(fakeInfo.iconId));
            activity.popupWindow.showAsDropDown(icon);
        });
        sDialogState = 1;
        new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(R.string.ok, new AddCategoryConfirmListener(activity, name, fakeInfo))
                .setNegativeButton(R.string.cancel, new NoOpClickListener())
                .show();
    }

    /** Saves the categories' order as "key;key;...;". */
    static void saveCategoryOrder(DrawerCategorySettingActivity activity) {
        // Example: categories a and b give "a;b;", the same format onCreate splits when the string
        // comes back as extra_cate_keys.
        StringBuilder sb = new StringBuilder();
        for (CateInfo info : activity.cateInfos) {
            sb.append(info.key).append(";");
        }
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        prefs.putString("drawer_cate_pref", "pref_cate_list", sb.toString());
        prefs.flush("drawer_cate_pref");
    }

    /**
     * Rename dialog prefilled with the current title. An empty entry changes nothing; otherwise
     * the title is updated in memory, saved with the other fields, and the list is rebound.
     */
    private void rename(CateInfo info) {
        EditText name = new EditText(this);
        name.setText(info.title);
        new AlertDialog.Builder(this)
                .setView(name)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (!TextUtils.isEmpty(name.getText())) {
                        info.title = name.getText().toString();
                        DrawerCategoryUtil.setDrawerCateType(this, info.key, info.title, info.iconName, info.show);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, new NoOpClickListener())
                .show();
    }

    /**
     * Same launch as in AddCategoryConfirmListener but without the transition override. The picker
     * always starts with an empty selection, even for a category that already has apps saved.
     */
    private void pickApps(CateInfo info) {
        Intent intent = new Intent(this, AppsSelectActivity.class);
        intent.putParcelableArrayListExtra("apps", new ArrayList<>());
        intent.putExtra("appSelType", -100);
        intent.putExtra("drawer_cate_key_extra", info.key);
        startActivityForResult(intent, sRequestCode);
    }

    /** The apps picked for a category, kept as "<key>_apps" = flattened components joined by ';'. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK with data is stored; a cancelled picker leaves the saved apps as they were.
        if (requestCode == sRequestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<ComponentKey> apps = data.getParcelableArrayListExtra("apps");
            String key = data.getStringExtra("drawer_cate_key_extra");
            // Both the list and the key have to come back from the picker, since the key names the
            // preference.
            if (apps != null && key != null) {
                StringBuilder sb = new StringBuilder();
                for (ComponentKey app : apps) {
                    // Example: two picked apps give "pkg/.A;pkg/.B;", which is stored under
                    // "games_apps" for key games.
                    sb.append(app.componentName.flattenToString()).append(";");
                }
                PrefsHelper prefs = PrefsHelper.getInstance(this);
                // The whole string replaces any earlier list for this key; nothing is merged.
                prefs.putString("drawer_cate_pref", key + "_apps", sb.toString());
                prefs.flush("drawer_cate_pref");
            }
        }
    }

    /** Row 0 holds the add, edit and done-editing buttons; each later row is one category. */
    public static final class CateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final DrawerCategorySettingActivity settingActivity;

        CateListAdapter(DrawerCategorySettingActivity activity) {
            settingActivity = activity;
        }

        @Override
        public int getItemCount() {
            // One more than the category count for the header row, so with no categories only the
            // header shows.
            return settingActivity.cateInfos.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code and children are found by index when bound. Adding or
            // reordering children means changing the indexes in onBindViewHolder as well.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            if (viewType == 0) {
                // Header children: 0 add, 1 edit, 2 done-editing.
                for (int text : new int[]{R.string.settings_cate_add, R.string.settings_cate_edit, R.string.done}) {
                    Button b = new Button(parent.getContext());
                    b.setText(text);
                    row.addView(b);
                }
            } else {
                // Category row children: 0 icon, 1 title, 2 apps button, 3 switch.
                row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(96, 96));
                row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, -2, 1));
                Button apps = new Button(parent.getContext());
                apps.setText(R.string.settings_cate_apps);
                row.addView(apps);
                row.addView(new SwitchCompat(parent.getContext()));
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            if (position == 0) {
                row.getChildAt(0).setOnClickListener(new AddCategoryClickListener(this));
                row.getChildAt(1).setOnClickListener(new EnterEditModeClickListener(this));
                row.getChildAt(2).setOnClickListener(new LeaveEditModeClickListener(this));
                // The edit and done-editing buttons are never shown together; editMode picks which
                // one.
                row.getChildAt(1).setVisibility(settingActivity.editMode ? View.GONE : View.VISIBLE);
                row.getChildAt(2).setVisibility(settingActivity.editMode ? View.VISIBLE : View.GONE);
                return;
            }
            // position - 1 skips the header row.
            CateInfo info = settingActivity.cateInfos.get(position - 1);
            ((ImageView) row.getChildAt(0)).setImageResource(info.iconId);
            TextView title = (TextView) row.getChildAt(1);
            title.setText(info.title);
            // Outside edit mode the listener is set to null, so a recycled row cannot keep a
            // rename listener from an earlier edit-mode bind.
            title.setOnClickListener(settingActivity.editMode ? v -> settingActivity.rename(info) : null);
            row.getChildAt(2).setVisibility(settingActivity.editMode ? View.VISIBLE : View.GONE);
            // The apps button's listener is set in every mode; only its visibility follows
            // editMode.
            row.getChildAt(2).setOnClickListener(v -> settingActivity.pickApps(info));
            SwitchCompat toggle = (SwitchCompat) row.getChildAt(3);
            // The old listener is removed before setChecked, so rebinding a recycled switch cannot
            // fire it and save this row's state onto another category.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(info.show);
            toggle.setOnCheckedChangeListener(new CategoryShowToggleListener(this, info));
        }
    }

    /** The icons a new category can take; a tap copies the icon onto cateInfo. */
    public static final class IconSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final DrawerCategorySettingActivity settingActivity;
        /**
         * The category the picked icon is copied onto; in the add dialog this is the template.
         */
        public final CateInfo cateInfo;

        IconSelectAdapter(DrawerCategorySettingActivity activity, CateInfo cateInfo) {
            settingActivity = activity;
            this.cateInfo = cateInfo;
        }

        @Override
        public int getItemCount() {
            // One cell per default icon, laid out five to a row by the dialog's grid.
            return settingActivity.icons.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView icon = new ImageView(parent.getContext());
            // Cells are 120 by 120 px, the same size as the dialog's icon.
            icon.setLayoutParams(new RecyclerView.LayoutParams(120, 120));
            return new RecyclerView.ViewHolder(icon) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageResource(settingActivity.icons.get(position).iconId);
            // A new listener is made on each bind with the current position, so a tap copies
            // icons[position] from the cell being shown.
            holder.itemView.setOnClickListener(new CategoryIconSelectListener(this, position));
        }
    }
}
