/*
 * Checks that values written through the settings screens reach the launcher: grid sizes, new-app
 * placement, status bar, wallpaper blur, dock background, search bar style, folder preview and
 * drawer grid. Each test drives the real SettingsActivity fragments, their dialogs or the dock and
 * search-style activities by clicking preferences and buttons. The launcher is then started,
 * paused and resumed, or rebuilt, so it reads the new values. Settings that are read once per
 * process are tested by clearing LauncherAppState's static INSTANCE through reflection before
 * starting a new launcher. The static sForceCheckIsDefaultLauncher flag is shared by every test,
 * so it is reset after each one.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.dravinor.launcher.qsb.SearchDrawable;
import com.dravinor.launcher.setting.SearchStyleActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.dock.DockBgSettingActivity;
import com.dravinor.launcher.setting.dock.DockShapeDrawable;
import com.dravinor.launcher.setting.pref.IconListPreference;
import com.dravinor.launcher.widget.SearchWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Values the settings screens write, as the home screen reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsOnHomeScreenTest {

    /**
     * The flag is static and outlives a single test in the same JVM, so clearing it stops one
     * test's value from leaking into the next.
     */
    @After
    public void forgetForcedDefaultCheck() {
        SettingsActivity.sForceCheckIsDefaultLauncher = false;
    }

    /** Opens the settings list and, unless null, the screen of the entry given. */
    private PreferenceFragmentCompat openSettings(String entry) {
        // Set before the activity is built, so it is already in effect while setup() runs the
        // activity's lifecycle.
        SettingsActivity.sForceCheckIsDefaultLauncher = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // The same string is later used as the fragment tag for lookups.
        intent.putExtra("fragment_title", "SETTINGS_FRAGMENT");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs pending main-looper work, such as fragment transactions, before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // After the entry's click, the tag is looked up again instead of reusing the first
        // fragment. The caller gets whatever fragment now holds it, and each test queries that
        // fragment for the sub-screen's keys.
        if (entry != null) {
            ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference(entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    /**
     * The tests treat a null result as the app having no icon on the home screen.
     */
    private static View onHomeScreen(Launcher launcher, String pkg) {
        return launcher.getWorkspace().mapOverItems((view, info) -> info != null
                && info.getTargetComponent() != null && pkg.equals(info.getTargetComponent().getPackageName()));
    }

    /**
     * Adds an activity labelled name and gives it a MAIN and LAUNCHER intent filter. The package
     * manager then reports it as a launchable app on the next model load.
     */
    private static void install(String name) {
        ComponentName cn = TestLauncherHost.componentOf(name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = name;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void gridPickerScalesHomeScreenIconsAndLabelsAfterRestart() throws Exception {
        PreferenceFragmentCompat settings = openSettings(null);
        settings.findPreference("ui_desktop_grid_layout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid picker is the most recently shown dialog. Rows are set to 10 and columns to 9,
        // and the asserts read them back as countY 10 and countX 9.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rows_picker)).setValue(10);
        ((NumberPicker) dialog.findViewById(R.id.cols_picker)).setValue(9);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new profile is made by the restarted process (the about screen's restart entry).
        java.lang.reflect.Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        // Nulling the private static singleton makes the next start build a new LauncherAppState,
        // so nothing cached by the old one is reused.
        instance.setAccessible(true);
        instance.set(null, null);
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        DeviceProfile dp = launcher.getDeviceProfile();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        assertEquals(9, page.getCountX());
        assertEquals(10, page.getCountY());
        // On this denser grid, icons shrink below full size and labels go to 80 percent.
        assertTrue(dp.iconSizeScale < 1f);
        assertEquals(0.8f, dp.iconTextSizeScale, 0.001f);
        BubbleTextView icon = (BubbleTextView) onHomeScreen(launcher, "com.example.notes");
        // The expected width is iconSizePx times the scale, truncated by the cast. For example, 96
        // px at scale 0.7 gives 67.2, which truncates to 67.
        assertEquals((int) (dp.iconSizePx * dp.iconSizeScale), icon.getIcon().getBounds().width());
        // A fresh BubbleTextView supplies the unscaled label size that the 0.8 factor is applied
        // to.
        assertEquals(new BubbleTextView(launcher).getTextSize() * 0.8f, icon.getTextSize(), 0.01f);
    }

    @Test
    public void newAppsGoOnTheHomeScreenOnlyWhileAddIconIsOn() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        install("Later");
        // Reloading the model after an install picks up the new app, and with the default setting
        // it gets a home screen icon.
        launcher.mModel.startLoader();
        TestLauncherHost.waitForModel(launcher);
        assertNotNull(onHomeScreen(launcher, "com.example.later"));

        // The switch on the desktop sub-screen starts checked, and one click turns it off before
        // the next install.
        TwoStatePreference addIcon = openSettings("desktop").findPreference("pref_add_icon_to_home");
        assertTrue(addIcon.isChecked());
        addIcon.performClick();
        assertFalse(addIcon.isChecked());
        install("Latest");
        launcher.mModel.startLoader();
        TestLauncherHost.waitForModel(launcher);
        // With the switch off, the newly installed app gets no icon, while the app placed earlier
        // keeps its own.
        assertNull(onHomeScreen(launcher, "com.example.latest"));
        assertNotNull(onHomeScreen(launcher, "com.example.later"));
    }

    @Test
    public void themeBarSettingsColourTheHomeScreenStatusBar() {
        TestLauncherHost.installApps();
        ActivityController<Launcher> controller = TestLauncherHost.startLauncher();
        View decor = controller.get().getWindow().getDecorView();
        // By default the light-status-bar flag is clear, meaning the icons are light.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        PreferenceFragmentCompat theme = openSettings("theme");
        TwoStatePreference darkIcons = theme.findPreference("pref_desktop_dark_icons");
        darkIcons.performClick();
        // The launcher is paused and resumed so it reads the changed settings on resume. The
        // asserts are made only after that.
        controller.pause().resume();
        // Dark icons set the light-status-bar flag, and the bar itself is transparent.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.TRANSPARENT, controller.get().getWindow().getStatusBarColor());

        // Turning the transparent bar off also turns the dark icons off.
        theme.findPreference("pref_desktop_transparent_notification_bar").performClick();
        assertFalse(darkIcons.isChecked());
        controller.pause().resume();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // With transparency off, the flag is cleared and the bar turns black.
        assertEquals(Color.BLACK, controller.get().getWindow().getStatusBarColor());
    }

    @Test
    @Config(shadows = app.effect.ThemeRendererTest.BitmapWallpaperManager.class)
    public void wallpaperBlurGivesEachPageItsBlurredSliceUntilScrollingIsTurnedOff() throws Exception {
        // A solid red wallpaper keeps the blurred slice red. Its centre pixel therefore passes red
        // above 150 and green below 50 whatever the blur radius.
        Bitmap wallpaper = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        android.app.WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        TestLauncherHost.installApps();
        ActivityController<Launcher> controller = TestLauncherHost.startLauncher();
        View page = controller.get().getWorkspace().getChildAt(0);
        // A page has no background until blur is turned on.
        assertNull(page.getBackground());

        PreferenceFragmentCompat desktop = openSettings("desktop");
        desktop.findPreference("pref_wallpaper_blur").performClick();
        controller.pause().resume();
        // With blur on, the page background must be a BitmapDrawable, or the cast throws.
        Bitmap slice = ((android.graphics.drawable.BitmapDrawable) page.getBackground()).getBitmap();
        int pixel = slice.getPixel(slice.getWidth() / 2, slice.getHeight() / 2);
        assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 50);

        // Turning wallpaper scrolling off also turns the blur off.
        desktop.findPreference("pref_wallpaper_scrolling").performClick();
        // After scrolling is turned off and the launcher resumes, the page background is removed
        // again.
        controller.pause().resume();
        assertNull(page.getBackground());
    }

    @Test
    public void dockBackgroundSettingDrawsBehindTheDock() {
        TestLauncherHost.installApps();
        ActivityController<Launcher> controller = TestLauncherHost.startLauncher();
        assertNull(controller.get().getHotseat().getBackground());

        // The dock settings activity is built fresh, its switch is toggled, and then it is paused
        // and stopped before the launcher resumes. Anything it stores when it leaves is therefore
        // in place when the launcher reads it.
        ActivityController<DockBgSettingActivity> dock = Robolectric.buildActivity(DockBgSettingActivity.class).setup();
        ((CompoundButton) dock.get().findViewById(R.id.fragment_app_dock_bg_enable_button)).setChecked(true);
        dock.pause().stop();
        controller.pause().resume();
        // Enabling the dock background gives the hotseat a DockShapeDrawable, and disabling it
        // removes the background.
        assertTrue(controller.get().getHotseat().getBackground() instanceof DockShapeDrawable);

        dock = Robolectric.buildActivity(DockBgSettingActivity.class).setup();
        ((CompoundButton) dock.get().findViewById(R.id.fragment_app_dock_bg_enable_button)).setChecked(false);
        dock.pause().stop();
        controller.pause().resume();
        assertNull(controller.get().getHotseat().getBackground());
    }

    /** Picks a colour in the dock colour dialog: a swatch (-1 for none), then OK. */
    private static void pickDockColor(DockBgSettingActivity dock, int swatch) {
        // Tapping the colour icon opens the dialog. This index path assumes the picker is the
        // content's first child, its child 1 holds the swatches and its child 4 is the OK button.
        // With swatch -1 no swatch is tapped, so OK confirms the colour the dialog opened on.
        dock.findViewById(R.id.fragment_app_dock_bg_color_icon).performClick();
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup picker = (android.view.ViewGroup) content.getChildAt(0);
        if (swatch >= 0) {
            ((android.view.ViewGroup) picker.getChildAt(1)).getChildAt(swatch).performClick();
        }
        picker.getChildAt(4).performClick();
    }

    @Test
    public void dockColorPickedBackToTheStoredOneIsSaved() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Reads the colour stored before any pick, falling back to the default resource colour.
        int stored = com.dravinor.launcher.setting.SettingsProvider.getInt(context, R.color.default_dock_background_color, "ui_dock_background_color");
        ActivityController<DockBgSettingActivity> dock = Robolectric.buildActivity(DockBgSettingActivity.class).setup();
        ((CompoundButton) dock.get().findViewById(R.id.fragment_app_dock_bg_enable_button)).setChecked(true);
        pickDockColor(dock.get(), 2); // red
        pickDockColor(dock.get(), -1); // the dialog opens on the stored colour
        dock.pause().stop();
        // Red is picked first, then the dialog is confirmed unchanged. The saved colour must still
        // equal the value read at the start, so the second confirm is stored rather than dropped.
        assertEquals(stored, com.dravinor.launcher.setting.SettingsProvider.getInt(context, R.color.default_dock_background_color, "ui_dock_background_color"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBarStyleIsTheHomeScreenSearchBarsBackground() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        PreferenceFragmentCompat desktop = openSettings("desktop");
        desktop.findPreference("pref_search_bar_style").performClick();
        Intent started;
        // Clicking the entry can start more than one activity, so started intents are skipped
        // until one for SearchStyleActivity is reached.
        do {
            started = shadowOf(desktop.getActivity()).getNextStartedActivity();
        } while (!SearchStyleActivity.class.getName().equals(started.getComponent().getClassName()));
        // Building from that intent hands the style activity the same extras the settings screen
        // sent.
        ActivityController<SearchStyleActivity> style = Robolectric.buildActivity(SearchStyleActivity.class, started).setup();
        // The sixth style is the one with no bar drawn behind the search field.
        ((android.widget.RadioGroup) style.get().findViewById(R.id.bg_style6).getParent()).check(R.id.bg_style6);
        // The style activity is paused, so it has gone through leaving before the search bar is
        // added.
        style.pause();

        // The search bar picked from the add-widget screen.
        launcher.getWorkspace().performLongClick();
        launcher.findViewById(R.id.widget_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        java.util.ArrayList<android.appwidget.AppWidgetProviderInfo> custom = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO);
        java.util.ArrayList<android.os.Bundle> extras = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS);
        // The custom info and custom extras lists are read as parallel, so the index of
        // SearchWidget in one picks its extras in the other.
        int search = 0;
        while (!custom.get(search).provider.getClassName().equals(SearchWidget.class.getName())) {
            search++;
        }
        // Delivers a result as if the user had picked the search bar. It carries that entry's
        // extras and the widget id the launcher put in its request, or -1 if the request had none.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtras(extras.get(search))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        // The first workspace item with LauncherAppWidgetInfo is the added widget's host view, and
        // its first child is the bar.
        View bar = ((android.view.ViewGroup) launcher.getWorkspace().mapOverItems((view, info) -> info instanceof LauncherAppWidgetInfo)).getChildAt(0);

        assertTrue(bar.getBackground() instanceof SearchDrawable);
        Bitmap drawn = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        bar.getBackground().setBounds(0, 0, 200, 40);
        bar.getBackground().draw(new Canvas(drawn));
        // The centre of a 200x40 render is transparent because the chosen style draws no bar
        // behind the field.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(100, 20));
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleFolderPreviewDrawsRoundFolderTiles() {
        IconListPreference preview = openSettings("desktop").findPreference("pref_folder_preview");
        // What the list dialog does with a picked entry.
        if (preview.callChangeListener("Circle")) {
            preview.setValue("Circle");
        }
        TestLauncherHost.installApps();
        // The launcher starts only after the value is set, so its folder icons are built with the
        // circle preview.
        Launcher launcher = TestLauncherHost.startLauncher().get();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Adds a folder at cell 3,4 on the first page and returns its icon view.
        com.dravinor.launcher.folder.FolderIcon folder = launcher.addFolder(page, "Tools", ItemInfo.CONTAINER_DESKTOP,
                launcher.getWorkspace().getIdForScreen(page), 3, 4);
        // The probes scale with the icon. For a 96 px icon, the corner sample is at (9,9) and the
        // centre sample at (48,48).
        int size = launcher.getDeviceProfile().iconSizePx;
        folder.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * size, View.MeasureSpec.EXACTLY));
        // The folder is laid out one icon wide and two icons tall, and the tile sits in the top
        // square that the probes sample.
        folder.layout(0, 0, size, 2 * size);
        Bitmap drawn = Bitmap.createBitmap(size, 2 * size, Bitmap.Config.ARGB_8888);
        folder.draw(new Canvas(drawn));
        // Near the tile's corner: inside a rounded square, outside the circle.
        assertEquals(0, Color.alpha(drawn.getPixel(size / 10, size / 10)));
        assertTrue(Color.alpha(drawn.getPixel(size / 2, size / 2)) > 0);
    }
    @Test
    public void drawerGridPickerScalesTheDrawersIconsAfterRestart() throws Exception {
        // The portrait drawer grid picker is set to 12 rows and 12 columns and confirmed.
        openSettings("drawer").findPreference("ui_drawer_portrait_grid").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rowNumberPicker)).setValue(12);
        ((NumberPicker) dialog.findViewById(R.id.colNumberPicker)).setValue(12);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed picker stores a drawer icon scale, which must be below 1 for so dense a
        // grid.
        float scale = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getFloat("ui_drawer_icon_scale", 1f);
        assertTrue(scale < 1f);

        // Same singleton reset as in the home-screen grid test, so a new LauncherAppState is
        // built.
        java.lang.reflect.Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The horizontal drawer style is stored before the launcher starts, which gives a paged
        // drawer whose pages are CellLayouts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ui_drawer_style", "horizontal").commit();
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        launcher.showAppsView();
        // Advances the main looper clock by 200 ms, so delayed work after opening the drawer runs
        // before its pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        CellLayout page = (CellLayout) launcher.getAppsView().mAppsCustomizePagedView.getPageAt(0);
        BubbleTextView icon = (BubbleTextView) page.getShortcutsAndWidgets().getChildAt(0);
        // The icon width is iconSizePx times the stored scale, truncated by the cast.
        assertEquals((int) (launcher.getDeviceProfile().iconSizePx * scale), icon.getIcon().getBounds().width());
        // A 12x12 grid takes the labels down to 70%.
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 12 * 0.7f,
                launcher.getResources().getDisplayMetrics()), icon.getTextSize(), 0.5f);
    }
}
