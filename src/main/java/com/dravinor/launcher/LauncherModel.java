/*
 * Loads and places the home screen on one shared worker thread. startLoader queues loadAndBind.
 * That first reads the launcher activities into mBgAllAppsList, then reads the provider rows into
 * the static sBgDataModel, keeping app rows only if their component was just loaded, so the order
 * matters. It then fills free dock and page cells with apps not yet shown, and finally posts
 * snapshot copies to the registered callbacks on the main thread. The callbacks are held weakly,
 * and mLoaded turns true only when that post runs. Static helpers reach the same model to save
 * items or strip hidden packages.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.dravinor.launcher.LauncherSettings.Favorites;
import com.dravinor.launcher.model.BgDataModel;
import com.dravinor.launcher.model.ModelWriter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Loads, on its worker thread, the installed apps from the package manager and the saved home
 * screen from the launcher provider, places apps that are on neither the home screen nor the dock
 * into free cells, and hands the result to the launcher on the main thread.
 */
public class LauncherModel {

    /** Told of what the model loaded. */
    public interface Callbacks {
        void bindScreens(ArrayList<Long> orderedScreenIds);

        void bindItems(ArrayList<ItemInfo> items, boolean forceAnimateIcons);

        void bindAllApplications(ArrayList<AppInfo> apps);

        void finishBindingItems();
    }

    /** A piece of work run against the launcher's callbacks. */
    public interface CallbackTask {
        void execute(Callbacks callbacks);
    }

    /** The drawer categories an app belongs to, as saved in the provider. */
    public static class DrawerCategoryInfo {
        public ComponentName componentName;
        /**
         * Defaults to the user of the current process.
         */
        public android.os.UserHandle user = Process.myUserHandle();
        public final ArrayList<String> categoryList = new ArrayList<>();

        public DrawerCategoryInfo(ComponentName componentName) {
            this.componentName = componentName;
        }

        /** The categories joined by commas, as the provider's category column holds them. */
        public String tagsToString() {
            return TextUtils.join(",", categoryList);
        }

        @Override
        public String toString() {
            return "DrawerCategoryInfo(" + componentName + " " + tagsToString() + ")";
        }
    }

    /**
     * A single looper thread, started in the static block, runs all loading, so the model lists
     * are changed off the main thread and one task at a time.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    static {
        sWorkerThread.start();
    }

    public static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    public static final BgDataModel sBgDataModel = new BgDataModel();

    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final LauncherAppState mApp;
    private final IconCache mIconCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the model does not keep a destroyed launcher alive; it is null until
     * initialize is called, and then nothing is bound.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * Volatile because it is written by the caller of startLoader and by the main thread, and may
     * be read from any thread.
     */
    private volatile boolean mLoaded;

    LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
    }

    public static void runOnWorkerThread(Runnable r) {
        // Runs inline when already on the worker, so nested work keeps its order instead of
        // waiting behind tasks already queued.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /** Orders apps by title as the user's language sorts. */
    public static Comparator<AppInfo> getAppNameComparator() {
        // Uses a collator for the default locale; a null title compares as the empty string, so
        // untitled apps sort first.
        final Collator collator = Collator.getInstance();
        return (a, b) -> collator.compare(a.title == null ? "" : a.title.toString(),
                b.title == null ? "" : b.title.toString());
    }

    /** Saves the item's place and title. */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        new ModelWriter(context, sBgDataModel).updateItemInDatabase(item);
    }

    /**
     * Takes the apps of the hidden packages (each followed by ";") off the home screen, the dock
     * and the folders, and out of the database. The drawer takes the apps again, leaving out those
     * hidden now (pref_hide_apps, saved before this call), or none after a clear-all.
     */
    public static void removeShortcutByHideSystemWide(Context context, String hiddenPackages) {
        LauncherModel model = LauncherAppState.getInstance(context).getModel();
        Callbacks callbacks = model.mCallbacks == null ? null : model.mCallbacks.get();
        if (callbacks != null) {
            // Runs before the empty check, so the drawer is refreshed on every call; a copy is
            // passed so later changes to the list do not reach the bound drawer.
            callbacks.bindAllApplications(new ArrayList<>(model.mBgAllAppsList.data));
        }
        if (TextUtils.isEmpty(hiddenPackages)) {
            return;
        }
        // For example "com.a;com.b;" splits into com.a and com.b, because String.split drops the
        // trailing empty piece; the set also removes duplicates.
        HashSet<String> packages = new HashSet<>(java.util.Arrays.asList(hiddenPackages.split(";")));
        // Pending promise icons of those packages are cleared only when the callbacks are a
        // Launcher that has a workspace.
        if (callbacks instanceof Launcher && ((Launcher) callbacks).getWorkspace() != null) {
            for (String packageName : packages) {
                ((Launcher) callbacks).getWorkspace().removeAbandonedPromise(packageName, null);
            }
        }
        ModelWriter writer = model.getWriter(false);
        // Iterates over copies of the item list and of each folder's contents, so removing an item
        // does not disturb the loop.
        for (ItemInfo item : new ArrayList<>(sBgDataModel.workspaceItems)) {
            if (item instanceof FolderInfo) {
                for (ShortcutInfo inFolder : new ArrayList<>(((FolderInfo) item).contents)) {
                    if (inFolder.getTargetComponent() != null
                            && packages.contains(inFolder.getTargetComponent().getPackageName())) {
                        ((FolderInfo) item).remove(inFolder, false);
                        writer.deleteItemFromDatabase(inFolder);
                    }
                }
            } else if (item.getTargetComponent() != null
                    && packages.contains(item.getTargetComponent().getPackageName())) {
                writer.deleteItemFromDatabase(item);
            }
        }
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    public ModelWriter getWriter(boolean hasVerticalHotseat) {
        return new ModelWriter(mApp.getContext(), sBgDataModel);
    }

    public boolean isModelLoaded() {
        return mLoaded;
    }

    /** Loads on the worker and binds on the main thread. */
    public void startLoader() {
        // Cleared first, so isModelLoaded reports false for the whole reload until the bind post
        // sets it.
        mLoaded = false;
        runOnWorkerThread(this::loadAndBind);
    }

    private void loadAndBind() {
        // Order matters: loadWorkspace drops app rows missing from the app list, and placeNewApps
        // needs both results.
        loadAllApps();
        loadWorkspace();
        placeNewApps();
        // Snapshots are taken on the worker, so the main thread binds fixed lists even if the
        // worker changes the model afterwards; screen ids are sorted ascending so pages bind in id
        // order.
        final ArrayList<Long> screens = new ArrayList<>(sBgDataModel.workspaceScreens);
        Collections.sort(screens);
        final ArrayList<ItemInfo> items = new ArrayList<>(sBgDataModel.workspaceItems);
        final ArrayList<AppInfo> apps = new ArrayList<>(mBgAllAppsList.data);
        mMainHandler.post(() -> {
            Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
            // With no live callbacks nothing is bound, but the model is still marked loaded.
            if (callbacks != null) {
                callbacks.bindScreens(screens);
                callbacks.bindItems(items, false);
                callbacks.bindAllApplications(apps);
                callbacks.finishBindingItems();
            }
            mLoaded = true;
        });
    }

    /** Every activity the package manager lists as a launcher entry, except this launcher. */
    void loadAllApps() {
        Context context = mApp.getContext();
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // Skips this launcher's own activity by class name, so it never appears in the drawer
            // or on the home screen.
            if (cn.getClassName().equals(Launcher.class.getName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.componentName = cn;
            app.intent = AppInfo.makeLaunchIntent(cn);
            app.user = Process.myUserHandle();
            try {
                // The drawer's "newest" order reads it.
                app.firstInstallTime = pm.getPackageInfo(cn.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
                // Uninstalled meanwhile: sorts as oldest.
            }
            // Fills in the title and icon from the icon cache before sorting, because the sort
            // reads titles.
            mIconCache.getTitleAndIcon(app, false);
            apps.add(app);
        }
        Collections.sort(apps, getAppNameComparator());
        // The sorted list is swapped in under the list's lock, so a reader that also locks it sees
        // either the old or the new full set, never a half-filled one.
        synchronized (mBgAllAppsList) {
            mBgAllAppsList.clear();
            mBgAllAppsList.data.addAll(apps);
        }
    }

    /** The items saved in the provider, with the icon and title of each app. */
    void loadWorkspace() {
        // Cleared first, so a failed or null query leaves an empty home screen rather than stale
        // items.
        sBgDataModel.clear();
        ContentResolver cr = mApp.getContext().getContentResolver();
        Cursor c;
        try {
            c = cr.query(Favorites.CONTENT_URI, null, null, null, null);
        } catch (RuntimeException e) {
            c = null;
        }
        if (c == null) {
            return;
        }
        try {
            // A missing required column throws IllegalArgumentException, and the finally block
            // still closes the cursor; ICON is optional and gives -1 when absent.
            int idIndex = c.getColumnIndexOrThrow(Favorites._ID);
            int typeIndex = c.getColumnIndexOrThrow(Favorites.ITEM_TYPE);
            int intentIndex = c.getColumnIndexOrThrow(Favorites.INTENT);
            int titleIndex = c.getColumnIndexOrThrow(Favorites.TITLE);
            int containerIndex = c.getColumnIndexOrThrow(Favorites.CONTAINER);
            int screenIndex = c.getColumnIndexOrThrow(Favorites.SCREEN);
            int cellXIndex = c.getColumnIndexOrThrow(Favorites.CELLX);
            int cellYIndex = c.getColumnIndexOrThrow(Favorites.CELLY);
            int iconIndex = c.getColumnIndex(Favorites.ICON);
            // Folder members are held back because a folder's row may come after its items; they
            // are attached once every folder is known.
            ArrayList<ShortcutInfo> inFolders = new ArrayList<>();
            while (c.moveToNext()) {
                int itemType = c.getInt(typeIndex);
                if (itemType == ItemInfo.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    folder.id = c.getLong(idIndex);
                    folder.title = c.getString(titleIndex);
                    folder.container = c.getInt(containerIndex);
                    folder.screenId = c.getInt(screenIndex);
                    folder.cellX = c.getInt(cellXIndex);
                    folder.cellY = c.getInt(cellYIndex);
                    sBgDataModel.addItem(folder);
                    continue;
                }
                if (itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
                    Intent provider;
                    try {
                        // Rows whose intent text is missing (NullPointerException) or malformed
                        // are skipped.
                        provider = Intent.parseUri(c.getString(intentIndex), 0);
                    } catch (URISyntaxException | NullPointerException e) {
                        continue;
                    }
                    // The widget id comes from an extra in the stored intent, and is -1 when
                    // absent.
                    LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(
                            provider.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), provider.getComponent());
                    widget.id = c.getLong(idIndex);
                    widget.title = c.getString(titleIndex);
                    widget.container = c.getInt(containerIndex);
                    widget.screenId = c.getInt(screenIndex);
                    widget.cellX = c.getInt(cellXIndex);
                    widget.cellY = c.getInt(cellYIndex);
                    // Span columns are looked up per row and only for widgets; other items keep
                    // their default spans.
                    widget.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                    widget.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                    sBgDataModel.addItem(widget);
                    continue;
                }
                // Any other item type is ignored.
                if (itemType != ItemInfo.ITEM_TYPE_APPLICATION && itemType != ItemInfo.ITEM_TYPE_SHORTCUT) {
                    continue;
                }
                Intent intent;
                try {
                    intent = Intent.parseUri(c.getString(intentIndex), 0);
                } catch (URISyntaxException | NullPointerException e) {
                    continue;
                }
                ShortcutInfo info = new ShortcutInfo();
                info.id = c.getLong(idIndex);
                info.itemType = itemType;
                info.intent = intent;
                info.title = c.getString(titleIndex);
                info.container = c.getInt(containerIndex);
                info.screenId = c.getInt(screenIndex);
                info.cellX = c.getInt(cellXIndex);
                info.cellY = c.getInt(cellYIndex);
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    // An app that is no longer installed is dropped from the home screen.
                    if (intent.getComponent() == null || findApp(intent.getComponent()) == null) {
                        continue;
                    }
                    mIconCache.getTitleAndIcon(info, false);
                } else if (iconIndex >= 0 && !c.isNull(iconIndex)) {
                    byte[] icon = c.getBlob(iconIndex);
                    info.iconBitmap = android.graphics.BitmapFactory.decodeByteArray(icon, 0, icon.length);
                }
                // A positive container is read as the id of a folder, which is looked up in the
                // folders map below; other containers go straight into the model.
                if (info.container > 0) {
                    inFolders.add(info);
                } else {
                    sBgDataModel.addItem(info);
                }
            }
            // Items of a folder go into it by rank (their cellX in the folder).
            Collections.sort(inFolders, (a, b) -> Integer.compare(a.cellX, b.cellX));
            for (ShortcutInfo info : inFolders) {
                // Members whose folder was not loaded are dropped; because of the sort above,
                // items ranked 2, 0, 1 are added as 0, 1, 2.
                FolderInfo folder = BgDataModel.folders.get(info.container);
                if (folder != null) {
                    sBgDataModel.addItem(info);
                    folder.contents.add(info);
                }
            }
        } finally {
            c.close();
        }
    }

    private AppInfo findApp(ComponentName cn) {
        // Linear scan by exact component, run once per app row, so the cost grows with rows times
        // apps.
        for (AppInfo app : mBgAllAppsList.data) {
            if (app.componentName.equals(cn)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Puts each installed app that is on neither the home screen nor the dock into the first free
     * cell: on a first start the default dock apps (phone, messages, browser, camera) fill the
     * dock and the rest fill the pages in title order. Each placed app is saved.
     */
    void placeNewApps() {
        Context context = mApp.getContext();
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();
        // placed collects components already shown anywhere; hotseat and pages are occupancy grids
        // indexed [x][y].
        HashSet<ComponentName> placed = new HashSet<>();
        boolean[][] hotseat = new boolean[idp.numHotseatIcons][1];
        ArrayList<boolean[][]> pages = new ArrayList<>();
        ArrayList<Long> pageIds = new ArrayList<>();
        for (ItemInfo item : sBgDataModel.workspaceItems) {
            if (item.getTargetComponent() != null) {
                placed.add(item.getTargetComponent());
            }
            if (item instanceof FolderInfo) {
                for (ShortcutInfo inFolder : ((FolderInfo) item).contents) {
                    if (inFolder.getTargetComponent() != null) {
                        placed.add(inFolder.getTargetComponent());
                    }
                }
            }
            if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
                // Dock items mark the slot given by cellX; out-of-range slots are ignored.
                if (item.cellX >= 0 && item.cellX < hotseat.length) {
                    hotseat[item.cellX][0] = true;
                }
            } else {
                boolean[][] grid = gridFor(item.screenId, pages, pageIds, idp);
                // A zero span counts as one cell and cells beyond the grid are skipped, so a 2x2
                // widget at (3,0) on a 4-column grid marks only (3,0) and (3,1).
                for (int x = item.cellX; x < item.cellX + Math.max(1, item.spanX); x++) {
                    for (int y = item.cellY; y < item.cellY + Math.max(1, item.spanY); y++) {
                        if (x >= 0 && y >= 0 && x < idp.numColumns && y < idp.numRows) {
                            grid[x][y] = true;
                        }
                    }
                }
            }
        }
        // An empty workspace after loading is taken as a first start.
        boolean firstStart = sBgDataModel.workspaceItems.isEmpty();
        ModelWriter writer = getWriter(false);
        ArrayList<AppInfo> toPlace = new ArrayList<>();
        if (firstStart) {
            for (AppInfo dockApp : defaultDockApps(context)) {
                // Stops when the dock has no free slot; a default app that did not fit stays out
                // of placed, so it may still land on a page.
                int cellX = firstFree(hotseat);
                if (cellX < 0) {
                    break;
                }
                hotseat[cellX][0] = true;
                ShortcutInfo info = dockApp.makeShortcut();
                // The dock slot index is passed both as the screen id and as cellX, with cellY 0.
                writer.addItemToDatabase(info, ItemInfo.CONTAINER_HOTSEAT, cellX, cellX, 0);
                placed.add(dockApp.componentName);
            }
        }
        // Skips apps already on the home screen, in the dock, in a folder, or just put in the
        // dock; the rest keep title order.
        for (AppInfo app : mBgAllAppsList.data) {
            if (!placed.contains(app.componentName)) {
                toPlace.add(app);
            }
        }
        // After the first start, apps that came since go on the home screen only while the
        // desktop setting "add icon to home screen" is on (without a drawer, always).
        if (!firstStart && !LauncherApplication.DISABLE_ALL_APPS && !com.dravinor.launcher.setting.SettingsProvider
                .getBooleanCustomDefault(context, "pref_add_icon_to_home", true)) {
            toPlace.clear();
        }
        // Hidden apps stay off the home screen.
        Launcher.hideAndPfolderAppIfNeeds(context, toPlace);
        for (AppInfo app : toPlace) {
            long screenId = -1;
            int[] cell = null;
            // Scans pages in the order they were first seen; screenId is overwritten on each pass,
            // and because the loop stops once a cell is found, it ends as the page holding that
            // cell.
            for (int i = 0; i < pages.size() && cell == null; i++) {
                cell = findFree(pages.get(i));
                screenId = pageIds.get(i);
            }
            if (cell == null) {
                // When every page is full, a new page gets the highest id plus one: ids 0 and 3
                // both full give page 4, and with no pages at all it is page 0.
                screenId = pageIds.isEmpty() ? 0 : Collections.max(pageIds) + 1;
                boolean[][] grid = gridFor(screenId, pages, pageIds, idp);
                cell = findFree(grid);
            }
            // Marks the cell in the same grid array, so the next app sees it taken.
            gridFor(screenId, pages, pageIds, idp)[cell[0]][cell[1]] = true;
            writer.addItemToDatabase(app.makeShortcut(), ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        }
        // Ensures that at least page 0 exists for binding, even when nothing was placed.
        if (sBgDataModel.workspaceScreens.isEmpty()) {
            sBgDataModel.workspaceScreens.add(0L);
        }
    }

    private static boolean[][] gridFor(long screenId, ArrayList<boolean[][]> pages, ArrayList<Long> pageIds,
            InvariantDeviceProfile idp) {
        // Page grids are created on first use and the same array is returned afterwards, so
        // callers that mark it update pages.
        int index = pageIds.indexOf(screenId);
        if (index < 0) {
            pageIds.add(screenId);
            pages.add(new boolean[idp.numColumns][idp.numRows]);
            index = pageIds.size() - 1;
        }
        return pages.get(index);
    }

    /**
     * Returns the first free dock slot index, or -1 when all are taken.
     */
    private static int firstFree(boolean[][] row) {
        for (int x = 0; x < row.length; x++) {
            if (!row[x][0]) {
                return x;
            }
        }
        return -1;
    }

    /** The first free cell, row by row from the top. */
    static int[] findFree(boolean[][] grid) {
        // Grids are column-major, grid[x][y]; for a 4x5 grid with row 0 full and (0,1) free the
        // result is {0,1}, and null means the page is full.
        int columns = grid.length;
        int rows = columns == 0 ? 0 : grid[0].length;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (!grid[x][y]) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /** The dock's kinds: calls, messages, the web and the camera, in that order. */
    static final Intent[] DOCK_INTENTS = {
            new Intent(Intent.ACTION_DIAL),
            new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("sms:")),
            new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://")),
            new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)};

    /** The installed apps that handle calls, messages, the web and the camera, in that order. */
    private ArrayList<AppInfo> defaultDockApps(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> result = new ArrayList<>();
        for (Intent intent : DOCK_INTENTS) {
            // Only the activity that would handle the intent by default is used; intents that no
            // app handles are skipped, so the dock may get fewer than four apps.
            ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null || ri.activityInfo == null) {
                continue;
            }
            addFirstAppOf(ri.activityInfo.packageName, result);
        }
        return result;
    }

    /** Adds the first installed app of the package that the list does not hold yet. */
    void addFirstAppOf(String packageName, ArrayList<AppInfo> list) {
        // When one package handles two kinds, the second call takes its next launcher activity, or
        // adds nothing if it has no other; a package missing from the loaded apps adds nothing.
        for (AppInfo app : mBgAllAppsList.data) {
            if (app.componentName.getPackageName().equals(packageName) && !list.contains(app)) {
                list.add(app);
                return;
            }
        }
    }
}
