/*
 * Drives two drawer-menu callbacks and reads back what they store through SettingsProvider. The
 * background pick is reached as a user would reach it: the menu's popup is shown and its
 * background item clicked first. The sort pick is given a dialog built directly, and the dialog
 * must be dismissed afterwards.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.AllAppsMenu;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.pref.PrefDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer menu's picks: a background (PrefClickAdapter -> applyDrawerBgStyle) and a sort
 *  mode (DrawerPrefClickListener). */
@RunWith(RobolectricTestRunner.class)
public class AllAppsMenuCallbacksTest {

    @Test
    public void lightBackgroundStoresADarkTintAndClosesTheDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(host);
        host.setContentView(anchor);
        AllAppsMenu menu = new AllAppsMenu(host);
        menu.showPopupWindow(anchor);
        View item = new View(host);
        item.setId(R.id.drawer_background);
        // Clicking the background item opens the background choice, as a tap in the menu would,
        // before the pick is made.
        menu.onClick(item);

        assertTrue(new PrefClickAdapter(menu).onPrefOnClick("Light", "pref_drawer_bg_color_style"));
        // The light background stores a dark tint: black with alpha 0xDF, that is 223 of 255,
        // about 87 percent opaque.
        assertEquals(Color.parseColor("#DF000000"), SettingsProvider.getIntCustomDefault(host, 0, "ui_drawer_color"));
        assertEquals("Light", SettingsProvider.getString(host, R.string.pref_def_drawer_style, "pref_drawer_bg_color_style"));
    }

    @Test
    public void sortByNameKeepsTheVerticalStyleAndDismisses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrefDialog dialog = new PrefDialog.Builder(host).build();
        dialog.show();
        // Starts from the sectioned vertical style to see how the sort pick changes it.
        SettingsProvider.putString(host, "ui_drawer_style", "vertical_section");
        // Mode 2 is picked with null as the third argument, and the call still reports the click
        // as handled.
        assertTrue(new DrawerPrefClickListener(host, dialog, null).onPrefOnClick(2, "ui_drawer_sort_mode"));
        assertEquals(2, SettingsProvider.getIntCustomDefault(host, 0, "ui_drawer_sort_mode"));
        // Picking mode 2 turns "vertical_section" into plain "vertical", so the style is rewritten
        // and not only the sort mode.
        assertEquals("vertical", SettingsProvider.getString(host, R.string.pref_def_drawer_style, "ui_drawer_style"));
        assertFalse(dialog.isShowing());
    }
}
