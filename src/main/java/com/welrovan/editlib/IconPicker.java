/*
 * Shows a dialog listing installed icon packs and themes, found by querying the package manager
 * with several intent actions and categories. The list stays empty unless markThemesOnly has been
 * called first. Each ThemeItem holds the icon, label and package of one match, and
 * ThemeItemAdapter renders those items. The dialog's list view gets a ThemeItemClickListener that
 * receives the same items list, so the adapter position selects the item.
 */
package com.welrovan.editlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class IconPicker {

    /**
     * 0 queries nothing and shows an empty dialog; 1 queries all theme sources.
     */
    private int mode = 0;

    public final void markThemesOnly() {
        mode = 1;
    }

    /**
     * One match from the package manager. The icon can be cleared once its bitmap has been
     * recycled, while the label and package stay.
     */
    public final class ThemeItem {
        private Drawable icon;
        private String   label;
        private String   packageName;

        public ThemeItem(Drawable i, String l, String pct) {
            icon = i;
            label = l;
            packageName = pct;
        }

        public final Drawable getIcon() {
            return icon;
        }

        public final String getLabel() {
            return label;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final void clearIcon() {
            icon = null;
        }
    }

    public interface ThemeSelectListener {
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the context and an inflater in fields because ThemeItemAdapter.getView inflates rows
     * with them. The listener is passed through to ThemeItemClickListener, which expects an
     * IconPickCallback.
     */
    public final void showThemePicker(final Context context, ThemeSelectListener listener) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PackageManager manager = this.context.getPackageManager();
        // The capacity of 5 is only an initial size; the list grows with the number of matches.
        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>(5);

        this.context.getResources();

        if (mode != 0) {
            if (mode == 1) {
                // Look for themes.
                Intent mainThemes = new Intent("com.gau.go.launcherex.theme");
                List<ResolveInfo> themes = manager.queryIntentActivities(mainThemes, 0);
                int sz = themes.size();

                // The first source is added without a duplicate check, so two activities in one
                // package from this query both appear.
                for (int i = 0; i < sz; i++) {
                    ResolveInfo theme = themes.get(i);
                    items.add(new ThemeItem(theme.loadIcon(manager), theme.loadLabel(manager).toString(),
                            theme.activityInfo.packageName));
                }

                Intent adwThemes = new Intent("org.adw.launcher.THEMES");
                themes = manager.queryIntentActivities(adwThemes, 0);
                for (int i = 0; i < themes.size(); i++) {
                    ResolveInfo theme = themes.get(i);
                    ThemeItem item = new ThemeItem(theme.loadIcon(manager), theme.loadLabel(manager).toString(),
                            theme.activityInfo.packageName);
                    // Later sources skip packages already listed, so a pack that answers several
                    // queries appears once, with the label and icon from the earliest query.
                    if (!containsTheme(items, item)) {
                        items.add(item);
                    }
                }

                Intent oplusThemes = new Intent("com.oplus.launcher.themes");
                themes = manager.queryIntentActivities(oplusThemes, 0);
                for (int i = 0; i < themes.size(); i++) {
                    ResolveInfo theme = themes.get(i);
                    ThemeItem item = new ThemeItem(theme.loadIcon(manager), theme.loadLabel(manager).toString(),
                            theme.activityInfo.packageName);
                    if (!containsTheme(items, item)) {
                        items.add(item);
                    }
                }

                // These two sources match MAIN activities by category rather than by a custom
                // action.
                Intent converterIT = new Intent("android.intent.action.MAIN");
                converterIT.addCategory("com.fede.launcher.THEME_ICONPACK");
                themes = manager.queryIntentActivities(converterIT, 0);
                for (int i = 0; i < themes.size(); i++) {
                    ResolveInfo theme = themes.get(i);
                    ThemeItem item = new ThemeItem(theme.loadIcon(manager), theme.loadLabel(manager).toString(),
                            theme.activityInfo.packageName);
                    if (!containsTheme(items, item)) {
                        items.add(item);
                    }
                }
                
                Intent ei = new Intent("android.intent.action.MAIN");
                ei.addCategory("com.anddoes.launcher.THEME");
                themes = manager.queryIntentActivities(ei, 0);
                for (int i = 0; i < themes.size(); i++) {
                    ResolveInfo theme = themes.get(i);
                    ThemeItem item = new ThemeItem(theme.loadIcon(manager), theme.loadLabel(manager).toString(),
                            theme.activityInfo.packageName);
                    if (!containsTheme(items, item)) {
                        items.add(item);
                    }
                }
            }
        }

        ThemeItemAdapter adapter = new ThemeItemAdapter(this.context, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.icon_theme_dialog_title);
        // The builder gets no click listener; clicks are handled by the listener set on the
        // created dialog's list view below.
        builder.setAdapter(adapter, null);
        AlertDialog dialog = builder.create();
        AdapterView<?> listView = dialog.getListView();
        if (listView != null) {
            // The listener and the adapter share the same items list, so a click position maps
            // directly to the tapped ThemeItem.
            AdapterView.OnItemClickListener listener2 = new ThemeItemClickListener(dialog, listener, items);
            listView.setOnItemClickListener(listener2);
        }
        dialog.show();
    }

    /**
     * Matches by package name only; TextUtils.equals treats two null names as equal.
     */
    private final static boolean containsTheme(ArrayList<ThemeItem> list, ThemeItem item) {
        boolean contains = false;
        for (ThemeItem t : list) {
            if (TextUtils.equals(t.packageName, item.packageName)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Recycles convertView and sets the label and icon on every call, so a reused row never keeps
     * the previous item's icon.
     */
    private final class ThemeItemAdapter extends ArrayAdapter<ThemeItem> {
        private int layoutRes = R.layout.activity_custom_icon_item;

        public ThemeItemAdapter(Context context, ArrayList<ThemeItem> items) {
            super(context, R.layout.activity_custom_icon_item, items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(layoutRes, null, false);
            }
            ThemeItem item = getItem(position);
            TextView txt = v.findViewById(com.bumptech.glide.R.id.text);
            txt.setText(item.getLabel());
            ImageView img = v.findViewById(com.bumptech.glide.R.id.icon);
            // The image is cleared first, so it stays empty when the icon cannot be shown.
            img.setImageDrawable(null);
            try {
                // Icons that are not BitmapDrawables throw here, and the exception is swallowed. A
                // recycled bitmap makes the item drop its icon, so later calls skip it.
                if (!((BitmapDrawable) item.getIcon()).getBitmap().isRecycled()) {
                    img.setImageDrawable(item.getIcon());
                } else {
                    item.clearIcon();
                }
            } catch (Exception e) {}

            return v;
        }
    }
    
}
