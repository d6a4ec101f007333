/*
 * Tests home-screen folders and the icon popup through touches on the drag layer, with a fresh
 * launcher and the test apps set up before each test. Folders are made by dropping icons onto an
 * icon, or from the app picker's result, and renamed through the folder's title field. The stored
 * model is checked after TestLauncherHost.flushWorker and a new launcher start, not just the views
 * on screen. A long press released without moving opens the popup: its Edit icon item starts the
 * editor, and its Merge similar apps item groups apps by the drawer's categories.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinor.launcher.folder.Folder;
import com.dravinor.launcher.folder.FolderIcon;
import com.dravinor.launcher.util.ComponentKey;
import com.welrovan.editlib.ChangeIconSelectActivity;
import com.welrovan.editlib.EditInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Icons dropped onto icons make folders, whose title is renamed; a long press left on an icon opens its popup,
 * whose editor takes an icon pack's icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFolderAndPopupTest {

    /**
     * Tests reassign this after restarting, so the helpers always act on the current launcher.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        TestLauncherHost.installApps();
        launcher = TestLauncherHost.startLauncher().get();
    }

    private View find(String title) {
        // mapOverItems returns the first view whose item title matches, or null, which the tests
        // use to show an app has left the page; contentEquals compares the title's characters.
        return launcher.getWorkspace().mapOverItems((view, info) -> info != null && title.contentEquals(info.title));
    }

    private void touch(int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the same down and event time; 700 ms of idling after dispatch lets the
        // long-press timeout and any animations run.
        MotionEvent ev = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private void dragOnto(String app, CellLayout page, int cellX, int cellY) {
        // performLongClick starts the drag, and the move and up at the target cell's centre drop
        // the icon there.
        assertTrue(find(app).performLongClick());
        touch(MotionEvent.ACTION_MOVE, LauncherTest.cellCenter(launcher, page, cellX, cellY));
        touch(MotionEvent.ACTION_UP, LauncherTest.cellCenter(launcher, page, cellX, cellY));
    }

    private static TextView withText(View view, String text) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // text exactly, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the folder's title, types the title and presses done. */
    private void rename(Folder folder, String title) {
        int[] loc = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(folder.mFolderName, loc);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // 5 px inside the title's top-left corner, so the tap falls on the title field.
            MotionEvent ev = MotionEvent.obtain(now, now, action, loc[0] + 5, loc[1] + 5, 0);
            launcher.getDragLayer().dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The tap has to focus the title for the typed text to reach it.
        assertTrue(folder.mFolderName.isFocused());
        folder.mFolderName.setText(title);
        // Done commits the title; an empty title is stored as "Unnamed folder", as the next
        // assertion shows.
        folder.mFolderName.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void iconsDroppedOntoAnIconMakeAFolderThatIsRenamedAndKept() {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Calendar sits at cell (0, 0) and is the drop target.
        assertEquals("Calendar", ((ItemInfo) page.getChildAt(0, 0).getTag()).title.toString());
        dragOnto("Clock", page, 0, 0);
        // The first drop replaces Calendar's view at (0, 0) with a folder icon; the second drop
        // adds to that same folder.
        FolderIcon icon = (FolderIcon) page.getChildAt(0, 0);
        dragOnto("Files", page, 0, 0);
        assertNull(find("Clock"));
        assertNull(find("Files"));

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Folder folder = (Folder) AbstractFloatingView.getTopOpenView(launcher);
        rename(folder, "");
        assertEquals("Unnamed folder", folder.mFolderName.getText().toString());
        rename(folder, "Work");
        // Flushing the worker writes the folder to storage before the restart reads it back.
        TestLauncherHost.flushWorker();

        // A new start of the launcher shows the folder, named, with the three apps.
        launcher = TestLauncherHost.startLauncher().get();
        FolderIcon reloaded = (FolderIcon) ((CellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(0, 0);
        assertEquals("Work", reloaded.mInfo.title.toString());
        assertEquals("Work", ((TextView) reloaded.getChildAt(0)).getText().toString());
        String[] apps = {"Calendar", "Clock", "Files"};
        for (int i = 0; i < apps.length; i++) {
            // The contents keep drop order: the target first, then Clock, then Files.
            assertEquals(apps[i], reloaded.mInfo.contents.get(i).title.toString());
        }
    }

    /** The folder menu's "Add apps" answered by the app picker with the apps ticked. */
    private void pickApps(FolderIcon icon, String... apps) {
        // Starts the picker; its recorded intent is then answered with the folder id and the
        // ticked apps as ComponentKeys for the current user.
        launcher.requestAddAppsToFolder(icon.mInfo);
        java.util.ArrayList<ComponentKey> ticked = new java.util.ArrayList<>();
        for (String app : apps) {
            ticked.add(new ComponentKey(TestLauncherHost.componentOf(app), android.os.Process.myUserHandle()));
        }
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("appDrawerFolderId", icon.mInfo.id).putParcelableArrayListExtra("apps", ticked));
    }

    @Test
    public void theAppsTickedInTheFolderPickerAreTheFoldersApps() {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        FolderIcon icon = launcher.addFolder(page, "Tools", ItemInfo.CONTAINER_DESKTOP,
                launcher.getWorkspace().getIdForScreen(page), 3, 4);
        pickApps(icon, "Notes", "Maps");
        assertEquals(2, icon.mInfo.contents.size());
        // The second pick replaces the first set rather than adding to it: Notes drops out and
        // Weather comes in.
        pickApps(icon, "Maps", "Weather");
        TestLauncherHost.flushWorker();

        launcher = TestLauncherHost.startLauncher().get();
        FolderIcon reloaded = (FolderIcon) ((CellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(3, 4);
        java.util.TreeSet<String> titles = new java.util.TreeSet<>();
        for (ShortcutInfo item : reloaded.mInfo.contents) {
            titles.add(item.title.toString());
        }
        // The TreeSet sorts the titles, so the check does not depend on content order.
        assertEquals("[Maps, Weather]", titles.toString());
    }

    @Test
    public void aLongPressNotDraggedOpensTheIconPopupWhoseEditItemOpensTheEditorWhereAnIconPacksIconIsPicked() throws Exception {
        View icon = find("Calendar");
        ItemInfo info = (ItemInfo) icon.getTag();
        float[] at = LauncherTest.cellCenter(launcher, (CellLayout) launcher.getWorkspace().getChildAt(0), 0, 0);
        // The long press fires during the 700 ms idle after the down, and because nothing moves,
        // the up opens the popup instead of a drag.
        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
        // cellX is still 0, which shows the icon was not dragged.
        assertEquals(0, info.cellX);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(withText(popup.getContentView(), "Merge similar apps") != null);

        withText(popup.getContentView(), "Edit icon").performClick();
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is given the item's id under icon_id, which is how it knows which icon to
        // change.
        assertEquals(info.id, editor.getLongExtra("icon_id", -1));

        // The editor's icon-pack option lists the installed pack; its row lists the pack's icons,
        // and the one picked there becomes the app's icon.
        installIconPack(info.getTargetComponent());
        // The old bitmap is kept to compare against the icon after the pick.
        Bitmap oldIcon = ((ShortcutInfo) info).iconBitmap;
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, editor).setup().get();
        EditInfoActivity.selectIconOption(edit, 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog packs = ShadowAlertDialog.getLatestAlertDialog();
        // The pack list shows the pack by the label installIconPack gave it.
        assertEquals("Pack", ((TextView) packs.getListView().getChildAt(0).findViewById(R.id.text)).getText().toString());
        shadowOf(packs).clickOnItem(0);
        ShadowActivity.IntentForResult list = shadowOf(edit).getNextStartedActivityForResult();
        // The editor opens the icon list for result with request code 17.
        assertEquals(17, list.requestCode);
        ChangeIconSelectActivity picker = Robolectric.buildActivity(ChangeIconSelectActivity.class, list.intent).setup().get();
        ViewGroup icons = picker.findViewById(R.id.listView);
        // Icons load off the main thread, so the list is polled up to 100 times at 50 ms, about 5
        // seconds, until it has a child.
        for (int i = 0; i < 100 && icons.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        icons.getChildAt(0).findViewById(R.id.custom_icon_image).performClick();
        // The picker's result intent is handed back to the editor as if the picker had returned.
        shadowOf(edit).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        edit.findViewById(2131362256).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home-screen icon's bitmap now differs from the one kept before the pick.
        assertFalse(oldIcon.sameAs(((ShortcutInfo) find("Calendar").getTag()).iconBitmap));
    }

    /**
     * A made-up icon pack: its appfilter.xml (in its apk's assets) maps the app to one drawable,
     * which its resources resolve among the launcher's own.
     */
    private static void installIconPack(ComponentName app) throws Exception {
        ComponentName pack = new ComponentName("com.example.iconpack", "com.example.iconpack.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo activity = pm.addActivityIfNotPresent(pack);
        // The label is set on both the activity and its application, and "Pack" is what the
        // editor's list is expected to show.
        activity.nonLocalizedLabel = activity.applicationInfo.nonLocalizedLabel = "Pack";
        // This intent filter is what lists the package as an icon pack in the editor.
        pm.addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        File apk = File.createTempFile("iconpack", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/appfilter.xml"));
            // Back, upon, mask and the app's item all name one drawable; the component attribute
            // is app.toString(), the ComponentInfo{package/class} form.
            zip.write(("<resources><iconback img1=\"allapps_icon\"/><iconupon img1=\"allapps_icon\"/>"
                    + "<iconmask img1=\"allapps_icon\"/><item component=\"" + app + "\" drawable=\"allapps_icon\"/></resources>").getBytes());
        }
        // Pointing sourceDir at the zip makes the pack's assets, including appfilter.xml, readable
        // from it.
        activity.applicationInfo.sourceDir = activity.applicationInfo.publicSourceDir = apk.getPath();
        Resources own = RuntimeEnvironment.getApplication().getResources();
        // The pack's Resources reuse the launcher's assets, and getIdentifier is redirected to the
        // launcher's package, so the pack's drawable name resolves to the launcher's own drawable.
        ShadowPackageManager.resources.put(pack.getPackageName(),
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return own.getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
                    }
                });
    }

    @Test
    public void mergeSimilarAppsMakesAFolderOfThePressedAppsDrawerCategory() throws InterruptedException {
        // Waits up to 30 s, idling the main looper every 5 ms, for the drawer's item map to fill,
        // because Merge similar apps depends on the drawer's categories.
        long end = System.currentTimeMillis() + 30000;
        while (launcher.getAppsView().mAllItemMap.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Maps (0,1) is in the drawer's "Other", Clock (1,0) in "Tools"
        String[][] cases = {{"Maps", "Other", "[Calendar, Files, Gallery, Maps, Notes, Phone, Weather]"}, {"Clock", "Tools", "[Clock]"}};
        for (String[] c : cases) {
            ItemInfo info = (ItemInfo) find(c[0]).getTag();
            float[] at = LauncherTest.cellCenter(launcher, page, info.cellX, info.cellY);
            touch(MotionEvent.ACTION_DOWN, at);
            touch(MotionEvent.ACTION_UP, at);
            withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Merge similar apps").performClick();
            // The folder takes the pressed app's cell, so the view there is read as a FolderIcon.
            FolderIcon folder = (FolderIcon) page.getChildAt(info.cellX, info.cellY);
            assertEquals(c[1], folder.mInfo.title.toString());
            java.util.ArrayList<String> titles = new java.util.ArrayList<>();
            for (ShortcutInfo item : folder.mInfo.contents) {
                titles.add(item.title.toString());
            }
            assertEquals(c[2], titles.toString());
        }
    }
}
