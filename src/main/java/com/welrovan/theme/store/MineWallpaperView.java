/*
 * Shows the user's locally stored wallpapers as a grid: position 0 is a tile that opens an image
 * picker, and each later position shows one thumbnail path from WallpaperStorage.getThumbPaths().
 * The path list and the parsed items list are kept in step, so grid position p maps to item p - 1.
 * onCreate must run first, since it loads that data and creates the adapter and click listeners. A
 * tap applies or launches the wallpaper according to the type found in its thumbnail path; a long
 * press deletes its files after confirmation and rebuilds both lists. Picker results come back
 * through onActivityResult and are passed on to a crop or set screen. Two static helpers gather
 * installed launcher theme packages and copy each package's wallpaper drawable into a cache file.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.gardelia.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.gardelia.GardeLiaService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;
import display.ScreenMetrics;
import app.theme.ThemeDataBeans;
import app.wallpaper4.ToastUtils;
import app.wallpaper4.WallpaperStorage;
import app.gardelia.WallpaperUtils;
import app.wallpaper.store.WallpaperHelper;
import app.wallpaper.store.WallpaperPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every constructor casts its context to Activity, so inflating this view from any other kind of
 * context throws ClassCastException before initView runs.
 */
public class MineWallpaperView extends TabView {

    /**
     * Host activity, used to inflate views, start activities for results, register the receiver
     * and query packages.
     */
    private Activity activity;
    private GridView gridView;
    private ThumbnailAdapter adapter;
    /**
     * Parsed from wallpaperPaths by buildItems; index i belongs to grid position i + 1, because
     * position 0 is the picker tile.
     */
    private ArrayList<WallpaperItem> items;
    /**
     * Holds ThemeDataBeans entries; loadThemePackages creates or clears it, and
     * cacheThemeWallpapers iterates it.
     */
    private ArrayList themePackages;
    /**
     * Thumbnail file paths; the adapter reports one more row than this list holds.
     */
    private List<String> wallpaperPaths;
    /**
     * Shown by Glide until a thumbnail loads; onCreate creates it before the adapter so the first
     * bind already has it.
     */
    private ColorDrawable placeholder;

    public MineWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public MineWallpaperView(Context context) {
        super(context);
        activity = (Activity) context;

        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initView();
    }

    /**
     * Adapter whose tile size is computed once at construction, so every tile in the grid has the
     * same height.
     */
    private final class ThumbnailAdapter extends BaseAdapter {
        int thumbWidth;
        int thumbHeight;

        ThumbnailAdapter() {
            int columns = getContext().getResources().getInteger(R.integer.wallpaper_columns);

            // The usable width is split evenly across the column count from resources; for
            // example, a 1080 px screen with 3 columns gives (1080 - 6) / 3 = 358 px per tile.
            thumbWidth = (ScreenMetrics.screenWidth - 6) / columns;
            // The factor 1.0 makes the height equal to the width, so tiles are square, here 358 x
            // 358.
            thumbHeight = (int) (thumbWidth * 1.0f);
        }

        public int getCount() {
            // The extra row is the picker tile at position 0; an empty path list still shows that
            // single tile.
            return wallpaperPaths.size() + 1;
        }

        public Object getItem(int position) {
            // The position doubles as the item and the id, so the click listeners can treat id 0
            // as the picker tile.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // Position 0 is the tile that opens the image picker
        public android.view.View getView(int position, View convertView, ViewGroup parent) {
            // Each tile kind has its own layout and root id. A recycled view whose id differs from
            // the expected root id was inflated from the other layout, so it is replaced below
            // rather than reused.
            int id = position != 0 ? R.id.live2d_store_wallpaper_mine_wallpaper : R.id.main1280;
            int layout = position != 0 ? R.layout.store_layout_015f : R.layout.live2d_store_wallpaper_piece_choose_wallpaper;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
                // The height is forced after inflation so tiles stay square whatever the layout
                // file declares.
                convertView.getLayoutParams().height = thumbHeight;
            } else {
                if (convertView.getId() != id) {
                    convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
                    convertView.getLayoutParams().height = thumbHeight;
                }
            }
            // Position 0 always gets false from bindThumbnail and keeps its picker layout. For a
            // thumbnail position, false means the view had no image view, so a fresh thumbnail
            // layout is inflated and bound once more.
            if (!bindThumbnail(position, convertView) && position != 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.store_layout_015f, parent, false);
                convertView.getLayoutParams().height = thumbHeight;
                bindThumbnail(position, convertView);
            }
            return convertView;
        }

        /**
         * Returns true only for a thumbnail position whose view holds the image view. Glide loads
         * the file at wallpaperPaths[position - 1], scaled and center-cropped to the tile size.
         */
        private boolean bindThumbnail(int position, View convertView) {
            if (position != 0) {
                ImageView thumbView = (ImageView) convertView.findViewById(R.id.wallpaper_mine_wallpaper_img);
                if (thumbView != null) {
                    Glide.with(activity).load(Uri.fromFile(new File((String) wallpaperPaths.get(position - 1))))
                            .override(thumbWidth, thumbHeight)
                            .centerCrop().placeholder(placeholder).into(thumbView);
                    // The tag is the file name without ".png", for example ".../thumb/sea.png"
                    // gives "sea"; the delete dialog later reads it to build the file names to
                    // remove.
                    convertView.setTag(new File((String) wallpaperPaths.get(position - 1)).getName().replace(".png", ""));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One-shot receiver: on the first "action_theme_install_update" broadcast it reloads the
     * paths, rebuilds the items and refreshes the grid. It then unregisters itself and sets the
     * field to null, so onDestroy does not unregister it a second time.
     */
    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            wallpaperPaths = WallpaperStorage.getThumbPaths();
            items = buildItems(wallpaperPaths);
            adapter.notifyDataSetChanged();
            activity.unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    };

    /**
     * Registers the receiver and starts the background runnable, then loads the paths on the
     * calling thread so the adapter has data as soon as it is attached.
     */
    public final void onCreate() {
        activity.registerReceiver(themeReceiver, new IntentFilter("action_theme_install_update"));
        // WallpaperRefreshRunnable receives this view and runs on its own thread while the rest of
        // this method builds the grid.
        new Thread(new WallpaperRefreshRunnable(this)).start();
        wallpaperPaths = WallpaperStorage.getThumbPaths();
        items = buildItems(wallpaperPaths);

        // ARGB with alpha 0x55, so the placeholder is a translucent gray.
        placeholder = new ColorDrawable(Color.parseColor("#55666666"));
        gridView = (GridView) findViewById(R.id.wallpaper_MineWallpaperView_gridview);
        adapter = new ThumbnailAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Builds an image request that allows multiple selection. OPEN_DOCUMENT with the openable
     * category is used unless Build.BRAND equals the one brand string checked, in which case
     * GET_CONTENT is used. The result arrives in onActivityResult under request code 1.
     */
    static void openWallpaperPicker(MineWallpaperView tapWallpaperView) {
        Intent intent;
        if (!TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        try {
            // If the package manager resolves the intent to a single component, the intent is
            // pinned to it; otherwise it is wrapped in a chooser with an empty title.
            ComponentName resolveActivity = intent.resolveActivity(tapWallpaperView.activity.getPackageManager());
            if (resolveActivity != null) {
                intent.setComponent(resolveActivity);
            } else {
                intent = Intent.createChooser(intent, "");
            }
            // Any exception here, such as no activity being able to handle the intent, is caught
            // and reported with a short toast.
            tapWallpaperView.activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            ToastUtils.makeToast(tapWallpaperView.getContext(), 0, "No app found").show();
        }
    }

    /**
     * Sends a tap on the picker tile to the image picker; any other position p is handled by the
     * type of items[p - 1].
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (id == 0) {
                openWallpaperPicker(MineWallpaperView.this);
                return;
            }
            WallpaperItem item = (WallpaperItem) items.get(position - 1);
            // A normal item maps its thumbnail to the full image by dropping "thumb/" and trying
            // extensions in order: ".../thumb/sea.png" becomes ".../sea.jpg", then ".../sea.jpeg"
            // if that is missing, then ".../sea.png". The last candidate is used without an
            // existence check.
            if (item.type.equals("normal")) {
                Intent intent = new Intent();
                // WallpaperTabActivity.useWallpaperCropper picks between the cropper and the plain
                // set screen; both are started with request code 1.
                intent.setClass(getContext(), WallpaperTabActivity.useWallpaperCropper ? WallpaperCropperActivity.class : WallpaperSetActivity.class);
                String replace = item.path.replace("thumb/", "").replace(".png", ".jpg");
                if (!new File(replace).exists()) {
                    replace = replace.replace(".jpg", ".jpeg");
                    if (!new File(replace).exists()) {
                        replace = replace.replace(".jpeg", ".png");
                    }
                }
                intent.setData(Uri.fromFile(new File(replace)));
                activity.startActivityForResult(intent, 1);
            } else if (item.type.equals("type_water_ripple_wallpaper")) {
                WallpaperPaths wp = new WallpaperPaths(item.type, item.name);
                String bgPath = wp.getBackgroundPath();
                String maskPath = wp.getMaskPath();
                File bgFile = new File(KKStoreTabHostActivity.rootPath + File.separator + bgPath);
                File maskFile = new File(KKStoreTabHostActivity.rootPath + File.separator + maskPath);
                if (bgFile.exists() && maskFile.exists()) {
                    WallpaperHelper.setWaveWallpaperPaths(activity, bgPath, maskPath);
                }
            } else if (item.type.equals("type_video_wallpaper")) {
                // The video name is the thumbnail name with its type marker removed, as parsed in
                // buildItems.
                String videoName = item.name;
                // hasGardeLia also sets videoPath as a side effect, so it must run before
                // saveVideoPath reads that field.
                if (hasGardeLia(MineWallpaperView.this, videoName).booleanValue()) {
                    // If the GardeLiaService wallpaper is not active, the path and name are saved
                    // and the live wallpaper chooser is opened. If it is already active, the
                    // preview opens with item index position - 1.
                    if (!WallpaperUtils.isWallpaperSet(activity, GardeLiaService.class.getName())) {
                        WallpaperUtils.saveVideoPath(activity, videoPath);
                        WallpaperUtils.saveVideoName(activity, videoName);
                        videoService.openLiveWallpaperChooser(activity);
                    } else {
                        VideoPreviewActivity.startPreview(activity, position - 1, null, null, videoName);
                    }
                }
            } else {
                // The remaining live types each check for their resource, store it through
                // WallpaperHelper and pick a service class; the shared tail then opens the live
                // wallpaper picker. An unknown type, or a missing file, returns with nothing
                // changed.
                Activity activity2;
                Class serviceClass;
                if (item.type.equals("gradient")) {
                    activity2 = activity;
                    serviceClass = GradientWallpaperService.class;
                } else if (item.type.equals("bezier_clock")) {
                    // The bezier and hypnotic clock branches check the background path as
                    // returned, while the particle and xperiaz branches check it under
                    // KKStoreTabHostActivity.rootPath but pass the relative path on to
                    // WallpaperHelper.
                    String bezierClockPath = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(bezierClockPath).exists()) {
                        return;
                    }
                    WallpaperHelper.setBezierClockBackground(activity, bezierClockPath);
                    activity2 = activity;
                    serviceClass = BezierWallpaperService.class;
                } else if (item.type.equals("hypnotic_clock")) {
                    String hypnoticClockPath = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(hypnoticClockPath).exists()) {
                        return;
                    }
                    WallpaperHelper.setHypnoticClockBackground(activity, hypnoticClockPath);
                    activity2 = activity;
                    serviceClass = Clock2WallpaperService.class;
                } else if (item.type.equals("particle")) {
                    String particlePath = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.rootPath + File.separator + particlePath).exists()) {
                        return;
                    }
                    WallpaperHelper.setParticleBackground(activity, particlePath);
                    activity2 = activity;
                    serviceClass = ParticleWallpaperServices.class;
                } else if (item.type.equals("xperiaz01")) {
                    String xperiaz01Path = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.rootPath + File.separator + xperiaz01Path).exists()) {
                        return;
                    }
                    WallpaperHelper.setXperiaz01Background(activity, xperiaz01Path);
                    activity2 = activity;
                    serviceClass = XperiaZ01WallpaperServices.class;
                } else if (item.type.equals("xperiaz02")) {
                    String xperiaz02Path = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.rootPath + File.separator + xperiaz02Path).exists()) {
                        return;
                    }
                    WallpaperHelper.setXperiaz02Background(activity, xperiaz02Path);
                    activity2 = activity;
                    serviceClass = XperiaZ02WallpaperServices.class;
                } else if (item.type.equals("xperiaz03")) {
                    String xperiaz03Path = new WallpaperPaths(item.type, item.name).getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.rootPath + File.separator + xperiaz03Path).exists()) {
                        return;
                    }
                    WallpaperHelper.setXperiaz03Background(activity, xperiaz03Path);
                    activity2 = activity;
                    serviceClass = XperiaZ03WallpaperServices.class;
                } else if (item.type.equals("space")) {
                    // The space type checks for its zip file but passes the folder path to
                    // WallpaperHelper.
                    WallpaperPaths spaceWallpaperPaths = new WallpaperPaths(item.type, item.name);
                    String spaceZipPath = spaceWallpaperPaths.getZipPath();
                    if (!new File(spaceZipPath).exists()) {
                        return;
                    }
                    String spaceResDirectoryPath = spaceWallpaperPaths.getFolderPath();
                    WallpaperHelper.setPaceResDirectory(activity, spaceResDirectoryPath);
                    activity2 = activity;
                    serviceClass = SpaceWallpaperServices.class;
                } else {
                    return;
                }
                // Reached only by the live types above whose resource exists; activity2 and
                // serviceClass are always set on this path.
                WallpaperHelper.openLiveWallpaperPicker(activity2, serviceClass);
            }
        }
    };

    /**
     * A long press on the picker tile is consumed with no action. Any other tile opens a
     * confirmation dialog, and only the positive button deletes anything.
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (id == 0) {
                return true;
            }
            WallpaperItem item = (WallpaperItem) items.get(position - 1);
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setMessage(R.string.wallpaper_confirm_delete).setPositiveButton(R.string.delete_done, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    String pathToDelete;
                    String folderToDelete;
                    // A normal wallpaper removes the full image under all three extensions, plus
                    // the thumbnail, all named from the view tag.
                    if (item.type.equals("normal")) {
                        pathToDelete = view.getTag().toString();
                        WallpaperStorage.deleteFile(pathToDelete + ".jpg");
                        WallpaperStorage.deleteFile(pathToDelete + ".png");
                        WallpaperStorage.deleteFile(pathToDelete + ".jpeg");
                        WallpaperStorage.deleteThumb(pathToDelete + ".png");
                    } else {
                        // Other types remove the thumbnail first; their other files live under the
                        // external files directory, and nothing more is deleted when that
                        // directory is null.
                        WallpaperStorage.deleteThumb(view.getTag().toString() + ".png");
                        File externalFilesDir = getContext().getExternalFilesDir((String) null);
                        if (externalFilesDir != null) {
                            if (item.type.equals("type_video_wallpaper")) {
                                // A video item owns a ".jpg" and an ".mp4" file with the item name
                                // in the GardeLia folder; each is deleted only if it exists.
                                pathToDelete = externalFilesDir.getPath() + File.separator + "GardeLia" + File.separator + item.name + ".jpg";
                                folderToDelete = externalFilesDir.getPath() + File.separator + "GardeLia" + File.separator + item.name + ".mp4";
                                File f = new File(pathToDelete);
                                File file = new File(folderToDelete);
                                if (f.exists()) {
                                    f.delete();
                                }
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                // Other live types own a folder named after the item plus a zip
                                // next to it. Only the folder's direct children are deleted before
                                // the folder itself, then the zip is removed.
                                pathToDelete = externalFilesDir.getPath() + File.separator + ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + item.name;
                                folderToDelete = pathToDelete;
                                String zipPathToDelete = folderToDelete + ".zip";
                                File file2 = new File(folderToDelete);
                                File file3 = new File(zipPathToDelete);
                                if (file2.exists()) {
                                    File[] fes = file2.listFiles();
                                    int length = fes.length;
                                    for (int t = 0; t < length; t++) {
                                        fes[t].delete();
                                    }
                                    file2.delete();
                                }
                                if (file3.exists()) {
                                    file3.delete();
                                }
                            }
                        }
                    }
                    // Rebuilds both lists from storage after the delete, so the grid drops the
                    // removed tile and positions stay aligned with items.
                    wallpaperPaths = WallpaperStorage.getThumbPaths();
                    items = buildItems(wallpaperPaths);
                    adapter.notifyDataSetChanged();
                }
            }).setNegativeButton(R.string.delete_cancel, null).show();
            return true;
        }
    };

    /**
     * Appends one ThemeDataBeans for each resolved activity whose package name is not already in
     * themePackages. A package that answers several intents, or appears twice in one result, is
     * therefore added once.
     */
    private void addThemePackages(PackageManager packageManager, List<ResolveInfo> resolveInfo) {
        for (int t = 0; t < resolveInfo.size(); t++) {
            ResolveInfo ri = (ResolveInfo) resolveInfo.get(t);
            ArrayList arrayList = themePackages;
            String packageName = ri.activityInfo.packageName;
            Iterator it = arrayList.iterator();
            boolean found = false;
            while (it.hasNext()) {
                if (TextUtils.equals(((ThemeDataBeans) it.next()).themePackageName, packageName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ThemeDataBeans model = new ThemeDataBeans();
                model.themeName = ri.activityInfo.loadLabel(packageManager).toString();
                model.themePackageName = ri.activityInfo.packageName;
                // The cache file is named after the package's label, for example a label "Ocean"
                // gives wallpaperDir + "Cache/Ocean.jpg"; cacheThemeWallpapers writes to this
                // path.
                model.imgFilePath = WallpaperStorage.wallpaperDir + "Cache/" + model.themeName + ".jpg";
                arrayList.add(model);
            }
        }
    }

    // The wallpaper type is taken from the thumbnail path
    private static ArrayList buildItems(List<String> questList) {
        // Type markers are tested in a fixed order and the first one found anywhere in the path
        // wins. The item name is the file name with ".png" and that marker removed:
        // ".../particleStars.png" gives type "particle" and name "Stars".
        ArrayList arrayList = new ArrayList();
        for (String path : questList) {
            WallpaperItem item = new WallpaperItem();
            item.path = path;
            String name = new File(path).getName().replace(".png", "");
            String str = "type_water_ripple_wallpaper";
            if (!path.contains(str)) {
                str = "type_video_wallpaper";
                if (!path.contains(str)) {
                    str = "gradient";
                    if (!path.contains(str)) {
                        str = "bezier_clock";
                        if (!path.contains(str)) {
                            str = "hypnotic_clock";
                            if (!path.contains(str)) {
                                str = "space";
                                if (!path.contains(str)) {
                                    str = "particle";
                                    if (!path.contains(str)) {
                                        str = "xperiaz01";
                                        if (!path.contains(str)) {
                                            str = "xperiaz02";
                                            if (!path.contains(str)) {
                                                str = "xperiaz03";
                                                if (!path.contains(str)) {
                                                    // A path with no marker becomes a normal item, and
                                                    // its name stays null.
                                                    item.type = "normal";
                                                    arrayList.add(item);
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            item.type = str;
            item.name = name.replace(str, "");
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Creates the service instance used only to open the live wallpaper chooser, then inflates the
     * tab layout directly into this view.
     */
    private void initView() {
        videoService = new GardeLiaService();
        LayoutInflater.from(activity).inflate(R.layout.live2d_store_wallpaper_piece_tap_my_wallpaper, this, true);
    }

    /**
     * path is the thumbnail path, type is a marker from buildItems or "normal", and name is set
     * only for non-normal items.
     */
    public static final class WallpaperItem {
        public String path;
        public String type;
        public String name;
    }

    /**
     * A single chosen uri in getData takes priority. Otherwise only the first ClipData entry of a
     * multiple selection is used. Either one is forwarded to the cropper or set screen, with the
     * class chosen by useWallpaperCropper as in the tap handler.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity2;
        Class serviceClass;
        // Request code 1 is shared by the picker and by the set and cropper launches, so their
        // results also arrive here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (data.getData() != null) {
                Intent intent = new Intent();
                if (WallpaperTabActivity.useWallpaperCropper) {
                    activity2 = activity;
                    serviceClass = WallpaperCropperActivity.class;
                } else {
                    activity2 = activity;
                    serviceClass = WallpaperSetActivity.class;
                }
                intent.setClass(activity2, serviceClass);
                intent.setData(data.getData());
                activity.startActivityForResult(intent, 1);
            } else if (data.getData() == null && data.getClipData() != null) {
                // Takes the uri of the first ClipData item
                Uri dataUri = data.getClipData().getItemAt(0).getUri();
                Intent intent2 = new Intent();
                if (WallpaperTabActivity.useWallpaperCropper) {
                    activity2 = activity;
                    serviceClass = WallpaperCropperActivity.class;
                } else {
                    activity2 = activity;
                    serviceClass = WallpaperSetActivity.class;
                }
                intent2.setClass(activity2, serviceClass);
                intent2.setData(dataUri);
                activity.startActivityForResult(intent2, 1);
            }
        }
    }

    /**
     * Created in initView; the video branch of the tap handler calls it to open the live wallpaper
     * chooser.
     */
    private GardeLiaService videoService;
    /**
     * Written by hasGardeLia and read right after by the video branch of the tap handler, so its
     * value is valid only immediately after that call.
     */
    private String videoPath;

    /**
     * Always overwrites videoPath, even when the file is missing, and returns whether "<external
     * files dir>/GardeLia/<name>.mp4" exists.
     */
    static Boolean hasGardeLia(MineWallpaperView mineWallpaperView, String videoName) {
        mineWallpaperView.videoPath = mineWallpaperView.activity.getExternalFilesDir(null) + "/" +
                "GardeLia/" + videoName + ".mp4";
        if (new File(mineWallpaperView.videoPath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Reuses or creates the list, then collects packages answering three theme actions and two
     * MAIN intents with theme categories. Any Exception or OutOfMemoryError is swallowed, leaving
     * whatever was gathered up to that point.
     */
    final static void loadThemePackages(com.welrovan.theme.store.MineWallpaperView mineWallpaperView) {
        if (mineWallpaperView.themePackages != null) {
            mineWallpaperView.themePackages.clear();
        } else {
            mineWallpaperView.themePackages = new ArrayList();
        }
        try {
            PackageManager pm = mineWallpaperView.activity.getPackageManager();
            mineWallpaperView.addThemePackages(pm,
                    pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            mineWallpaperView.addThemePackages(pm,
                    pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            mineWallpaperView.addThemePackages(pm,
                    pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0));
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            mineWallpaperView.addThemePackages(pm, pm.queryIntentActivities(intent, 0));
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("com.anddoes.launcher.THEME");
            mineWallpaperView.addThemePackages(pm, pm.queryIntentActivities(intent, 0));
        } catch (Exception | OutOfMemoryError th) {
        }
    }

    /**
     * Reads themePackages, so loadThemePackages must have filled it first. Each entry is processed
     * on its own: a failure is printed and the loop moves on to the next package.
     */
    final static void cacheThemeWallpapers(final MineWallpaperView mineWallpaperView) {
        for (ThemeDataBeans model : (ArrayList<ThemeDataBeans>) mineWallpaperView.themePackages) {
            InputStream wallpaperStream = null;
            BufferedOutputStream out = null;
            FileOutputStream fileOutputStream = null;
            try {
                // Flag 2 is Context.CONTEXT_IGNORE_SECURITY, which allows loading another
                // package's resources into this process.
                Resources res = mineWallpaperView.activity.createPackageContext(model.themePackageName, 2).getResources();
                // The package's "theme_wallpaper" string holds a drawable name; a missing string
                // or drawable (id 0) skips the package, and the finally block still runs.
                int anotherId = res.getIdentifier("theme_wallpaper", "string", model.themePackageName);
                if (anotherId <= 0) {
                    continue;
                }
                String wallpaperId = res.getString(anotherId);
                int wallpaperId2 = res.getIdentifier(wallpaperId, "drawable", model.themePackageName);
                if (wallpaperId2 <= 0) {
                    continue;
                }
                wallpaperStream = res.openRawResource(wallpaperId2);
                fileOutputStream = new FileOutputStream(new File(model.imgFilePath));
                out = new BufferedOutputStream(fileOutputStream);
                // Both loops copy one byte at a time: the first while at least 1024 bytes are
                // reported available, the second until read returns -1, so together they write the
                // whole resource to imgFilePath.
                while (wallpaperStream.available() >= 1024) {
                    out.write(wallpaperStream.read());
                }
                int read;
                while ((read = wallpaperStream.read()) != -1) {
                    out.write(read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including continue, so each opened stream is
                // closed through the quiet helpers.
                app.util.WallpaperUtils.closeInputQuietly(wallpaperStream);
                app.util.WallpaperUtils.closeOutputQuietly(out);
                app.util.WallpaperUtils.closeOutputQuietly(fileOutputStream);
            }
        }
    }

    @Override
    protected final void onDestroy() {
        // The receiver is already null once it has fired and unregistered itself; the check
        // prevents a second unregister, which would throw IllegalArgumentException.
        if (themeReceiver != null) {
            activity.unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }
}
