/*
 * Lists icon packs in a three-column grid of labels and lets the user apply one. update() rebuilds
 * two parallel lists, package names and labels, that stay index-aligned. The adapter reads both
 * lists by position, and the click and long-press listeners look up the same position.
 * applyPackage holds the current pack: onCreate reads it once from IconThemeManager, applyTheme
 * changes it, and it decides which cell is shown selected. onCreate must run before applyTheme,
 * because onCreate creates the adapter that applyTheme notifies.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dravinor.launcher.R;
import java.util.ArrayList;

import app.sort.IconThemeManager;
import app.theme.list.ItemActionDialog;

/**
 * The MINE tab's icon-pack page: this launcher's own icons first, then each installed icon pack;
 * a tap applies one, a long press offers apply and uninstall.
 */
public class MineIconPackView extends TabView {
    /**
     * Intent actions that icon packs answer with an activity; any package with an activity for one
     * of them is listed as a pack.
     */
    private static final String[] PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme", "com.novalauncher.THEME"};
    final Context context;
    /**
     * Package shown as applied. It is compared with TextUtils.equals, so a null value matches no
     * cell.
     */
    String applyPackage;
    /**
     * packages and labels are parallel: index i of each describes the same grid cell. They are
     * changed together only in update().
     */
    private final ArrayList<String> packages = new ArrayList<>();
    private final ArrayList<CharSequence> labels = new ArrayList<>();
    private GridView grid;
    private BaseAdapter adapter;

    public MineIconPackView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        applyPackage = IconThemeManager.getThemePackageName(context);
        grid = new GridView(context);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return packages.size();
            }

            @Override
            public Object getItem(int position) {
                return packages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is a TextView, and builds a new one otherwise.
                TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                label.setText(labels.get(position));
                // The selected state marks the applied pack and is recomputed for each cell on
                // notifyDataSetChanged.
                label.setSelected(TextUtils.equals(packages.get(position), applyPackage));
                return label;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> applyTheme(position));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            ItemActionDialog dialog = new ItemActionDialog(context,
                    new String[]{context.getString(R.string.store_string_04f0), context.getString(R.string.store_string_0505)}, null);
            // The listener receives the position and package as they were at press time. The
            // dialog's two action labels come from string resources.
            dialog.setOnItemClickListener(new IconPackItemClickListener(this, position, packages.get(position), dialog));
            dialog.show();
            // Returning true consumes the long press, so the ordinary click does not also fire and
            // apply the pack.
            return true;
        });
        addView(grid);
        // The adapter already exists at this point, so update() both fills the lists and notifies
        // it.
        update();
    }

    /** Applies the pack at position, through the launcher's apply-theme broadcast. */
    final void applyTheme(int position) {
        String pkg = packages.get(position);
        // Tapping the pack that is already applied sends nothing.
        if (!TextUtils.equals(pkg, applyPackage)) {
            Intent intent = new Intent(context.getPackageName() + ".ACTION_APPLY_THEME");
            intent.putExtra("EXTRA_THEME_PKG", pkg);
            intent.putExtra("EXTRA_THEME_NAME", labels.get(position).toString());
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            // Records the new pack locally before redrawing, so the selection moves at once
            // without reading the theme setting again.
            setApply(pkg);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setApply(String pkg) {
        applyPackage = pkg;
    }

    @Override
    public void update() {
        packages.clear();
        labels.clear();
        // A fixed package string always takes index 0 and is labelled with this app's own name.
        packages.add("com.oro.launcher.o");
        labels.add(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        PackageManager manager = context.getPackageManager();
        for (String action : PACK_ACTIONS) {
            for (ResolveInfo info : manager.queryIntentActivities(new Intent(action), 0)) {
                String pkg = info.activityInfo.packageName;
                // A package that answers several of the actions is listed once, under the first
                // action that found it.
                if (!packages.contains(pkg)) {
                    packages.add(pkg);
                    labels.add(info.loadLabel(manager));
                }
            }
        }
        // The adapter is null only when update() runs before onCreate(); the lists are still
        // filled in that case.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
