/*
 * Checks UseTimeLogger.logUsage, which appends a package's usage record to a file in event_log
 * named after the day the record falls in. A day file is named by the day's start in milliseconds
 * plus ".txt". Once a new day begins, at most seven day files are kept, and a record older than
 * the newest day file is not written.
 */
package app.usetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Usage records go to one file a day under the app's own files; a week of days is kept. */
@RunWith(RobolectricTestRunner.class)
public class UseTimeLoggerTest {

    private static final long DAY = 86400000L;

    @Test
    public void recordsGoToDayFilesAndOnlyAWeekIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "event_log");
        // 20000 whole days from the epoch make day1 a day's start in milliseconds, and day1 + 1000
        // falls inside that day.
        long day1 = 20000 * DAY;
        UseTimeLogger.logUsage(day1 + 1000, "com.example.maps", 1, 60000);
        UseTimeLogger.logUsage(day1 + 2000, "com.example.music", 2, 30000);
        List<String> lines = Files.readAllLines(new File(dir, day1 + ".txt").toPath());
        // Splitting on the escaped package prefix gives one more piece than there are records, so
        // subtracting one counts the two records.
        assertEquals(2, String.join("\n", lines).split("com\\.example\\.").length - 1);
        assertTrue(String.join("\n", lines).contains("com.example.maps"));

        // Seven more days make eight in all, so day1's file is removed. All names have the same
        // digit count, so sorting them as text is numeric order and day1 + DAY comes first.
        for (int d = 1; d <= 7; d++) {
            UseTimeLogger.logUsage(day1 + d * DAY + 5, "com.example.maps", 1, 1000);
        }
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(7, names.length);
        assertEquals((day1 + DAY) + ".txt", names[0]);

        // a record older than the newest day file is dropped
        UseTimeLogger.logUsage(day1 + 3 * DAY + 7, "com.example.late", 1, 1000);
        // Day three's file still exists, yet the late record never reaches it.
        assertTrue(!String.join("\n", Files.readAllLines(new File(dir, (day1 + 3 * DAY) + ".txt").toPath())).contains("late"));
    }
}
