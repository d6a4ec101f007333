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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The drawer menu's dialogs open with their entries, and a pick stores what the drawer reads. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsMenuDialogsTest {

    private static AllAppsMenu openMenu(Activity host, int itemId) {
        View anchor = new View(host);
        host.setContentView(anchor);
        AllAppsMenu menu = new AllAppsMenu(host);
        menu.showPopupWindow(anchor);
        View item = new View(host);
        item.setId(itemId);
        menu.onClick(item);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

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
        assertEquals(2, lists.size());
        assertEquals(List.of("Horizontal", "Vertical"), titles(lists.get(0)));
        assertEquals(View.VISIBLE, lists.get(0).getChildAt(0).findViewById(R.id.icon).getVisibility());
        assertEquals(List.of("By name", "Most used", "Newest installed"), titles(lists.get(1)));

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
        lists(dialog).get(0).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
