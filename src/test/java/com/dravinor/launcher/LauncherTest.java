/*
 * Starts the launcher activity under Robolectric over a fixed set of installed apps, then checks
 * the home screen through its views: which icons land on the pages and in the dock, what taps and
 * long presses start, how drags move icons and add or remove pages and dock cells, and whether
 * changes survive a new start. Every test gets a fresh launcher from setUp. Checks of saving call
 * TestLauncherHost.flushWorker first so written items are stored before a second launcher is
 * started and reads them. Drags run in a fixed order: performLongClick starts the drag, then touch
 * sends MOVE and UP events through the drag layer and advances the main looper after each.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The home screen as the launcher starts it: the installed apps on its pages and in the dock,
 * tapping and dragging icons, and the arrow keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    /**
     * The launcher under test; tests that restart reassign it, so find and later lookups read the
     * newly started instance.
     */
    private Launcher launcher;
    /**
     * Kept so a test can deliver a new intent, such as the home intent, to the launcher that setUp
     * started.
     */
    private org.robolectric.android.controller.ActivityController<Launcher> controller;

    @Before
    public void setUp() {
        // Apps are installed before the start, so the launcher's first load already sees them.
        TestLauncherHost.installApps();
        controller = TestLauncherHost.startLauncher();
        launcher = controller.get();
    }

    /**
     * Collects the layout's shortcut container children in child order, not cell order; each child
     * is cast to BubbleTextView, so a folder or widget in the layout would throw
     * ClassCastException.
     */
    private ArrayList<BubbleTextView> icons(CellLayout layout) {
        ArrayList<BubbleTextView> list = new ArrayList<>();
        ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            list.add((BubbleTextView) c.getChildAt(i));
        }
        return list;
    }

    private BubbleTextView find(String title) {
        // Returns the first workspace item whose info title matches exactly, skipping items
        // without info; the tests expect null once an app is gone. contentEquals lets a non-String
        // CharSequence title still match.
        View v = launcher.getWorkspace().mapOverItems((view, info) -> info != null && title.contentEquals(info.title));
        return (BubbleTextView) v;
    }

    @Test
    public void startShowsInstalledAppsOnPagesAndDock() {
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getChildCount() >= 1);
        ArrayList<String> dock = new ArrayList<>();
        for (BubbleTextView v : icons(launcher.getHotseat())) {
            dock.add(v.getText().toString());
        }
        // sortedByCell reads the dock's row 0 from left to right, so this checks both which apps
        // are docked and in what order.
        assertEquals(java.util.Arrays.asList("Phone", "Messages", "Browser", "Camera"), sortedByCell(launcher.getHotseat()));
        for (String app : TestLauncherHost.APPS) {
            assertNotNull(app + " is on the home screen", find(app));
        }
        // The rest fill the first page from its top left cell in title order.
        CellLayout page = (CellLayout) workspace.getChildAt(0);
        assertEquals("Calendar", ((BubbleTextView) page.getChildAt(0, 0)).getText().toString());
        assertNotNull(launcher.mPageIndicator);
        // The application's Hilt component injected the launcher.
        assertNotNull(launcher.settingRepository);
    }

    /**
     * Reads only row 0, column by column, skipping empty cells, so the result follows cell
     * position whatever order the children were added in.
     */
    private ArrayList<String> sortedByCell(CellLayout layout) {
        ArrayList<String> list = new ArrayList<>();
        for (int x = 0; x < layout.getCountX(); x++) {
            View v = layout.getChildAt(x, 0);
            if (v != null) {
                list.add(((BubbleTextView) v).getText().toString());
            }
        }
        return list;
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        find("Gallery").performClick();
        // getNextStartedActivity consumes the earliest unread start recorded by the application
        // shadow, so the click must be the only start since setUp.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestLauncherHost.componentOf("Gallery"), started.getComponent());
    }

    /**
     * No DOWN is sent; the drag begun by performLongClick takes these moves. Down time and event
     * time are both now, and after dispatch the main looper is advanced 400 ms so the work the
     * event posts has run before the next assertion.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The centre of the cell in drag layer coordinates. */
    private float[] cellCenter(CellLayout layout, int cellX, int cellY) {
        return cellCenter(launcher, layout, cellX, cellY);
    }

    /**
     * Maps a cell to drag layer pixels: the layout's offset in the drag layer, plus its left or
     * top padding, plus (cell + 0.5) cell sizes, with no gap between cells. For a layout at (0,
     * 100) with padding 10 and 80 by 100 cells, cell (2, 4) gives (10 + 2.5 * 80, 100 + 10 + 4.5 *
     * 100) = (210, 560).
     */
    static float[] cellCenter(Launcher launcher, CellLayout layout, int cellX, int cellY) {
        int[] loc = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(layout, loc);
        return new float[]{loc[0] + layout.getPaddingLeft() + (cellX + 0.5f) * layout.getCellWidth(),
                loc[1] + layout.getPaddingTop() + (cellY + 0.5f) * layout.getCellHeight()};
    }

    @Test
    public void longPressAndDragMovesAnIconToAnotherCell() {
        BubbleTextView icon = find("Calendar");
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // The target starts empty, so the drop can take exactly that cell.
        assertNull(page.getChildAt(2, 4));
        // The long click must report that it was handled, or no drag has started and the moves
        // below do nothing.
        assertTrue(icon.performLongClick());
        float[] target = cellCenter(page, 2, 4);
        touch(MotionEvent.ACTION_MOVE, target[0], target[1]);
        touch(MotionEvent.ACTION_UP, target[0], target[1]);
        ItemInfo info = (ItemInfo) icon.getTag();
        assertEquals(2, info.cellX);
        assertEquals(4, info.cellY);
        assertEquals(icon, page.getChildAt(2, 4));
        // Calendar started at (0, 0), as the first test checks, so its old cell must now be free.
        assertNull(page.getChildAt(0, 0));
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The move is saved: a new start of the launcher loads the icon in its new cell.
        TestLauncherHost.flushWorker();
        // The field is replaced by the restarted launcher, so find now searches the reloaded home
        // screen.
        launcher = TestLauncherHost.startLauncher().get();
        CellLayout reloaded = (CellLayout) launcher.getWorkspace().getChildAt(0);
        assertEquals("Calendar", ((BubbleTextView) reloaded.getChildAt(2, 4)).getText().toString());
        assertNull(reloaded.getChildAt(0, 0));
    }

    @Test
    public void aDragHeldAtTheRightEdgeOfTheLastPageMakesANewPage() {
        Workspace workspace = launcher.getWorkspace();
        // At start the installed apps fit on a single page.
        assertEquals(1, workspace.getChildCount());
        // A drag adds an empty page after the last; a drop that leaves it empty removes it.
        assertTrue(find("Notes").performLongClick());
        assertEquals(2, workspace.getChildCount());
        // Cell (2, 3) of the first page is the drop point; dropping there leaves the extra page
        // empty, so it is removed.
        float[] cell = cellCenter((CellLayout) workspace.getChildAt(0), 2, 3);
        touch(MotionEvent.ACTION_MOVE, cell[0], cell[1]);
        touch(MotionEvent.ACTION_UP, cell[0], cell[1]);
        assertEquals(1, workspace.getChildCount());
        // Held at the right edge, the pages turn to the new page, where the icon stays.
        BubbleTextView calendar = find("Calendar");
        assertTrue(calendar.performLongClick());
        // Two pixels inside the drag layer's right edge, where holding the drag turns the page.
        float edge = launcher.getDragLayer().getWidth() - 2;
        touch(MotionEvent.ACTION_MOVE, edge, cell[1]);
        // getNextPage gives the page the workspace is moving to, which can differ from the current
        // page while the scroll runs; the 400 ms idle in touch is the hold.
        assertEquals(1, workspace.getNextPage());
        touch(MotionEvent.ACTION_UP, edge, cell[1]);
        assertEquals(2, workspace.getChildCount());
        // An icon's parent is the shortcut container, whose parent is the CellLayout page, so this
        // checks the icon sits on page 1.
        assertEquals(workspace.getChildAt(1), calendar.getParent().getParent());
        // Saved: a new start shows the second page with the icon.
        TestLauncherHost.flushWorker();
        launcher = TestLauncherHost.startLauncher().get();
        assertEquals(2, launcher.getWorkspace().getChildCount());
        assertEquals(launcher.getWorkspace().getChildAt(1), find("Calendar").getParent().getParent());
    }

    @Test
    public void dockClosesTheCellOfADraggedIconAndOpensOneWhereItIsHeld() {
        HotseatCellLayout dock = launcher.getHotseat();
        // Four docked apps, one per cell.
        assertEquals(4, dock.getCountX());
        BubbleTextView phone = find("Phone");
        assertTrue(phone.performLongClick());
        // Dragged away from the dock, the dock closes the icon's cell.
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        float[] away = cellCenter(page, 1, 3);
        touch(MotionEvent.ACTION_MOVE, away[0], away[1]);
        // While the drag is over the page, the dock has shrunk to three cells.
        assertEquals(3, dock.getCountX());
        // Held over the full dock again, it opens a cell under the icon.
        float[] over = cellCenter(dock, 0, 0);
        // A third of a cell left of cell 0's centre, over the left part of the first cell, so the
        // opened cell and Phone's cellX are expected at 0.
        touch(MotionEvent.ACTION_MOVE, over[0] - dock.getCellWidth() / 3f, over[1]);
        assertEquals(4, dock.getCountX());
        touch(MotionEvent.ACTION_UP, over[0] - dock.getCellWidth() / 3f, over[1]);
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, ((ItemInfo) phone.getTag()).container);
        assertEquals(0, ((ItemInfo) phone.getTag()).cellX);
        // No icon was lost or duplicated: the dock holds four children again.
        assertEquals(4, dock.getShortcutsAndWidgets().getChildCount());
    }

    @Test
    public void arrowKeysMoveFocusBetweenIcons() {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        View first = page.getChildAt(0, 0);
        View right = page.getChildAt(1, 0);
        // Focus must be taken for key events on the icon to move it.
        assertTrue(first.requestFocus());
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(right.isFocused());
        // Down from the page's last row goes into the dock, and up from the dock back to the page.
        View below = page.getChildAt(1, 1);
        right.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(below.isFocused());
        // The dock's first icon is focused directly; up from it only has to land focus somewhere
        // inside the first page, not on a particular icon.
        View dockIcon = launcher.getHotseat().getChildAt(0, 0);
        assertTrue(dockIcon.requestFocus());
        dockIcon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(launcher.getWorkspace().getChildAt(0).hasFocus());
    }

    @Test
    public void longPressOnEmptySpaceOpensOverviewWhoseButtonsOpenTheirScreens() {
        // A long press on the workspace itself, not on an icon, opens the overview.
        assertTrue(launcher.getWorkspace().performLongClick());
        assertEquals(View.VISIBLE, launcher.mOverviewPanel.getVisibility());
        launcher.findViewById(R.id.settings_button).performClick();
        // Each button click is followed by getNextStartedActivity, which consumes that click's
        // intent so the next check sees only its own start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dravinor.launcher.setting.SettingsActivity", started.getComponent().getClassName());
        launcher.findViewById(R.id.theme_button).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welrovan.theme.store.ThemeTabActivity", started.getComponent().getClassName());
        launcher.findViewById(R.id.home_button).performClick();
        // The home button stores page 0 as the home page; the default of -1 makes a missing key
        // fail the check.
        assertEquals(0, launcher.getSharedPrefs().getInt("pref_home_page_index", -1));
        // The home key leaves the overview.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // newIntent hands the home intent to the running launcher, as a press of the home key
        // does.
        controller.newIntent(home);
        assertEquals(View.GONE, launcher.mOverviewPanel.getVisibility());
    }

    @Test
    public void iconOfAnUninstalledAppOffersRemoval() {
        // The package is removed after the start, so the icon stays on the page but its app is
        // gone when tapped.
        shadowOf(launcher.getPackageManager()).removePackage("com.example.maps");
        BubbleTextView maps = find("Maps");
        maps.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is the removal choice; the idle lets the removal it posts run before
        // the check.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find("Maps"));
    }

    @Test
    public void tapOnAnEmptyCellInTheOverviewOffersFunctionsForThatCell() {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        launcher.showOverviewMode(false);
        Workspace workspace = launcher.getWorkspace();
        // Centre of cell (2, 3) in the workspace's own frame: page position plus padding plus 2.5
        // and 3.5 cells. It uses the page's left and top rather than cellCenter because these
        // events go to the workspace, not the drag layer.
        float x = page.getLeft() + page.getPaddingLeft() + 2.5f * page.getCellWidth();
        float y = page.getTop() + page.getPaddingTop() + 3.5f * page.getCellHeight();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // UP 50 ms after DOWN at the same point, a short tap with no movement.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        workspace.onTouchEvent(down);
        workspace.onTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FunctionSelectActivity.class.getName(), started.getComponent().getClassName());
        // The chosen cell is read back from static fields of FunctionSelectActivity, and must be
        // (2, 3).
        assertEquals(2, FunctionSelectActivity.mCellX);
        assertEquals(3, FunctionSelectActivity.mCellY);
    }

    @Test
    public void aFolderKeepsItsAppsAndOpensOverTheHomeScreen() {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // An empty folder titled Tools at cell (3, 4) of the first page.
        com.dravinor.launcher.folder.FolderIcon icon = launcher.addFolder(page, "Tools", ItemInfo.CONTAINER_DESKTOP,
                launcher.getWorkspace().getIdForScreen(page), 3, 4);
        ShortcutInfo notes = (ShortcutInfo) find("Notes").getTag();
        // Notes leaves the page, its database row is moved into the folder's id, and the in-memory
        // folder info takes it, so saved and shown state agree before the flush.
        launcher.removeItem(find("Notes"), notes, false);
        launcher.getModelWriter().modifyItemInDatabase(notes, icon.mInfo.id, 0, 0, 0);
        icon.mInfo.add(notes, false);
        TestLauncherHost.flushWorker();
        // Reloaded, the folder holds Notes, which is no longer on a page.
        launcher = TestLauncherHost.startLauncher().get();
        page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        com.dravinor.launcher.folder.FolderIcon reloaded = (com.dravinor.launcher.folder.FolderIcon) page.getChildAt(3, 4);
        assertEquals("Notes", reloaded.mInfo.contents.get(0).title.toString());
        assertNull(find("Notes"));
        reloaded.performClick();
        // Clicking the folder opens it as a floating view over the home screen; each step idles
        // 400 ms so the posted open and close work finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotNull(com.dravinor.launcher.AbstractFloatingView.getTopOpenView(launcher));
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(com.dravinor.launcher.AbstractFloatingView.getTopOpenView(launcher));
    }

    @Test
    public void aWidgetThatAskedForAPermissionIsTappedAgainOnceGranted() {
        View widget = new View(launcher);
        int[] taps = {0};
        widget.setOnClickListener(v -> taps[0]++);
        // The requesting view is set again before each call, so the second result does not depend
        // on what the first left in the field.
        launcher.mPermissionReqBaseView = widget;
        launcher.onRequestPermissionsResult(3002, new String[]{"android.permission.READ_CALENDAR"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // Denied: the widget is not clicked.
        assertEquals(0, taps[0]);
        launcher.mPermissionReqBaseView = widget;
        launcher.onRequestPermissionsResult(3002, new String[]{"android.permission.READ_CALENDAR"},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Granted: the launcher clicks the requesting widget once.
        assertEquals(1, taps[0]);
    }
}
