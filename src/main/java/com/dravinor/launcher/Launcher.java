/*
 * The home-screen activity. onCreate takes the device profile, model and icon cache from
 * LauncherAppState and builds the views and the widget host. It then starts the model loader,
 * which calls back into bindScreens, bindItems, bindAllApplications and finishBindingItems to fill
 * the pages and the dock. Clicks go through onClick to folders, function shortcuts, the dock-app
 * chooser or startActivitySafely. Long presses start drags or open the overview, and mState
 * records which mode is shown. The activity also drives live effects, the Live2D and pet overlays,
 * widgets from the system picker, a broadcast receiver for theme and wallpaper events, and the
 * first-run guide chain.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.allapps.MultiSelect;
import com.dravinor.launcher.allapps.PinAppHelper;
import com.dravinor.launcher.allapps.PredictAppHelper;
import com.dravinor.launcher.dragndrop.DragController;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.folder.Folder;
import com.dravinor.launcher.folder.FolderIcon;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.model.ModelWriter;
import com.dravinor.launcher.pageindicators.PageIndicator;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.util.ComponentKey;
import com.welrovan.live2dndk.Live2dSurfaceView;
import com.welrovan.live2dndk.pet.PetsSurfaceView;

import com.dravinor.launcher.fingerslideanim.FingerSlideAnimView;
import com.dravinor.launcher.fingerslideanim.MagicFingerItemHelper;
import com.dravinor.launcher.views.EffectContainerView;
import com.lib.liveeffect.LiveEffectGLSurfaceView;
import com.lib.liveeffect.LiveEffectSurfaceView;

import java.util.ArrayList;

import app.effect.EffectItem;
import app.effect.ThemeRegistry;

/**
 * The home screen: the workspace pages and the dock on the drag layer, filled with the items the
 * model loads. Tapping an icon starts its app; a long press starts dragging it.
 */
public class Launcher extends Hilt_Launcher implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks, LiveEffectSurfaceView.IconLocationListener {

    /**
     * Values of mState. Only showOverviewMode, showWorkspace, showAppsView and
     * enterSpringLoadedDragMode set it, and exitSpringLoadedDragModeDelayed returns it to normal.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_APPS = 1;
    public static final int STATE_SPRING_LOADED = 2;
    public static final int STATE_OVERVIEW = 3;

    /**
     * Host id given to LauncherAppWidgetHost; widget ids already allocated belong to this host id.
     */
    public static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request codes matched in onActivityResult.
     */
    public static final int REQUEST_PICK_APPWIDGET = 9;
    public static final int REQUEST_ADD_APPS_TO_FOLDER = 19;
    /** The unlock pattern before the hidden apps, as the settings entry asks for it (1101). */
    static final int REQUEST_UNLOCK_HIDDEN_APPS = 1101;
    /** The extra that the widget picker hands back with one of the launcher's own widgets. */
    static final String EXTRA_CUSTOM_WIDGET = "custom_widget";

    /** The launcher's own preferences file. */
    public static final String LAUNCHER_PREFS = "launcher.pref.launcher.prefs";

    /**
     * Static flags shared with the wallpaper-change flow; loadAndChangeWallpaper resets them
     * before each change.
     */
    public static boolean hasChangedWallpaper;
    public static boolean flagClickChangeWallpaper;
    public static boolean flagClickChangeWallpaperAndHasChanged;
    public static Boolean mNeedRestart = Boolean.FALSE;
    public static boolean mNeedChangeThemeBeforeRecreate;
    public static boolean isClickSetDefaultDesktopButton;
    public static boolean isNavigationBar;

    public InsettableFrameLayout mLauncherRootView;
    public DragLayer mDragLayer;
    public Workspace mWorkspace;
    public HotseatCellLayout mHotseat;
    public PageIndicator mPageIndicator;
    public AllAppsContainerView mAppsView;
    public com.dravinor.launcher.allapps.AllAppsTransitionController mAllAppsController;
    public View mOverviewPanel;
    public View mEffectButton;
    public View mSettingView;
    public View mPrimeTipsView;
    /** A widget that asked for a permission; it is tapped again once the permission is granted. */
    public View mPermissionReqBaseView;
    public DragController mDragController;
    /** Hosts the widgets on the home screen. */
    public LauncherAppWidgetHost mAppWidgetHost;
    public LauncherModel mModel;
    public IconCache mIconCache;
    /** Filled by the application component (Hilt). */
    public com.chatlib.gptmobile.data.repository.SettingRepository settingRepository;
    /** Counts app starts for the drawer's most-used and recent lists; keeps the drawer's pinned apps. */
    public PredictAppHelper mPredictAppHelper;
    public PinAppHelper mPinAppHelper;
    /** Lifts an icon slightly while it has the key focus. */
    public final View.OnFocusChangeListener mFocusHandler = (v, hasFocus) -> {
        float scale = hasFocus ? 1.1f : 1f;
        v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    };
    /** The Live2D assistant and the pet drawn over the home screen, when shown. */
    public Live2dSurfaceView live2dSurfaceView;
    public PetsSurfaceView petsSurfaceView;
    /** The drawer view that is selecting several apps, while it is. */
    public MultiSelect multiSelect;
    public int mState = STATE_NORMAL;
    /**
     * True until the first onResume, and true again after each onPause.
     */
    public boolean mPaused = true;
    public boolean mIsDefaultLauncher;
    private com.dravinor.launcher.keydownmanager.KeyDownManager mKeyDownManager;
    public boolean isFromRenmeRia;
    public boolean isRefreshingCalendarIcon;
    private SharedPreferences mSharedPrefs;
    private View mChayeLoadingLayout;
    /** The launcher shown now, for the static helpers that read its dock. */
    private static java.lang.ref.WeakReference<Launcher> sLauncher = new java.lang.ref.WeakReference<>(null);
    /**
     * Posts work onto the main thread, as onRequestIconLocation, the overview focus and the
     * delayed spring-loaded exit do.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The launcher that a view's context belongs to. */
    public static Launcher getLauncher(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around a view's context, until
        // it finds the activity. An application or service context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        // The profile matches the orientation at creation time. setupViews sizes the dock, the
        // indicator and the workspace padding from it, so it must be set before setupViews runs.
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModel = app.getModel();
        mIconCache = app.getIconCache();
        mSharedPrefs = getSharedPreferences(LAUNCHER_PREFS, MODE_PRIVATE);
        mDragController = new DragController(this);
        // The widget host starts listening before any widget is bound, so bound widgets receive
        // updates; onDestroy stops it.
        mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();
        // Published for the static dock helpers getDockIcons and getDockFolderIcons.
        sLauncher = new java.lang.ref.WeakReference<>(this);

        // setContentView must come first, because setupViews and showFirstRunWelcome look up views
        // in this layout.
        setContentView(R.layout.launcher);
        setupViews();
        showFirstRunWelcome();
        // Created after the views are set up. startActivitySafely uses mPredictAppHelper, so this
        // must be set before any app is launched.
        mPredictAppHelper = new PredictAppHelper(this);
        mPinAppHelper = new PinAppHelper(this);

        // The model gets this activity as its callbacks before loading starts, so its bind calls
        // reach the views set up above.
        mModel.initialize(this);
        mModel.startLoader();
    }

    private void setupViews() {
        mLauncherRootView = findViewById(R.id.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mPageIndicator = findViewById(R.id.page_indicator);
        mAppsView = findViewById(R.id.apps_view);
        mAllAppsController = new com.dravinor.launcher.allapps.AllAppsTransitionController(this);
        mOverviewPanel = findViewById(R.id.overview_panel);

        mDragLayer.setup(mDragController);
        // One row of numHotseatIcons cells; bindItems widens it if a saved dock item sits beyond
        // that.
        mHotseat.setGridSize(mDeviceProfile.inv.numHotseatIcons, 1);
        FrameLayout.LayoutParams hotseatLp = (FrameLayout.LayoutParams) mHotseat.getLayoutParams();
        hotseatLp.height = mDeviceProfile.hotseatBarHeightPx;
        FrameLayout.LayoutParams indicatorLp = (FrameLayout.LayoutParams) ((View) mPageIndicator).getLayoutParams();
        indicatorLp.height = mDeviceProfile.pageIndicatorHeightPx;
        // The indicator sits directly above the dock, because its bottom margin equals the dock's
        // height.
        indicatorLp.bottomMargin = mDeviceProfile.hotseatBarHeightPx;
        android.graphics.Rect padding = mDeviceProfile.getTotalWorkspacePadding();
        mWorkspace.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // The workspace listens for its own long clicks and clicks, so gestures on empty space
        // reach onLongClick and onClick.
        mWorkspace.setup(this, mHotseat, mDragController);
        mWorkspace.setPageIndicator(mPageIndicator);
        mWorkspace.setOnLongClickListener(this);
        mWorkspace.setOnClickListener(this);

        findViewById(R.id.wallpaper_button).setOnClickListener(new WallpaperButtonClickListener(this));
        findViewById(R.id.theme_button).setOnClickListener(new ThemeButtonClickListener(this));
        findViewById(R.id.widget_button).setOnClickListener(new AddWidgetButtonClickListener(this));
        findViewById(R.id.settings_button).setOnClickListener(new SettingsButtonClickListener(this));
        findViewById(R.id.home_button).setOnClickListener(new HomePageButtonClickListener(this));
        mEffectButton = findViewById(R.id.effect_button);
        mEffectButton.setOnClickListener(new EffectButtonClickListener(this));
        // setupLiveEffects must run after mWorkspace is set up, because it adds a scroll listener
        // and a page-change listener to it.
        setupLiveEffects();
        registerLauncherReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The view is cleared before it is tapped again, so a later result can't replay an older
        // request. Only the first permission's grant counts.
        View requester = mPermissionReqBaseView;
        mPermissionReqBaseView = null;
        if (requester != null && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            requester.callOnClick();
        }
    }

    /** The home key while the launcher shows: closes what is open over the pages and goes to the home page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a home intent is handled; any other intent is left to super.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            mDragController.cancelDrag();
            AbstractFloatingView.closeAllOpenViews(this);
            // Home from the overview or the drawer returns to the plain workspace. Home on the
            // plain workspace snaps to the saved home page.
            if (mState != STATE_NORMAL) {
                showWorkspace();
            } else {
                mWorkspace.snapToPage(mWorkspace.getHomePageScreenIndex());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // The status bar, dock background and blur are applied again on every resume, so settings
        // changed in other screens show on return.
        applyStatusBarSettings();
        applyDockBackground();
        mWorkspace.applyWallpaperBlur();
        mLiveEffectView.onResume();
        mLiveEffectSurfaceView.resumeEffects();
        // The overlays exist only while they are shown, so each one is checked for null.
        if (live2dSurfaceView != null) {
            live2dSurfaceView.onResume();
        }
        if (petsSurfaceView != null) {
            petsSurfaceView.onResume();
        }
    }

    /** The theme settings' status bar: transparent or black, its icons dark only over a transparent bar. */
    private void applyStatusBarSettings() {
        // The bar is transparent by default; dark icons are off by default.
        boolean transparent = SettingsProvider.getBooleanCustomDefault(this, "pref_desktop_transparent_notification_bar", true);
        boolean darkIcons = SettingsProvider.getBooleanCustomDefault(this, "pref_desktop_dark_icons", false);
        getWindow().setStatusBarColor(transparent ? android.graphics.Color.TRANSPARENT : android.graphics.Color.BLACK);
        View decor = getWindow().getDecorView();
        // The light-status-bar bit is cleared first, then set only for a transparent bar with dark
        // icons. All other visibility flags are kept.
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(transparent && darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /** The dock's background as the dock background settings store it (alpha is kept as a transparency percentage). */
    private void applyDockBackground() {
        // With the dock background disabled, the dock has no background at all.
        if (!SettingsProvider.getBoolean(this, R.bool.default_dock_background_enable, "ui_dock_background_enable")) {
            mHotseat.setBackground(null);
            return;
        }
        // The setting is a transparency percentage, converted to alpha. The default 80 gives
        // (100-80)/100*255 = 51, 33 gives 170 after truncation, 0 gives 255 (opaque) and 100 gives
        // 0.
        int alpha = (int) ((float) (100 - SettingsProvider.getIntCustomDefault(this, 80, "ui_dock_background_alpha")) / 100 * 255);
        mHotseat.setBackground(new com.dravinor.launcher.setting.dock.DockShapeDrawable(this,
                SettingsProvider.getInt(this, R.integer.default_dock_background_shape, "ui_dock_background_shape"),
                SettingsProvider.getInt(this, R.color.default_dock_background_color, "ui_dock_background_color"), alpha,
                SettingsProvider.getBoolean(this, R.bool.default_dock_navigation_bar_bg_enable, "ui_dock_navigation_bar_bg_enable")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        mLiveEffectView.onPause();
        mLiveEffectSurfaceView.pauseEffects();
        // A drag can't continue once the activity is paused, so it is cancelled here.
        mDragController.cancelDrag();
        if (live2dSurfaceView != null) {
            live2dSurfaceView.onPause();
        }
        if (petsSurfaceView != null) {
            petsSurfaceView.onPause();
        }
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public HotseatCellLayout getHotseat() {
        return mHotseat;
    }

    public PredictAppHelper getPredictHelper() {
        return mPredictAppHelper;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

    public ModelWriter getModelWriter() {
        return mModel.getWriter(false);
    }

    /** The dock, or the page with the screen id. */
    public CellLayout getCellLayout(long container, long screenId) {
        // For the dock the screen id is ignored; any other container is looked up by screen id
        // alone.
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            return mHotseat;
        }
        return mWorkspace.getScreenWithId(screenId);
    }

    // ---- binding

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        // Binding starts from empty pages and an empty dock, so binding twice doesn't duplicate
        // views.
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.removeAllViewsInLayout();
        for (long id : orderedScreenIds) {
            mWorkspace.insertNewWorkspaceScreen(id);
        }
    }

    /** Adds a view for each item in the cell it names, on its page or in the dock. */
    @Override
    public void bindItems(ArrayList<ItemInfo> items, boolean forceAnimateIcons) {
        for (ItemInfo item : items) {
            // Widgets take their own path. Item types other than shortcuts and folders are
            // skipped.
            if (item instanceof LauncherAppWidgetInfo) {
                bindAppWidget((LauncherAppWidgetInfo) item);
                continue;
            }
            if (!(item instanceof ShortcutInfo) && !(item instanceof FolderInfo)) {
                continue;
            }
            // A saved dock item beyond the current column count widens the dock to fit it: cellX 5
            // in a 5-column dock grows the dock to 6 columns in one row.
            if (item.container == ItemInfo.CONTAINER_HOTSEAT && item.cellX >= mHotseat.getCountX()) {
                mHotseat.setGridSize(item.cellX + 1, 1);
            }
            View view = item instanceof FolderInfo
                    ? FolderIcon.fromInfo(this, mWorkspace, (FolderInfo) item)
                    : createShortcut((ShortcutInfo) item);
            mWorkspace.addInScreen(view, item);
            // When asked, new icons start transparent and fade in over 300 ms, as they do for
            // addItemInLocation.
            if (forceAnimateIcons) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(300).start();
            }
        }
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        // When the layout has no drawer view, the app list is ignored.
        if (mAppsView != null) {
            mAppsView.setApps(apps);
        }
    }

    @Override
    public void finishBindingItems() {
        // Once binding is done, the workspace shows the saved home page.
        mWorkspace.setCurrentPage(mWorkspace.getHomePageScreenIndex());
        mWorkspace.applyWallpaperBlur();
    }

    public View createShortcut(ShortcutInfo info) {
        // The text size is scaled from the view's own default: 36 px with an iconTextSizeScale of
        // 0.9 becomes 32.4 px.
        BubbleTextView view = new BubbleTextView(this);
        view.applyFromShortcutInfo(info);
        view.updateIconScale(mDeviceProfile.iconSizeScale);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * mDeviceProfile.iconTextSizeScale);
        view.setOnFocusChangeListener(mFocusHandler);
        return view;
    }

    /** Adds the item to the home screen at the cell given and saves it. */
    public void addItemInLocation(ItemInfo info, long screenId, int cellX, int cellY) {
        // The item is written to the database first, then shown through the same bindItems path as
        // loaded items, so it gets the same view setup.
        getModelWriter().addItemToDatabase(info, ItemInfo.CONTAINER_DESKTOP, screenId, cellX, cellY);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        bindItems(items, true);
    }

    /** Opens the folder of the icon over the home screen. */
    public void openFolder(FolderIcon icon) {
        // Only one floating view is open at a time, so any others close before the folder opens.
        AbstractFloatingView.closeAllOpenViews(this);
        Folder folder = new Folder(this, null);
        folder.bind(icon.mInfo, icon);
        // The icon keeps a reference to its open folder, so setFolderApps can rebind that folder.
        icon.mFolder = folder;
        folder.animateOpen();
    }

    /** A new empty folder in the cell given, saved. */
    public FolderIcon addFolder(CellLayout layout, String title, long container, long screenId, int cellX, int cellY) {
        FolderInfo info = new FolderInfo();
        info.title = title;
        // addInScreen places the icon according to the container and cell stored in the info.
        getModelWriter().addItemToDatabase(info, container, screenId, cellX, cellY);
        FolderIcon icon = FolderIcon.fromInfo(this, layout, info);
        mWorkspace.addInScreen(icon, info);
        return icon;
    }

    /** The "System folder" function: a folder of the preinstalled apps at the cell given. */
    public void addSystemFolderInLocation(long screenId, int cellX, int cellY) {
        CellLayout layout = mWorkspace.getScreenWithId(screenId);
        FolderIcon icon = addFolder(layout, getString(R.string.system_folder), ItemInfo.CONTAINER_DESKTOP,
                screenId, cellX, cellY);
        // Each preinstalled app gets a shortcut saved with the folder's id as its container and
        // the current content count as its cellX. This makes the positions 0, 1, 2… follow the
        // order of mBgAllAppsList.
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            try {
                // FLAG_SYSTEM marks apps on the system image, including system apps that have been
                // updated.
                if ((getPackageManager().getApplicationInfo(app.componentName.getPackageName(), 0).flags
                        & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                    ShortcutInfo item = app.makeShortcut();
                    getModelWriter().addItemToDatabase(item, icon.mInfo.id, 0, icon.mInfo.contents.size(), 0);
                    icon.mInfo.add(item, false);
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
                // Uninstalled meanwhile: left out.
            }
        }
    }

    /** Takes the item's view off the home screen, and the item out of the database if asked. */
    public boolean removeItem(View v, ItemInfo itemInfo, boolean deleteFromDb) {
        // Icons sit in a CellLayout's ShortcutAndWidgetContainer, so the grandparent is the
        // CellLayout. A view anywhere else is not detached here.
        if (v != null && v.getParent() != null && v.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) v.getParent().getParent()).removeViewInLayout(v);
        }
        if (deleteFromDb) {
            // Only system widgets hold a host widget id that needs freeing; the launcher's own
            // widgets don't.
            if (itemInfo instanceof LauncherAppWidgetInfo && !((LauncherAppWidgetInfo) itemInfo).isCustomWidget()) {
                new DeleteAppWidgetIdTask(mAppWidgetHost, (LauncherAppWidgetInfo) itemInfo).execute();
            }
            getModelWriter().deleteItemFromDatabase(itemInfo);
        }
        // Always reports success, whether or not the view was found in a CellLayout.
        return true;
    }

    /**
     * Applies an icon edit (the "_editinfo_action" broadcast): the new title and icon of the item
     * with the id given, or of the app named when the edit applies to every icon of it.
     */
    public void refreshBubbleTextView(Intent intent) {
        // An id of -1 means the edit targets every icon of the component rather than one item.
        final long id = intent.getLongExtra("icon_id", -1);
        final String title = intent.getStringExtra("icon_title");
        final Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        final ComponentName cn = intent.getParcelableExtra("component_name");
        mWorkspace.mapOverItems((view, info) -> {
            // An item matches by its own id or, when no id was sent, by its target component.
            // Every item is visited, because the operator always returns false.
            boolean match = info != null && (info.id == id
                    || (id == -1 && cn != null && cn.equals(info.getTargetComponent())));
            if (match && info instanceof ShortcutInfo && view instanceof BubbleTextView) {
                ShortcutInfo shortcut = (ShortcutInfo) info;
                // A missing or empty title keeps the current title, and a missing bitmap keeps the
                // current icon.
                if (title != null && !title.isEmpty()) {
                    shortcut.title = title;
                }
                if (icon != null) {
                    shortcut.iconBitmap = icon;
                }
                ((BubbleTextView) view).applyFromShortcutInfo(shortcut);
                getModelWriter().updateItemInDatabase(shortcut);
            }
            return false;
        });
    }

    /** Puts each workspace icon's title and icon again from the icon cache, as after a theme change. */
    public void refreshLauncherIconByTheme() {
        mWorkspace.mapOverItems((view, info) -> {
            // Only app shortcuts are refreshed; folders and other shortcut types keep their icons.
            if (info instanceof ShortcutInfo && info.itemType == ItemInfo.ITEM_TYPE_APPLICATION
                    && view instanceof BubbleTextView) {
                mIconCache.getTitleAndIcon(info, false);
                ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) info);
            }
            return false;
        });
    }

    /** Dark labels for a light wallpaper. */
    public void changeToLightMode(boolean animate) {
        setIconLabelColor(0xFF212121, false);
    }

    /** White labels with a shadow for a dark wallpaper. */
    public void changeToDarkMode(boolean animate) {
        // White labels get a shadow: radius 4, 1 px down, in translucent black. Dark labels use
        // radius 0, which removes the shadow.
        setIconLabelColor(0xFFFFFFFF, true);
    }

    private void setIconLabelColor(int color, boolean shadow) {
        mWorkspace.mapOverItems((view, info) -> {
            // Only items on desktop pages are recoloured; dock items keep their label colour.
            if (view instanceof BubbleTextView && info != null && info.container == ItemInfo.CONTAINER_DESKTOP) {
                ((BubbleTextView) view).setTextColor(color);
                ((BubbleTextView) view).setShadowLayer(shadow ? 4f : 0f, 0f, 1f, shadow ? 0xAA000000 : 0);
            }
            return false;
        });
    }

    /** Follows the wallpaper's colours: the page indicator takes the palette's colour. */
    public void changeTheme(Palette palette) {
        mPageIndicator.updateColor();
        if (palette != null) {
            // The dominant colour of the palette, or white when the palette has none.
            mPageIndicator.setNewColorAndRefresh(palette.getDominantColor(0xFFFFFFFF));
        }
    }

    /** A dimmed layer with a spinner over the home screen while an interstitial ad loads. */
    public void showChayeLoadingLayout() {
        // The layer is built once and reused. It is clickable, so touches don't reach the home
        // screen beneath it.
        if (mChayeLoadingLayout == null) {
            FrameLayout layer = new FrameLayout(this);
            layer.setBackgroundColor(0x99000000);
            layer.setClickable(true);
            layer.addView(new android.widget.ProgressBar(this), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
            mChayeLoadingLayout = layer;
        }
        // Added only when it is not already attached, so repeated calls don't add it twice.
        if (mChayeLoadingLayout.getParent() == null) {
            mLauncherRootView.addView(mChayeLoadingLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeChayeLoadingLayout() {
        if (mChayeLoadingLayout != null && mChayeLoadingLayout.getParent() != null) {
            mLauncherRootView.removeView(mChayeLoadingLayout);
        }
    }

    public void hidePrimeTips() {
        if (mPrimeTipsView != null) {
            mPrimeTipsView.setVisibility(View.GONE);
        }
    }

    /** The handle that opens the drawer. */
    public void setAllAppsButton(ImageView allAppsButton) {
        if (allAppsButton != null) {
            // A null button is ignored.
            allAppsButton.setOnClickListener(v -> showAppsView());
        }
    }

    public void showAppsView() {
        // The drawer stays closed when the application disables it.
        if (mAppsView != null && !LauncherApplication.DISABLE_ALL_APPS) {
            mAppsView.setVisibility(View.VISIBLE);
            mState = STATE_APPS;
        }
    }

    public void addLive2dSurfaceView() {
        if (live2dSurfaceView == null) {
            live2dSurfaceView = new Live2dSurfaceView(this);
            // Index 1 puts the overlay above the drag layer's first child and under the rest.
            mDragLayer.addView(live2dSurfaceView, 1, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeLive2dSurfaceView() {
        if (live2dSurfaceView != null) {
            // Paused before removal so its rendering stops.
            live2dSurfaceView.onPause();
            mDragLayer.removeView(live2dSurfaceView);
            live2dSurfaceView = null;
        }
    }

    public void addPetSurfaceView() {
        if (petsSurfaceView == null) {
            petsSurfaceView = new PetsSurfaceView(this);
            mDragLayer.addView(petsSurfaceView, 1, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void removePetSurfaceView() {
        if (petsSurfaceView != null) {
            petsSurfaceView.onPause();
            mDragLayer.removeView(petsSurfaceView);
            petsSurfaceView = null;
        }
    }

    /** Picks apps to add to the folder, in the app picker of its container. */
    public void requestAddAppsToFolder(FolderInfo info) {
        // The folder's current apps go to the picker as preselected component-and-user keys.
        ArrayList<ComponentKey> apps = new ArrayList<>();
        for (ShortcutInfo item : info.contents) {
            if (item.getTargetComponent() != null) {
                apps.add(new ComponentKey(item.getTargetComponent(), item.user));
            }
        }
        // appSelType carries the folder's container cast to int: -100 for the desktop and -101 for
        // the dock.
        Intent intent = new Intent().setClassName(this, "com.dravinor.launcher.folder.AppsSelectActivity")
                .putExtra("intent_start_type", 202)
                .putParcelableArrayListExtra("apps", apps)
                .putExtra("appSelType", (int) info.container)
                .putExtra("appDrawerFolderId", info.id)
                .putExtra("screen_length_extra", mWorkspace.getChildCount())
                .putExtra("screen_index_extra", mWorkspace.getCurrentPage());
        startActivityForResult(intent, REQUEST_ADD_APPS_TO_FOLDER);
    }

    /** The app picker's answer for a folder: the ticked apps are added to it and the others taken out, saved. */
    private void setFolderApps(long folderId, ArrayList<ComponentKey> apps) {
        FolderIcon icon = mWorkspace.getFolderIconForId(folderId);
        if (icon == null || apps == null) {
            return;
        }
        // Loops over a copy, because remove changes contents. apps.remove both checks whether an
        // app is still ticked and strikes it off, so afterwards apps holds only the newly ticked
        // apps. With contents {A,B} and picks {B,C}, A is removed and only C is added.
        for (ShortcutInfo item : new ArrayList<>(icon.mInfo.contents)) {
            ComponentName cn = item.getTargetComponent();
            if (cn != null && !apps.remove(new ComponentKey(cn, item.user))) {
                icon.mInfo.remove(item, false);
                getModelWriter().deleteItemFromDatabase(item);
            }
        }
        // New apps are added in drawer-list order, and only if they are still installed.
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            if (apps.contains(new ComponentKey(app.componentName, app.user))) {
                icon.addItem(app.makeShortcut(), false);
            }
        }
        // An open folder is rebound so it shows the new contents.
        if (icon.mFolder != null) {
            icon.mFolder.bind(icon.mInfo, icon);
        }
    }

    /** A folder menu's "folder style": picks the folder preview (pref_folder_preview). */
    public static void showFolderStyleSelectDialog(Launcher launcher) {
        String[] values = launcher.getResources().getStringArray(R.array.settings_folder_preview_values);
        String current = android.preference.PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_folder_preview", "Square");
        // A stored value missing from the list gives index -1, which leaves no choice checked.
        new android.app.AlertDialog.Builder(launcher)
                .setTitle(R.string.settings_title_ui_desktop_folder_style)
                .setSingleChoiceItems(R.array.settings_folder_preview_entries,
                        java.util.Arrays.asList(values).indexOf(current), (dialog, which) -> {
                            // The chosen value is stored, not its label.
                            SettingsProvider.putString(launcher, "pref_folder_preview", values[which]);
                            dialog.dismiss();
                        })
                .show();
    }

    /** The drawer category of the icon whose popup opened last: "merge similar apps" puts its apps in one folder. */
    private String getSimilarCategory() {
        // The first drawer category whose list contains the popup's component wins.
        ComponentName cn = mPopupItem == null ? null : mPopupItem.getTargetComponent();
        if (mAppsView != null && cn != null) {
            for (java.util.Map.Entry<String, ArrayList<AppInfo>> e : mAppsView.mAllItemMap.entrySet()) {
                for (AppInfo app : e.getValue()) {
                    if (cn.equals(app.componentName)) {
                        return e.getKey();
                    }
                }
            }
        }
        return null;
    }

    public String getSimilarFolderName() {
        String category = getSimilarCategory();
        return category == null ? "" : com.dravinor.launcher.allapps.DrawerCategoryUtil.getDrawerCateTitle(this, category);
    }

    public java.util.List<AppInfo> getSimilarAppInfos() {
        String category = getSimilarCategory();
        // Returned as a copy, so callers can't change the drawer's map.
        return category == null ? new ArrayList<>() : new ArrayList<>(mAppsView.mAllItemMap.get(category));
    }

    /** Takes the hidden apps ("pref_hide_apps") out of the list. */
    public static void hideAndPfolderAppIfNeeds(Context context, ArrayList<AppInfo> apps) {
        String hidden = SettingsProvider.getHideAppsPkg(context);
        if (android.text.TextUtils.isEmpty(hidden)) {
            return;
        }
        // Hidden packages are stored in one string separated by ';': "a.b;c.d" hides both
        // packages.
        java.util.HashSet<String> packages = new java.util.HashSet<>(java.util.Arrays.asList(hidden.split(";")));
        apps.removeIf(app -> app != null && app.componentName != null
                && packages.contains(app.componentName.getPackageName()));
    }

    /** Takes the apps already picked out of the list. */
    public static void folderSelectAppIfNeeds(ArrayList<AppInfo> apps, ArrayList<ComponentKey> selected) {
        // Matched by component and user, so the same app in another profile stays in the list.
        apps.removeIf(app -> app != null && selected.contains(new ComponentKey(app.componentName, app.user)));
    }

    /** The icons of the dock by cell, of the launcher shown now. */
    public static java.util.Map<Integer, android.graphics.drawable.Drawable> getDockIcons() {
        // A TreeMap, so icons come out ordered by dock cell.
        java.util.TreeMap<Integer, android.graphics.drawable.Drawable> icons = new java.util.TreeMap<>();
        Launcher launcher = sLauncher.get();
        if (launcher != null) {
            ShortcutAndWidgetContainer dock = launcher.mHotseat.getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                View v = dock.getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                if (v instanceof BubbleTextView) {
                    icons.put(lp.cellX, ((BubbleTextView) v).getIcon());
                }
            }
        }
        return icons;
    }

    /** Which dock cells hold a folder. */
    public static java.util.Map<Integer, Boolean> getDockFolderIcons() {
        java.util.TreeMap<Integer, Boolean> folders = new java.util.TreeMap<>();
        Launcher launcher = sLauncher.get();
        if (launcher != null) {
            ShortcutAndWidgetContainer dock = launcher.mHotseat.getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                View v = dock.getChildAt(i);
                // Every dock child gets an entry, with false for anything that isn't a folder.
                folders.put(((CellLayout.LayoutParams) v.getLayoutParams()).cellX, v.getTag() instanceof FolderInfo);
            }
        }
        return folders;
    }

    /** Starts the app of a drawer icon. */
    public void startAppShortcutOrInfoActivity(View v) {
        Object tag = v.getTag();
        if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
            startActivitySafely(v, ((ItemInfo) tag).getIntent(), (ItemInfo) tag);
        }
    }

    // ---- clicks and drags

    @Override
    public void onClick(View v) {
        // A tap on empty workspace space.
        if (v == mWorkspace) {
            onClickEmptyCell();
            return;
        }
        Object tag = v.getTag();
        if (v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
            return;
        }
        // Checked before launching, so a tap on an app that is no longer installed offers cleanup
        // instead of failing.
        if (tag instanceof ShortcutInfo && isAbandoned((ShortcutInfo) tag)) {
            showAbandonedDialog(v, ((ShortcutInfo) tag).getTargetComponent().getPackageName());
            return;
        }
        if (tag instanceof ShortcutInfo || tag instanceof AppInfo) {
            Intent intent = ((ItemInfo) tag).getIntent();
            // The order is the effects panel, then function shortcuts, then the dock chooser; the
            // intent is started only if none of them takes the tap.
            if (isEffectPanelIntent(intent)) {
                showEffectPanel();
            } else if (openFunctionShortcut(v, intent) || showDockAppChooser(v, tag)) {
                return;
            } else if (intent != null) {
                startActivitySafely(v, intent, (ItemInfo) tag);
            }
        }
    }

    /** An app icon whose app is no longer installed, as when its install was given up. */
    private boolean isAbandoned(ShortcutInfo info) {
        ComponentName cn = info.getTargetComponent();
        if (info.itemType != ItemInfo.ITEM_TYPE_APPLICATION || cn == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when the package or the activity no longer exists.
            getPackageManager().getActivityInfo(cn, 0);
            return false;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Offers to remove the icons of an app that is not installed, or to look for the app in the store. */
    private void showAbandonedDialog(View v, String packageName) {
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.abandoned_promises_title)
                .setMessage(R.string.abandoned_promise_explanation)
                .setPositiveButton(R.string.abandoned_search, new OpenStorePageClickListener(v, this, packageName))
                .setNeutralButton(R.string.abandoned_clean_this, new RemoveAbandonedPromiseClickListener(this, packageName))
                .create().show();
    }

    /**
     * The function shortcuts (FunctionSelectActivity's, com.dravinor.launcher://HOST/) open what the
     * same function opens elsewhere in the launcher; the tool box has no screen in the tree.
     */
    private boolean openFunctionShortcut(View v, Intent intent) {
        // Only intents whose scheme is the launcher's own package name count, so an outside URI
        // with the same host isn't taken over.
        String host = intent != null && intent.getData() != null && getPackageName().equals(intent.getScheme())
                ? intent.getData().getHost() : null;
        if ("shortcut_launcher_setting".equals(host)) {
            onClickSettingsButton(v);
        } else if ("shortcut_theme".equals(host)) {
            onClickThemeButton(v);
        } else if ("live_wallpaper".equals(host)) {
            onClickWallpaperPicker(v);
        } else if ("launcher_all_apps".equals(host)) {
            showAppsView();
        } else if ("parallax_wallpaper".equals(host)) {
            // The broadcast is limited to this package.
            sendBroadcast(new Intent("open_wallpaper3d").setPackage(getPackageName()));
        } else if ("launcher_assistant".equals(host)) {
            startScreen(v, "com.dravinor.launcher.assistant.AssistantSettingActivity");
        } else {
            return false;
        }
        return true;
    }

    /** DockAppChooserClickListener's names and keys of the dock's kinds, in LauncherModel.DOCK_INTENTS' order. */
    private static final String[] DOCK_URIS = {"apps_call", "apps_sms", "apps_browser", "apps_camera"};
    private static final String[] DOCK_KEYS = {"default_dialer_cn", "default_sms_cn", "default_browser_cn", "default_camera_cn"};

    /**
     * A dock app of a kind that several installed apps handle, with no default saved for it: a list
     * of those apps, whose pick (DockAppChooserClickListener) becomes the default and is started.
     */
    private boolean showDockAppChooser(View v, Object tag) {
        if (!(tag instanceof ShortcutInfo) || ((ShortcutInfo) tag).container != ItemInfo.CONTAINER_HOTSEAT
                || ((ShortcutInfo) tag).getTargetComponent() == null) {
            return false;
        }
        ShortcutInfo info = (ShortcutInfo) tag;
        // For each dock kind, collects the first launcher app of every package that handles the
        // kind's intent, and checks whether the tapped icon's package is one of them.
        for (int i = 0; i < LauncherModel.DOCK_INTENTS.length; i++) {
            ArrayList<AppInfo> handlers = new ArrayList<>();
            boolean ofKind = false;
            for (android.content.pm.ResolveInfo ri : getPackageManager().queryIntentActivities(LauncherModel.DOCK_INTENTS[i],
                    android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)) {
                ofKind |= ri.activityInfo.packageName.equals(info.getTargetComponent().getPackageName());
                mModel.addFirstAppOf(ri.activityInfo.packageName, handlers);
            }
            if (!ofKind) {
                continue;
            }
            // No chooser when only one app handles the kind or a default is already saved.
            // Returning false lets onClick start the icon's own intent.
            if (handlers.size() < 2 || !app.sort.IconThemeManager.getDefaultDockCN(this, DOCK_KEYS[i]).isEmpty()) {
                return false;
            }
            CharSequence[] titles = new CharSequence[handlers.size()];
            for (int j = 0; j < titles.length; j++) {
                titles[j] = handlers.get(j).title;
            }
            new android.app.AlertDialog.Builder(this).setItems(titles, new DockAppChooserClickListener(this, handlers,
                    mModel.mBgAllAppsList.data, DOCK_URIS[i], info, (BubbleTextView) v)).create().show();
            return true;
        }
        return false;
    }

    /** Opens the app's page in the store. */
    static void openStorePage(View v, Launcher launcher, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        launcher.startActivitySafely(v, market, null);
    }

    /** Starts the activity; a missing or forbidden one shows a message instead of failing. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        // NEW_TASK is added to the caller's own intent object, so each launch starts in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            // Only successful starts are counted for the drawer's predictions.
            mPredictAppHelper.insertClick(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isDraggingEnabled()) {
            return false;
        }
        // Icons and widgets sit in a ShortcutAndWidgetContainer. A long press on one leaves the
        // overview first, then starts dragging it.
        if (v.getParent() instanceof ShortcutAndWidgetContainer) {
            if (mState == STATE_OVERVIEW) {
                showWorkspace();
            }
            mWorkspace.startDrag(v);
            return true;
        }
        // A long press on empty workspace opens the overview, but only from the normal state.
        if (v == mWorkspace && mState == STATE_NORMAL) {
            showOverviewMode(true);
            return true;
        }
        return false;
    }

    private ItemInfo mPopupItem;

    /**
     * The popup of a home-screen icon (a long press not followed by a drag): edit the icon
     * (FolderClickHandler) or merge similar apps into a folder at its cell (FolderActionListener).
     */
    public void showIconPopup(View v) {
        ItemInfo info = (ItemInfo) v.getTag();
        // Kept for getSimilarCategory, which the merge action reads after the popup is shown.
        mPopupItem = info;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        android.graphics.Rect anchor = new android.graphics.Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
        // Action ids 1 and 2 match the items added below.
        com.dravinor.launcher.popup.QuickAction popup = new com.dravinor.launcher.popup.QuickAction(this, v, anchor, mDragLayer, action -> {
            if (action == 1) {
                new com.dravinor.launcher.folder.FolderClickHandler(1, this, info).onClick(v);
            } else if (action == 2) {
                new com.dravinor.launcher.folder.FolderActionListener(1, this, info).onClick(v);
            }
        });
        popup.setItemNum(2);
        popup.addItem(1, R.drawable.ic_popup_edit_icon, R.string.popup_edit_icon);
        popup.addItem(2, R.drawable.ic_popup_merge_similar_apps, R.string.popup_merge_similar_apps);
        popup.show();
    }

    /** In the overview, a tap on an empty cell offers the launcher's functions to put there. */
    private void onClickEmptyCell() {
        int[] cell = new int[2];
        // Only acts in the overview, and only when the last touch hit an empty cell;
        // getLastTouchedEmptyCell then fills cell with its x and y.
        if (mState != STATE_OVERVIEW || !mWorkspace.getLastTouchedEmptyCell(cell)) {
            return;
        }
        // The target cell is passed through static fields of FunctionSelectActivity. getNextPage
        // is the page the workspace is settling on, which can differ from the current page during
        // a scroll.
        FunctionSelectActivity.mScreenId = mWorkspace.getIdForScreen((CellLayout) mWorkspace.getChildAt(mWorkspace.getNextPage()));
        FunctionSelectActivity.mCellX = cell[0];
        FunctionSelectActivity.mCellY = cell[1];
        startActivity(new Intent(this, FunctionSelectActivity.class));
    }

    // ---- overview panel

    /** Shrinks the pages and shows the panel of wallpaper, theme, widget, settings, home page and effect buttons. */
    public void showOverviewMode(boolean requestButtonFocus) {
        mState = STATE_OVERVIEW;
        // The pages shrink to 80% over 200 ms, and showWorkspace scales them back.
        mWorkspace.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).start();
        mOverviewPanel.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.INVISIBLE);
        // Focus is requested in a later message, after the panel has become visible.
        mHandler.post(new OverviewPanelFocusRunnable(this, requestButtonFocus));
    }

    /** Back to the plain home screen from the overview panel or the drawer. */
    public void showWorkspace() {
        mState = STATE_NORMAL;
        mWorkspace.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        mOverviewPanel.setVisibility(View.GONE);
        mHotseat.setVisibility(View.VISIBLE);
        if (mAppsView != null) {
            mAppsView.setVisibility(View.INVISIBLE);
        }
    }

    private void startScreen(View v, String className) {
        startActivitySafely(v, new Intent().setClassName(this, className), null);
    }

    public void onClickWallpaperPicker(View v) {
        startScreen(v, "com.welrovan.theme.store.WallpaperTabActivity");
    }

    public void onClickThemeButton(View v) {
        startScreen(v, "com.welrovan.theme.store.ThemeTabActivity");
    }

    /**
     * Asks the system to pick a widget for a newly allocated widget id; the launcher's own widgets
     * are listed beside the apps' widgets, each naming its class in the extra picked with it.
     */
    public void onClickAddWidgetButton(View v) {
        // The id is allocated before the picker opens, so a system widget can be bound to it.
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<>();
        ArrayList<Bundle> customExtras = new ArrayList<>();
        for (LauncherAppWidgetProviderInfo info : LauncherAppWidgetHost.getCustomWidgets(this)) {
            customInfo.add(info);
            Bundle extras = new Bundle();
            // The class name lets onActivityResult find which of the launcher's widgets was
            // picked.
            extras.putString(EXTRA_CUSTOM_WIDGET, info.provider.getClassName());
            customExtras.add(extras);
        }
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo)
                .putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
        try {
            startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** The picked widget goes into the first free area of the page shown, in its cells. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNLOCK_HIDDEN_APPS && resultCode == RESULT_OK) {
            HideAppsShowActivity.startActivity(this);
            return;
        }
        if (requestCode == REQUEST_ADD_APPS_TO_FOLDER && resultCode == RESULT_OK && data != null) {
            setFolderApps(data.getLongExtra("appDrawerFolderId", -1), data.getParcelableArrayListExtra("apps"));
            return;
        }
        if (requestCode != REQUEST_PICK_APPWIDGET || data == null) {
            return;
        }
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String customWidget = data.getStringExtra(EXTRA_CUSTOM_WIDGET);
        LauncherAppWidgetProviderInfo info = null;
        // A launcher widget is found by class name among getCustomWidgets. Otherwise, the system
        // widget bound to the id is read.
        if (resultCode == RESULT_OK && customWidget != null) {
            for (LauncherAppWidgetProviderInfo custom : LauncherAppWidgetHost.getCustomWidgets(this)) {
                if (custom.provider.getClassName().equals(customWidget)) {
                    info = custom;
                }
            }
        } else if (resultCode == RESULT_OK && appWidgetId != -1) {
            AppWidgetProviderInfo appWidget = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
            if (appWidget != null) {
                info = new LauncherAppWidgetProviderInfo(this, appWidget);
            }
        }
        CellLayout screen = (CellLayout) mWorkspace.getChildAt(mWorkspace.getNextPage());
        int[] cell = new int[2];
        // No widget, no page or no free area: the id is freed and, if a widget was picked, the
        // out-of-space toast shows.
        if (info == null || screen == null || !screen.findCellForSpan(cell, info.spanX, info.spanY)) {
            if (info != null) {
                Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
            }
            if (appWidgetId != -1) {
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
            return;
        }
        if (info.isCustomWidget && appWidgetId != -1) {
            // The launcher's own widgets need no widget id.
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
        }
        // A plain ItemInfo carries only the place; completeAddAppWidget builds the saved widget
        // item from it.
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.container = ItemInfo.CONTAINER_DESKTOP;
        itemInfo.screenId = mWorkspace.getIdForScreen(screen);
        itemInfo.cellX = cell[0];
        itemInfo.cellY = cell[1];
        itemInfo.spanX = info.spanX;
        itemInfo.spanY = info.spanY;
        completeAddAppWidget(appWidgetId, itemInfo, null, info);
        showWorkspace();
    }

    /** Saves the widget at the item's place and shows it there. */
    public void completeAddAppWidget(int appWidgetId, ItemInfo itemInfo, AppWidgetHostView hostView,
            LauncherAppWidgetProviderInfo appWidgetInfo) {
        if (appWidgetInfo.isCustomWidget) {
            // All of the launcher's own widgets share one fixed id instead of an allocated one.
            appWidgetId = LauncherAppWidgetInfo.CUSTOM_WIDGET_ID;
        }
        LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId, appWidgetInfo.provider);
        launcherInfo.spanX = itemInfo.spanX;
        launcherInfo.spanY = itemInfo.spanY;
        launcherInfo.minSpanX = appWidgetInfo.minSpanX;
        launcherInfo.minSpanY = appWidgetInfo.minSpanY;
        launcherInfo.title = appWidgetInfo.label;
        // The widget is saved before its view exists. The host view is then created unless the
        // caller supplied one, and it is tagged with the item so clicks and drags can find it.
        getModelWriter().addItemToDatabase(launcherInfo, itemInfo.container, itemInfo.screenId, itemInfo.cellX, itemInfo.cellY);
        launcherInfo.hostView = hostView != null ? hostView : mAppWidgetHost.createView(this, appWidgetId, appWidgetInfo);
        launcherInfo.hostView.setTag(launcherInfo);
        mWorkspace.addInScreen(launcherInfo.hostView, launcherInfo);
    }

    /** A saved widget's view, from its provider: one of the launcher's own or an app's. */
    private void bindAppWidget(LauncherAppWidgetInfo item) {
        LauncherAppWidgetProviderInfo info = null;
        if (item.isCustomWidget()) {
            ArrayList<LauncherAppWidgetProviderInfo> customs = LauncherAppWidgetHost.getCustomWidgets(this);
            // The wallpaper changer, placed by LauncherBroadcastReceiver and not listed for adding, is bound too.
            customs.add(new LauncherAppWidgetProviderInfo(this,
                    new com.dravinor.launcher.widget.ChangerWallpaperWidget(this)));
            for (LauncherAppWidgetProviderInfo custom : customs) {
                // If two entries share a provider, the last match wins.
                if (custom.provider.equals(item.providerName)) {
                    info = custom;
                }
            }
        } else {
            AppWidgetProviderInfo appWidget = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
            if (appWidget != null) {
                info = new LauncherAppWidgetProviderInfo(this, appWidget);
            }
        }
        // A widget whose provider can't be found stays saved but is not shown.
        if (info == null) {
            return;
        }
        item.hostView = mAppWidgetHost.createView(this, item.appWidgetId, info);
        item.hostView.setTag(item);
        mWorkspace.addInScreen(item.hostView, item);
    }

    public void onClickSettingsButton(View v) {
        startScreen(v, "com.dravinor.launcher.setting.SettingsActivity");
    }

    /** Makes the page shown now the page the launcher opens on. */
    public void onClickHomePageButton(View v) {
        int page = mWorkspace.getNextPage();
        // Stored as a page index in the launcher's own preferences.
        mSharedPrefs.edit().putInt("pref_home_page_index", page).apply();
        mPageIndicator.setHomePageIndex(page);
        Toast.makeText(this, R.string.home_page_set, Toast.LENGTH_SHORT).show();
    }

    public void onClickEffectButton(View v) {
        showEffectPanel();
    }

    /** Icons can be dragged once the model has loaded, unless the desktop is locked. */
    public boolean isDraggingEnabled() {
        // Locking the desktop turns off every drag, and also the long press that opens the
        // overview, since onLongClick checks this first.
        return mModel.isModelLoaded()
                && !android.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_desktop_lock_desktop", false);
    }

    private DrawerSearchView mSearchView;

    /** Opens the drawer's search over the launcher, its bar revealed at the given height. */
    public void showSearchView(int cy) {
        // Only one search view exists at a time.
        if (mSearchView != null) {
            return;
        }
        mSearchView = new com.dravinor.launcher.allapps.search.AppSearchView(this, null);
        mDragLayer.addView(mSearchView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSearchView.setLauncher(this);
        mSearchView.postEnterAnimation(cy);
    }

    /** A letter typed while the drawer shows opens the drawer's search with it. */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        int unicodeChar = event.getUnicodeChar();
        // A printable, non-space character typed while the drawer is visible opens the search and
        // hands it the same key event, so the first letter isn't lost.
        if (mSearchView == null && isAppsViewVisible() && unicodeChar > 0 && !Character.isWhitespace(unicodeChar)) {
            showSearchView(mAppsView.getTop());
            return mSearchView.dispatchKeyEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Closes the search: with the collapse animation, or at once. */
    public void removeSearchView(boolean animate) {
        if (mSearchView == null) {
            return;
        }
        // With animation, mSearchView stays set until a later removeSearchView(false) clears it,
        // so showSearchView won't open a second search meanwhile.
        if (animate) {
            mSearchView.animateCollapse();
            return;
        }
        mSearchView.cancelAnimationsAndHide();
        mDragLayer.removeView(mSearchView);
        mSearchView = null;
    }

    public boolean isAppsViewVisible() {
        return mAppsView != null && mAppsView.getVisibility() == View.VISIBLE;
    }

    /** A drag from the drawer or a folder shows the home screen to drop on. */
    public void enterSpringLoadedDragMode() {
        if (mAppsView != null) {
            mAppsView.setVisibility(View.INVISIBLE);
        }
        mState = STATE_SPRING_LOADED;
    }

    public void exitSpringLoadedDragModeDelayed(boolean successfulDrop, int delay, Runnable onCompleteRunnable) {
        // Does nothing unless a spring-loaded drag is in progress.
        if (mState != STATE_SPRING_LOADED) {
            return;
        }
        // A failed drop returns to normal at once, and a successful one waits delay ms; the
        // completion runnable runs after the state changes.
        mHandler.postDelayed(() -> {
            mState = STATE_NORMAL;
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
        }, successfulDrop ? delay : 0);
    }

    @Override
    public void onBackPressed() {
        // Back undoes the topmost thing first: a drag, then the search, then floating views, then
        // the drawer or the overview. On the plain workspace it does nothing.
        if (mDragController.isDragging()) {
            mDragController.cancelDrag();
        } else if (mSearchView != null) {
            removeSearchView(true);
        } else if (AbstractFloatingView.getTopOpenView(this) != null) {
            AbstractFloatingView.closeAllOpenViews(this);
        } else if (isAppsViewVisible() || mState == STATE_OVERVIEW) {
            showWorkspace();
        }
    }

    // ---- live effects and the effects panel (part effects)

    public LiveEffectGLSurfaceView mLiveEffectView;
    public LiveEffectSurfaceView mLiveEffectSurfaceView;
    private EffectContainerView mEffectPanel;
    private FingerSlideAnimView mFingerAnimView;

    /** Draws the chosen magic-finger bubbles along the finger. */
    public FingerSlideAnimView getFingerAnimView() {
        return mFingerAnimView;
    }
    private void setupLiveEffects() {
        mLiveEffectView = findViewById(R.id.live_effect_gl_view);
        mLiveEffectSurfaceView = findViewById(R.id.live_effect_canvas_view);
        mLiveEffectSurfaceView.setIconLocationListener(this);
        mFingerAnimView = findViewById(R.id.finger_slide_anim_view);
        // The finger view follows page scrolls, and each settled page updates which effects show.
        mWorkspace.addScrollListener(mFingerAnimView);
        mWorkspace.setOnPageChangeListener((page, view) -> showEffectsOnPage(page));
        String finger = com.dravinor.launcher.setting.data.SettingData.getPrefMagicFingerPositionName(this);
        // The value "none" switches the magic finger off.
        if (!"none".equals(finger)) {
            mFingerAnimView.setResourceIDsWithAnim(MagicFingerItemHelper.getMagicFingerItemByName(finger), false);
            mFingerAnimView.setEnabled(true);
        } else {
            mFingerAnimView.setEnabled(false);
        }
        showSavedLiveEffects(this);
        mKeyDownManager = new com.dravinor.launcher.keydownmanager.KeyDownManager(this);
        // The key-down manager registers its own receiver, and onDestroy destroys it.
        mKeyDownManager.setOnKeyDownListener(new DefaultLauncherHomeKeyListener(this));
        mKeyDownManager.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mKeyDownManager.destroy();
        mAppWidgetHost.stopListening();
        unregisterReceiver(mReceiver);
        mLiveEffectView.release();
        mLiveEffectSurfaceView.release();
    }

    /** A saved effect changed (action_change_live_effect_item): the home screen shows the saved ones. */
    static void showSavedLiveEffects(Launcher launcher) {
        ArrayList<EffectItem> items = new ArrayList<>();
        // The three effects come from names stored under three preference keys, read as "none"
        // when unset.
        items.add(launcher.getLiveItem());
        items.add(launcher.getEdgeItem());
        items.add(launcher.getPhotoItem());
        launcher.changeLiveEffectItem(items);
    }

    private String effectName(String key) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString(key, "none");
    }

    public EffectItem getLiveItem() {
        return ThemeRegistry.findThemeByNameIn(effectName("pref_live_effect_name"), ThemeRegistry.getBaseThemes());
    }

    public EffectItem getEdgeItem() {
        return ThemeRegistry.findThemeByNameIn(effectName("pref_edge_effect_name"), ThemeRegistry.getMarqueeThemes());
    }

    public EffectItem getPhotoItem() {
        return ThemeRegistry.findThemeByNameIn(effectName("pref_photo_effect_name"), ThemeRegistry.getPictureThemes());
    }

    /** Shows the live, edge and photo effects over the home screen; GL and canvas ones each take theirs. */
    public void changeLiveEffectItem(ArrayList<EffectItem> items) {
        mLiveEffectView.setEffects(items);
        mLiveEffectSurfaceView.setEffects(items);
        showEffectsOnPage(mWorkspace.getCurrentPage());
    }

    /** The page the workspace settled on: each photo effect shows only on the page its settings chose. */
    private void showEffectsOnPage(int page) {
        int count = mWorkspace.getPageCount();
        // Both effect views get the page count, the page shown and the last page index: page 1 of
        // 4 pages gives (4, 1, 3).
        mLiveEffectView.setDimensions(count, page, count - 1);
        mLiveEffectSurfaceView.onColorChanged(count, page, count - 1);
    }

    /** The effects shortcut on the home screen, com.dravinor.launcher://launcher_magic_finger/. */
    private boolean isEffectPanelIntent(Intent intent) {
        // Only the host is checked, not the scheme.
        return intent != null && intent.getData() != null
                && "launcher_magic_finger".equals(intent.getData().getHost());
    }

    public void showEffectPanel() {
        // A panel that is still attached makes this call do nothing; a detached one is replaced by
        // a new view.
        if (mEffectPanel != null && mEffectPanel.getParent() != null) {
            return;
        }
        mEffectPanel = new EffectContainerView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        mDragLayer.addView(mEffectPanel, lp);
    }

    /** Touches reach the effects too, as ripples and taps. */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // The effects see every touch without consuming it; normal dispatch below still runs.
        if (mLiveEffectView != null) {
            mLiveEffectView.dispatchTouch(ev);
            mLiveEffectSurfaceView.onEffectTouch(ev);
            mFingerAnimView.handleTouchEvent(ev);
        }
        // The Live2D assistant's model takes them too: a tap plays its voice, two fingers move and scale it.
        if (live2dSurfaceView != null) {
            live2dSurfaceView.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The Bezier clock hands the points of its outline: the icons of the page shown line up along
     * them, spread over the whole outline.
     */
    public void onRequestIconLocation(ArrayList<android.graphics.PointF> points, boolean loop) {
        // The points are copied before posting, so the caller may reuse its list while the posted
        // work waits.
        final ArrayList<android.graphics.PointF> copy = new ArrayList<>(points);
        mHandler.post(() -> {
            View page = mWorkspace.getPageAt(mWorkspace.getCurrentPage());
            if (!(page instanceof CellLayout) || copy.isEmpty()) {
                return;
            }
            ShortcutAndWidgetContainer icons = ((CellLayout) page).getShortcutsAndWidgets();
            int count = icons.getChildCount();
            int[] at = new int[2];
            for (int i = 0; i < count; i++) {
                View icon = icons.getChildAt(i);
                // Icons are spread over the points by index: 4 icons on 100 points take points 0,
                // 25, 50 and 75.
                android.graphics.PointF p = copy.get(i * copy.size() / count);
                // The translation is reset before measuring, so getLocationOnScreen reports the
                // icon's untranslated position. The new translation then centres the icon on its
                // point.
                icon.setTranslationX(0);
                icon.setTranslationY(0);
                icon.getLocationOnScreen(at);
                icon.setTranslationX(p.x - at[0] - icon.getWidth() / 2f);
                icon.setTranslationY(p.y - at[1] - icon.getHeight() / 2f);
            }
        });
    }

    // ---- the launcher's broadcasts (LauncherBroadcastReceiver)

    private final LauncherBroadcastReceiver mReceiver = new LauncherBroadcastReceiver(this);
    /** Gmail's unread count for its badge. */
    public com.dravinor.launcher.popup.PopupDataProvider mPopupDataProvider;
    /** The live stickers of the applied DIY wallpaper, and the view that shows them. */
    public ArrayList imageObjectList;
    public LiveStickerView mStickerGLView;
    /** The 3D wallpaper drawn in the launcher, when one is. */
    public com.evmeria.store.view.PreviewGLSurfaceView mWallpaper3dPreview;

    private void registerLauncherReceiver() {
        mPopupDataProvider = new com.dravinor.launcher.popup.PopupDataProvider(this);
        android.content.IntentFilter filter = new android.content.IntentFilter();
        // Theme, wallpaper, kid-zone, unread, effect and drawer actions from the launcher's own
        // features, plus the system's locale, wallpaper, date and time changes, all go to one
        // receiver.
        String[] actions = {"com.dravinor.launcher.ACTION_APPLY_THEME",
                getPackageName() + ".action_apply_live_sticker_wallpaper", Intent.ACTION_LOCALE_CHANGED,
                "_editinfo_action", Intent.ACTION_WALLPAPER_CHANGED, "pie.launcher.pie.CHANGE_WALLPAPER_ACTION",
                "pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION", "pie.launcher.pie.CHANGE_WALLPAPER_FAILED_NETWORK",
                "launcher.pie.launcher.ACTION_KIDZONE_ACTIVITY", "launcher.pie.launcher.ACTION_KIDZONE_FINISH",
                "com.cool.kidszone.ACTION_TIMES_UP", "launcher.pie.launcher.ACTION_UNREAD_UPDATE_APP",
                "intent_add_shoutcut", "open_wallpaper3d", getPackageName() + ".refreshwallpaper1",
                Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED, "com.dravinor.launcher.user_got_prime_ACTION",
                "action_change_live_effect_item", "uri_change_wallpaper", "broadcast_change_live2d_model",
                "Launcher_Update_Drawer", "open_uide_wait_set_default_launcher_action"};
        for (String action : actions) {
            filter.addAction(action);
        }
        // From API 33 the receiver is registered as not exported. On earlier versions, the
        // package's own permission limits who can send to it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The live stickers of the DIY wallpaper applied last show again once the pages have their size.
        String stickerPath = prefs.PrefsHelper.getInstance(this).getString("diy_wallpaper_pref", "diy_live_sticker_path", "");
        if (!android.text.TextUtils.isEmpty(stickerPath)) {
            // Posted so that the root view has been laid out and has its width and height. A
            // failed load is only logged.
            mLauncherRootView.post(() -> {
                try {
                    imageObjectList = sticker.StickerLoader.loadStickers(this, mLauncherRootView.getWidth(),
                            mLauncherRootView.getHeight(), stickerPath);
                    showLiveSticker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /** Shows the live stickers that the DIY wallpaper's broadcast loaded, behind the pages. */
    public void showLiveSticker() {
        mStickerGLView = new LiveStickerView(this, imageObjectList);
        // Index 0 puts the stickers behind every other child of the root.
        mLauncherRootView.addView(mStickerGLView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** A theme was applied: the launcher leaves the overview panel or the drawer for its pages. */
    static void returnToWorkspace(Launcher launcher) {
        if (launcher.mState != STATE_NORMAL) {
            launcher.showWorkspace();
        }
    }

    /**
     * The kid zone's guide asks the system for the default home (open_uide_wait_set_default_launcher_action):
     * the launcher no longer takes itself for the default, so the home key checks again.
     */
    static void forgetDefaultLauncher(Launcher launcher) {
        launcher.mIsDefaultLauncher = false;
    }

    // ---- first run: terms, then the welcome pages (LoadingTermsCompleteListener and the *CompleteListener classes after it)

    /** On the first run the terms page covers the home screen; agreeing starts the welcome pages. */
    private void showFirstRunWelcome() {
        // Only on the first run; otherwise nothing is added.
        if (!com.dravinor.launcher.setting.data.SettingData.getIsFirstRunWelcome(this)) {
            return;
        }
        com.dravinor.launcher.welcomeguide.LauncherLoadingTermsView terms =
                (com.dravinor.launcher.welcomeguide.LauncherLoadingTermsView) getLayoutInflater()
                        .inflate(R.layout.launcher_loading_terms_view, mLauncherRootView, false);
        // The terms view is added last, so it lies over the home screen as the root's top child.
        mLauncherRootView.addView(terms);
        terms.setBrother(mDragLayer);
        terms.setLauncher(this);
        terms.mOnCompleteListener = new LoadingTermsCompleteListener(this);
    }

    /**
     * The default shortcuts are bound (AppUtil): until its button is pressed (HoldBackgroundClingDismissListener,
     * which then points the long-click cling at the settings shortcut), the hold-background cling.
     */
    public void showHoldBackgroundCling() {
        // Shown once: the flag defaults to true, and the dismiss listener clears it.
        if (!prefs.PrefsHelper.getInstance(this).getBoolean(prefs.PrefsHelper.getPrefsName(this),
                "pref_first_run_show_hold_background_cling", true)) {
            return;
        }
        com.dravinor.launcher.desktopguide.Cling cling = findViewById(R.id.hold_background_cling);
        cling.bringToFront();
        cling.setVisibility(View.VISIBLE);
        cling.updateTouchLocation(this, null);
        cling.findViewById(R.id.btn_i_know).setOnClickListener(new HoldBackgroundClingDismissListener(this, cling));
    }

    /**
     * HoldBackgroundClingDismissListener calls it first as the hold-background cling goes; no line of the tree tells
     * of more work for it than the preference and visibility that HoldBackgroundClingDismissListener sets itself.
     */
    static void access$202() {
    }

    /** The anime flavour, after its clings: the wallpaper recommendation page that its first run left out. */
    static void showWallpaperRecommendationAfterClings(Launcher launcher) {
        showWallpaperRecommendation(launcher);
    }

    /** After the terms: the wallpaper recommendation page. */
    static void showWallpaperRecommendation(Launcher launcher) {
        com.dravinor.launcher.wallpaperrecommendation.WallpaperRecommendationView view =
                (com.dravinor.launcher.wallpaperrecommendation.WallpaperRecommendationView) launcher.getLayoutInflater()
                        .inflate(R.layout.wallpaper_recommendation_view, launcher.mLauncherRootView, false);
        // Each first-run page is added over the home screen and gets a complete listener that
        // moves the guide to its next step.
        launcher.mLauncherRootView.addView(view);
        view.setBrother(launcher.mDragLayer);
        view.setLauncher(launcher);
        view.mOnCompleteListener = new WallpaperRecommendationCompleteListener(launcher);
    }

    /** The icon shape page, for the flavours that offer it after the wallpaper. */
    static void showThemeShapeSelect(Launcher launcher) {
        com.dravinor.launcher.welcomeguide.ThemeShapeSelectView view =
                (com.dravinor.launcher.welcomeguide.ThemeShapeSelectView) launcher.getLayoutInflater()
                        .inflate(R.layout.theme_shape_select_view, launcher.mLauncherRootView, false);
        launcher.mLauncherRootView.addView(view);
        view.setBrother(launcher.mDragLayer);
        view.setLauncher(launcher);
        view.mOnCompleteListener = new ThemeShapeSelectCompleteListener(launcher);
    }

    /** The default shortcuts, each saved at its own page and cell, then shown. */
    static void bindFavoriteShortcut(Launcher launcher) {
        com.dravinor.launcher.util.AppUtil.bindFavoriteShortcut(launcher);
    }

    // ---- change wallpaper (the change-wallpaper widget and its panel)

    /** Loads the next wallpaper of the list; the panel, when shown, is the one that loads. */
    private com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment mWallpaperChangeFragment;

    /** The change-wallpaper widget's tap: fetches the wallpaper list and applies the next one. */
    public void startLoadAndChangeWallpaper() {
        // Created on first use and reused, so cancelLoadAndChangeWallpaper can cancel its task.
        if (mWallpaperChangeFragment == null) {
            mWallpaperChangeFragment = new com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment();
        }
        loadAndChangeWallpaper(mWallpaperChangeFragment);
    }

    /** The panel's next button: the shown panel loads the next wallpaper. */
    public void startLoadAndChangeWallpaperByShowingFragment() {
        android.app.Fragment shown = getFragmentManager()
                .findFragmentByTag(com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment.TAG);
        if (shown instanceof com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment) {
            loadAndChangeWallpaper((com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment) shown);
        }
    }

    private void loadAndChangeWallpaper(com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment loader) {
        // LauncherBroadcastReceiver sets hasChangedWallpaper when the system reports the new wallpaper.
        hasChangedWallpaper = false;
        // Marks the change as started by a tap; cancelLoadAndChangeWallpaper clears this flag.
        flagClickChangeWallpaper = true;
        flagClickChangeWallpaperAndHasChanged = false;
        loader.checkOrRequestWallpaperUrl(this);
    }

    /** Gives up a change still loading (its picture is dropped when it arrives). */
    public void cancelLoadAndChangeWallpaper() {
        flagClickChangeWallpaper = false;
        // Both the widget's loader and a shown panel are cancelled, since either of them may be
        // loading.
        if (mWallpaperChangeFragment != null) {
            mWallpaperChangeFragment.cancelAsyncTask();
        }
        android.app.Fragment shown = getFragmentManager()
                .findFragmentByTag(com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment.TAG);
        if (shown instanceof com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment) {
            ((com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment) shown).cancelAsyncTask();
        }
    }

    /** Closes the change-wallpaper panel. */
    public void hideWallpaperChangeFragment() {
        android.app.Fragment shown = getFragmentManager()
                .findFragmentByTag(com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment.TAG);
        if (shown != null) {
            // commitAllowingStateLoss lets the panel close even after the activity's state has
            // been saved; the removal is then lost if that state is restored.
            getFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }
}
