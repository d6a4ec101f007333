/*
 * Opens the icon editor for a home-screen app icon with the same extras the launcher passes,
 * changes the title, picks a mask shape and commits. The edit comes back to the running launcher,
 * which updates the existing BubbleTextView in place rather than replacing it. The old bitmap is
 * kept so the test can show that the icon image changed.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welrovan.editlib.EditInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The icon editor on a home-screen app: a new title and a mask shape reach the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IconEditTest {

    @Test
    public void editedTitleAndShapedIconShowOnTheHomeScreen() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // mapOverItems gives back the workspace view whose item matches the predicate. Calendar is
        // one of the apps installApps puts on the home screen.
        BubbleTextView icon = (BubbleTextView) launcher.getWorkspace()
                .mapOverItems((view, info) -> info != null && "Calendar".contentEquals(info.title));
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        Bitmap oldIcon = info.iconBitmap;

        // The extras FolderClickHandler gives the editor for an app icon.
        Intent intent = new Intent(launcher, EditInfoActivity.class)
                .putExtra("icon_id", info.id)
                .putExtra("icon_title", info.title.toString())
                .putExtra("icon_bitmap", oldIcon)
                .putExtra("origin_bitmap", oldIcon)
                .putExtra("component_name", info.getTargetComponent())
                .putExtra("launcher_state", false)
                .putExtra("is_shortcut", false);
        // setup takes the editor through create, start and resume, so its views exist before they
        // are read.
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        // The title field starts out holding the icon's current title.
        assertEquals("Calendar", ((EditText) editor.findViewById(2131362255)).getText().toString());
        ((EditText) editor.findViewById(2131362255)).setText("Agenda");
        // The first mask shape of the list.
        EditInfoActivity.selectIconOption(editor, 3);
        // This click sends the edit back to the launcher. The main looper is idled so the launcher
        // has applied the edit before the lookup.
        editor.findViewById(2131362256).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BubbleTextView edited = (BubbleTextView) launcher.getWorkspace()
                .mapOverItems((view, i) -> i != null && i.id == info.id);
        // The lookup is by the unchanged item id, and it must return the very same view, now
        // showing the new title and a bitmap that differs from the old one.
        assertSame(icon, edited);
        assertEquals("Agenda", edited.getText().toString());
        assertFalse(oldIcon.sameAs(((ShortcutInfo) edited.getTag()).iconBitmap));
    }
}
