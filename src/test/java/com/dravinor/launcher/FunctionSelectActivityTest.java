/*
 * Checks the broadcast FunctionSelectActivity sends. Picking a list row and confirming the dialog
 * broadcasts the row's name and finishes the activity. An activity torn down without a pick
 * broadcasts "Nothing add" instead. Both tests read the application's recorded broadcasts, newest
 * last.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Picking a function and confirming it broadcasts the pick to the launcher; leaving without a
 * pick broadcasts "Nothing add".
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionSelectActivityTest {

    /**
     * Reads the newest recorded broadcast, checks its action and returns the extra stored under
     * that same string; if nothing was sent, get(-1) throws instead.
     */
    private String lastShortcutBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("intent_add_shoutcut", last.getAction());
        return last.getStringExtra("intent_add_shoutcut");
    }

    @Test
    public void confirmedPickIsBroadcast() {
        FunctionSelectActivity activity = Robolectric.buildActivity(FunctionSelectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.function_list);
        // Row position and id 3 are the row expected to broadcast "Theme"; the view argument is
        // null because the click handler is given no row view.
        list.performItemClick(null, 3, 3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's positive button sends the pick and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Theme", lastShortcutBroadcast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutAPickBroadcastsNothingAdd() {
        // Running the lifecycle through to destroy with no row clicked is what leads to the
        // "Nothing add" broadcast.
        Robolectric.buildActivity(FunctionSelectActivity.class).setup().pause().stop().destroy();
        assertEquals("Nothing add", lastShortcutBroadcast());
    }
}
