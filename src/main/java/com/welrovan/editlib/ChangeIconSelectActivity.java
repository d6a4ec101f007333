/*
 * Lists the drawables of an icon pack, chosen by package name, and returns the one the user taps
 * to the caller as PNG bytes in the result intent. onCreate reads the intent extras, resolves the
 * pack's ApplicationInfo and Resources, installs an empty IconGridAdapter and posts a background
 * task with an empty row list. loadIconData loads the pack, fills that list through buildRows, and
 * then, on the UI thread, copies it into the adapter's rows under a lock on that list. getView
 * renders three kinds of row, and onClick either finishes, opens the pack's wallpaper screen or
 * encodes the tapped icon.
 */
package com.welrovan.editlib;

import com.dravinor.launcher.R;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.icon.ShapeUtils;
import app.icon.pack.IconPackLoader;
import app.net.DisplayUtils;
import app.net.TaskExecutor;

import com.dravinor.launcher.prime.AdBeanBase;
import com.welrovan.editlib.view.IconSingleListItemView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class ChangeIconSelectActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleText;
    ListView listView;
    ImageView iconImage, wallpaperButton;
    private PackageManager packageManager;
    IconGridAdapter adapter;
    IconPackLoader iconLoader;
    private ComponentName componentName;
    private String packageName;
    /**
     * Drawable names from the pack, or sorted component-map keys when the pack lists no drawables;
     * buildRows walks this list in order.
     */
    ArrayList<String> iconNames;
    ApplicationInfo appInfo;
    /**
     * The pack's own Resources; every drawable id in the rows is resolved against it together with
     * packageName.
     */
    private Resources resources;
    /**
     * Shown until loadIconData has published the rows, then hidden whether or not loading worked.
     */
    private View loadingView;
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_custom_icon_layout);
        // One primary colour is used for both the status bar and the navigation bar.
        final int bc = getResources().getColor(R.color.primary);
        boolean flag = DisplayUtils.FLAG;
        // Colour the system bars; older platforms lack these methods
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(bc);
            window.setNavigationBarColor(bc);
        } catch (Exception | NoSuchMethodError e) {
            // Ignore
        }

        listView = findViewById(R.id.listView);
        iconImage = findViewById(R.id.custom_icon_button);
        titleText = findViewById(R.id.toolbar_title);
        wallpaperButton = findViewById(R.id.wallpaper_button);
        loadingView = findViewById(R.id.loading_view);
        
        // ThemeItemClickListener sets the extras "package_name", "app_name" and "component_name";
        // packageName identifies the icon pack, not the app whose icon is changed.
        setTitle(getIntent().getStringExtra("app_name"));
        componentName = getIntent().getParcelableExtra("component_name");
        packageName = getIntent().getStringExtra("package_name");
        packageManager = getPackageManager();

        // Stays null if the pack is not installed, and then the title keeps the "app_name" extra
        // set by setTitle.
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iconLoader = new IconPackLoader();

        // If this lookup fails, resources stays null, and buildRows and getView then have no way
        // to resolve drawable ids.
        if (resources == null) {
            try {
                resources = packageManager.getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
        }

        if (appInfo != null) {
            CharSequence label = packageManager.getApplicationLabel(appInfo);
            titleText.setText(label);
        }

        // The adapter starts with no rows, so the list stays empty behind loadingView until
        // loadIconData publishes.
        adapter = new IconGridAdapter(this);
        listView.setAdapter(adapter);

        iconImage.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

        // loadIconData takes exactly this pair (the activity and this list): it fills the list and
        // then publishes it through runOnUiThread.
        final ArrayList<ArrayList<String>> finalList = new ArrayList<ArrayList<String>>();
        TaskExecutor.execute(new AdBeanBase(this, finalList, 1));
    }

    /**
     * The load steps run in a fixed order: load the pack, parse its app filter, then read the
     * names. Any exception leaves validLoad false, and the activity then shows a toast and
     * finishes instead of showing a list.
     */
    public static void loadIconData(final ChangeIconSelectActivity activity, final ArrayList<ArrayList<String>> finalList) {
        boolean validLoad = false;
        try {
            activity.iconLoader.load(activity, activity.packageName);
            activity.iconLoader.loadAppFilter();
            activity.iconNames = activity.iconLoader.getDrawableNames();
            // With no drawable names, the keys of the component map are used and sorted with
            // IconNameComparator, so numbered calendar-style entries appear in day order.
            if (ShapeUtils.isNullOrEmpty(activity.iconNames)) {
                HashMap<String, String> componentMap = activity.iconLoader.getComponentMap();
                if (componentMap != null) {
                    ArrayList<String> sortedKeys = new ArrayList<>(componentMap.keySet());
                    Collections.sort(sortedKeys, new IconNameComparator()); // fall back to the component keys of the map
                    activity.iconNames = sortedKeys;
                }
            }
            // Success only means some name list exists; an empty list still counts as loaded and
            // just yields no icon rows.
            validLoad = activity.iconNames != null;
        } catch (final Exception e) {
            // Ignore
        }
        if (validLoad) {
            finalList.addAll(activity.adapter.buildRows());
        }
        final boolean loadedFinal = validLoad;
        // The adapter and its views must be touched on the UI thread; the callback does nothing if
        // the activity is already finishing.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                // The rows list is replaced wholesale while locked, so it is never seen half
                // filled. On failure it is cleared to the empty finalList.
                synchronized (activity.adapter.rows) {
                    activity.adapter.rows.clear();
                    activity.adapter.rows.addAll(finalList);
                }
                
                activity.loadingView.setVisibility(View.GONE);
                if (loadedFinal) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, R.string.theme_no_found, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        });
    }
    
    /**
     * Each adapter item is one list row: a single "image" marker, a single header name beginning
     * with "<>", or up to five drawable ids stored as decimal strings.
     */
    public final class IconGridAdapter extends BaseAdapter {
        private final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        protected LayoutInflater inflater;

        /**
         * Builds the rows from iconNames, starting a new row after every five icons and around
         * every header. For example, names ["<>Apps", "a", "b"] with both drawables found give
         * [["<>Apps"], [idA, idB]], where idA and idB are the ids found for "a" and "b".
         */
        public final ArrayList<ArrayList<String>> buildRows() {
            ArrayList<ArrayList<String>> newRows = new ArrayList<ArrayList<String>>();
            ArrayList<String> row = new ArrayList<String>();
            int column = 0;
            ArrayList<String> drawableNames = iconLoader.getDrawableNames();
            HashMap<String, String> iconPackResources = iconLoader.getComponentMap();
            // The row for the app's current mapped icon is added first, and only when the
            // component map has an entry under componentName.toString().
            if (componentName != null && iconPackResources != null && iconPackResources.get(componentName.toString()) != null) {
                row.add("image");
                newRows.add(new ArrayList<>(row));
                row.clear();
            }
            String name = null;
            // Mapped names that were already placed are skipped, so two names mapping to one
            // drawable show it once.
            HashSet<String> filterName = new HashSet<>();
            for (int i = 0; i < iconNames.size(); i++) {
                name = iconNames.get(i);

                // A header always gets its own row: any partly filled icon row is closed first,
                // and the count starts again after it.
                if (name != null && name.startsWith("<>")) {
                    if (column > 0) {
                        newRows.add(new ArrayList<>(row));
                        row.clear();
                        column = 0;
                    }
                    column++;
                    row.add(name);
                    newRows.add(new ArrayList<>(row));
                    row.clear();
                    column = 0;
                    continue;
                }

                if (column >= 5) continue;
                // If the loader's drawable names pass ShapeUtils.isNotEmpty, each entry is itself
                // a drawable name. Otherwise the entry is a component key and is looked up in the
                // component map.
                String mapName = !ShapeUtils.isNotEmpty(drawableNames)
                        ? (iconPackResources != null ? iconPackResources.get(name) : null) : name;
                if (mapName == null || filterName.contains(mapName)) continue;
                // getIdentifier returns 0 when the pack has no such drawable, so names without an
                // icon are dropped without using a column.
                int id = resources.getIdentifier(mapName, "drawable", packageName);
                if (id <= 0) continue;
                filterName.add(mapName);

                column++;
                // Ids are stored as strings so that icon rows share one list type with the marker
                // and header rows.
                row.add("" + id);
                if (column == 5) {
                    newRows.add(new ArrayList<>(row));
                    row.clear();
                    column = 0;
                }
            }

            // Flushes the last row when it holds fewer than five icons; for example, seven icons
            // give rows of 5 and 2.
            if (column > 0) {
                newRows.add(new ArrayList<>(row));
                row.clear();
            }
            
            return newRows;
        }
 
        @Override
        public final int getCount() {
            return rows.size();
        }
 
        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }
 
        @Override
        public final long getItemId(int position) {
            return position;
        }
        
        public IconGridAdapter(Context context){
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Picks the layout from the row's content. A single "image" entry shows the current mapped
         * icon, a single "<>" entry shows a header, and anything else is a grid row of icons.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ArrayList<String> row = rows.get(position);
            if (row.size() == 1 && row.get(0).equals("image")) {
                if (!(convertView instanceof ImageView)) {
                    convertView = inflater.inflate(R.layout.activity_custom_icon_select_list_item, null);
                }
                try {
                    ImageView iconView = convertView.findViewById(R.id.custom_icon_image);
                    if (iconLoader.getComponentMap() != null) {
                        // Looks the mapped drawable up again from the component map; any failure,
                        // such as a null componentName or a missing drawable, is caught and leaves
                        // the view as inflated.
                        int id = resources.getIdentifier(iconLoader.getComponentMap().get(componentName.toString()), "drawable", packageName);
                        iconView.setImageDrawable(resources.getDrawable(id));
                        iconView.setOnClickListener(ChangeIconSelectActivity.this);
                    } else {
                        iconView.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    // Ignore
                }
                return convertView;
            }
            if (row.size() == 1 && row.get(0) != null && row.get(0).startsWith("<>")) {
                if (!(convertView instanceof TextView)) {
                    convertView = inflater.inflate(R.layout.listitem_single_header, null);
                }
                ((TextView) convertView).setText(row.get(0).substring(2));
                return convertView;
            }
            // A grid view is inflated and filled with loadIcons when there is nothing to recycle
            // or the recycled view belongs to a header or list-item row. The activity is passed in
            // as its click listener.
            if ((convertView == null) || (convertView instanceof TextView) || (convertView instanceof LinearLayout)) {
                convertView = inflater.inflate(R.layout.activity_custom_icon_select_grid_item, null);
                ((IconSingleListItemView) convertView).loadIcons(position, row, packageName, ChangeIconSelectActivity.this);
            }
            return convertView;
        }
    }
    
    /**
     * Three cases: the custom icon button closes the screen, the wallpaper button opens the pack's
     * wallpaper screen, and any other view is treated as an icon ImageView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_icon_button) {
            finish();
            return;
        }
        
        if (id == wallpaperButton.getId()) {
            PackageManager pm = getPackageManager();
            // Reuses the pack's launch intent and only swaps its action to ACTION_SET_WALLPAPER;
            // if the pack has no launcher entry, the click does nothing.
            Intent pickWallpaper = pm.getLaunchIntentForPackage(packageName);
            if (pickWallpaper == null) {
                return;
            }
            pickWallpaper.setAction(Intent.ACTION_SET_WALLPAPER);
            startActivity(pickWallpaper);
            return;
        }

        // Any other click comes from an icon ImageView whose drawable is turned into a bitmap.
        Bitmap bitmap = toBitmap(((ImageView) v).getDrawable());
        ByteArrayOutputStream baos = null;
        
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            Intent data = new Intent();
            data.putExtra("package_icon", byteArray);
            // The caller reads the picked icon from the "package_icon" byte-array extra.
            setResult(RESULT_OK, data);
            
        } catch (Exception e) {
            // Ignore
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                // Ignore
            }
            // Runs even if encoding failed, so the screen always closes after an icon tap,
            // possibly without RESULT_OK having been set.
            finish();
        }
    }
    
    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so clamping to 1 gives a 1x1 bitmap
        // instead of a failed createBitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Pause and resume are reported to the Umeng analytics agent in step with the activity
     * lifecycle.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
