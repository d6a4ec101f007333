/*
 * Pins down SortComparator's two modes: mode 0 orders apps by install time, newest first, and mode
 * 1 orders themes by file modification time, newest first.
 */
package callbacks;

import static org.junit.Assert.assertEquals;

import com.dravinor.launcher.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.theme.ThemeDataBeans;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorTest {
    private static AppInfo app(long installed) {
        AppInfo info = new AppInfo();
        info.firstInstallTime = installed;
        return info;
    }

    @Test
    public void drawerSortModeTwoPutsTheNewestInstallFirst() {
        AppInfo old = app(1000L), newest = app(3000L), middle = app(2000L);
        ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(old, newest, middle));
        // Install times 1000, 3000 and 2000 sort to 3000, 2000, 1000.
        Collections.sort(apps, new SortComparator(0));
        assertEquals(Arrays.asList(newest, middle, old), apps);
        // A null first app compares as -1, so it sorts ahead of a real one.
        assertEquals(-1, new SortComparator(0).compare(null, old));
    }

    @Test
    public void themesSortNewestFileFirst() {
        ThemeDataBeans a = new ThemeDataBeans(), b = new ThemeDataBeans();
        a.themeFileLastModified = 5L;
        b.themeFileLastModified = 9L;
        SortComparator themes = new SortComparator(1);
        // a was modified at 5 and b at 9, so a compares greater and comes after b; comparing a
        // theme with itself gives 0.
        assertEquals(1, themes.compare(a, b));
        assertEquals(-1, themes.compare(b, a));
        assertEquals(0, themes.compare(a, a));
    }
}
