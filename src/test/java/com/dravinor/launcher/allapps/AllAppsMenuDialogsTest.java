/*
 * Opens the drawer menu's dialogs the way the menu does and reads them back. openMenu shows
 * AllAppsMenu over a bare activity and forwards a click carrying a menu item id. lists finds and
 * lays out every RecyclerView in the latest dialog, and titles reads each row's title. A pick is
 * checked through SettingsProvider, and two tests check its effect on a real launcher's drawer by
 * reusing AllAppsContainerViewTest.startLauncher and titles.
 */
package com.dravinor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.DrawerCategorySettingActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The drawer menu's dialogs open with their entries, and a pick stores what the drawer reads. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsMenuDialogsTest {

    private static AllAppsMenu openMenu(Activity host, int itemId) {
        View anchor = new View(host);
        // The anchor has to be in the activity's window for the popup to show against it.
        host.setContentView(anchor);
        AllAppsMenu menu = new AllAppsMenu(host);
        menu.showPopupWindow(anchor);
        // onClick gets a new view that carries only the item id, so the menu has to act on the id
        // alone.
        View item = new View(host);
        item.setId(itemId);
        menu.onClick(item);
        // Runs the work the click posted, so the dialog is showing on return.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Searches depth-first; a RecyclerView is collected without searching inside it.
     */
    private static void findLists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<RecyclerView> lists(Dialog dialog) {
        List<RecyclerView> out = new ArrayList<>();
        findLists(dialog.getWindow().getDecorView(), out);
        for (RecyclerView list : out) {
            // An exact 800 px width and up to 2000 px of height, so every row of these short lists
            // is laid out as a child.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 800, list.getMeasuredHeight());
        }
        return out;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void styleDialogStoresTheDirectionAndSortModeTheDrawerReads() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openMenu(host, R.id.drawer_style);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<RecyclerView> lists = lists(dialog);
        // The first list is the drawer direction and the second is the sort mode.
        assertEquals(2, lists.size());
        assertEquals(List.of("Horizontal", "Vertical"), titles(lists.get(0)));
        assertEquals(View.VISIBLE, lists.get(0).getChildAt(0).findViewById(R.id.icon).getVisibility());
        assertEquals(List.of("By name", "Most used", "Newest installed"), titles(lists.get(1)));

        // Picks Horizontal and Most used; OK then confirms both and closes the dialog.
        lists.get(0).getChildAt(0).performClick();
        lists.get(1).getChildAt(1).performClick();
        dialog.findViewById(R.id.pref_dialog_ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("horizontal", SettingsProvider.getPrefDrawerStyle(host));
        assertEquals(1, SettingsProvider.getIntCustomDefault(host, 0, "ui_drawer_sort_mode"));
    }

    @Test
    public void backgroundDialogListsTheStylesAndStoresThePick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openMenu(host, R.id.drawer_background);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = lists(dialog).get(0);
        assertEquals(List.of("Dark", "Light", "Black", "Transparent", "Blur wallpaper", "Custom"), titles(list));

        // Black is row 2; a tap stores it and closes the dialog with no OK button.
        list.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Black", SettingsProvider.getString(host, R.string.pref_def_drawer_style, "pref_drawer_bg_color_style"));
        assertEquals(0xDFFFFFFF, SettingsProvider.getIntCustomDefault(host, 0, "ui_drawer_color"));
    }

    @Test
    public void blurWithoutMediaAccessAsksForIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.LauncherTheme);
        openMenu(host, R.id.drawer_background);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 4 is Blur wallpaper; with no media permission granted, the pick opens a second
        // dialog.
        lists(dialog).get(0).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the sort mode in the open style dialog and confirms it. */
    private static void pickSortMode(int mode) {
        // mode is the row index in the sort list: 0 by name, 1 most used, 2 newest installed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        lists(dialog).get(1).getChildAt(mode).performClick();
        dialog.findViewById(R.id.pref_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortModePickedInTheSettingsOrdersTheOpenDrawerWithTheCurrentCounts() {
        Launcher launcher = AllAppsContainerViewTest.startLauncher("vertical", "");
        AllAppsRecyclerView list = launcher.getAppsView().getMainAllAppsRecyclerView();
        // By name: Camera, Clock, Maps, Notes, Weather.
        assertEquals("Notes", AllAppsContainerViewTest.titles(list).get(3));
        // Starts Notes once, which gives it the only count.
        list.getChildAt(3).performClick();
        // The dialog as the drawer settings screen opens it.
        AllAppsMenu.showDrawerStyleDialog(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // The dialog belongs to a separate activity, yet the open drawer reorders: Notes first,
        // then the rest by name.
        pickSortMode(1);
        assertEquals(List.of("Notes", "Camera", "Clock", "Maps", "Weather"), AllAppsContainerViewTest.titles(list));
    }

    private static PopupWindow tapMenu(Launcher launcher, int itemId) {
        // The menu button in the drawer's search bar opens the menu as a PopupWindow.
        launcher.getAppsView().findViewById(R.id.img_search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(itemId).performClick();
        // Picking an entry dismisses the popup; the idle after it runs what the entry posted.
        assertFalse(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void drawerSearchBarMenuOpensTheMenuAndEachEntryDoesItsWork() {
        Launcher launcher = AllAppsContainerViewTest.startLauncher("vertical", "");
        AllAppsContainerView appsView = launcher.getAppsView();
        tapMenu(launcher, R.id.drawer_style);
        // Newest installed, by the install times startLauncher set: Camera at 4000 down to Notes
        // at 0.
        pickSortMode(2);
        assertEquals(List.of("Camera", "Weather", "Maps", "Clock", "Notes"),
                AllAppsContainerViewTest.titles(appsView.getMainAllAppsRecyclerView()));

        tapMenu(launcher, R.id.drawer_background);
        lists(ShadowDialog.getLatestDialog()).get(0).getChildAt(2).performClick();
        // The focus change makes the drawer apply the Black style just stored.
        appsView.getRootView().dispatchWindowFocusChanged(true);
        assertEquals(0xFF202020, ((android.graphics.drawable.ColorDrawable) appsView.getBackground()).getColor());

        tapMenu(launcher, R.id.drawer_category);
        assertEquals(DrawerCategorySettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        tapMenu(launcher, R.id.drawer_setting);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
