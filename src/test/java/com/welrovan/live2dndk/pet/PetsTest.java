/*
 * Tests the GIF pets. writePet lays down PNG frames for each motion under the assistant's folder.
 * PetsSurfaceView is visible only when the named pet's frames are on disk. With a GIF assistant
 * stored as current in AssistantSetting, PetsServices runs in the foreground and adds one view to
 * the window manager.
 */
package com.welrovan.live2dndk.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.welrovan.live2dndk.pet.drawoverlays.PetsServices;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PetsTest {

    /** A GIF pet as downloads leave it: one folder of PNG frames per motion. */
    private static void writePet(Context context, String name) throws Exception {
        // One 8x8 frame is written twice per motion, as 0.png and 1.png, under
        // getAssistantPath(name)/<motion>. Six motions are covered.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        for (String motion : new String[]{"touch", "drop", "jump", "bottomMove", "leftMove", "topMove"}) {
            File dir = new File(AssistantItemHelper.getAssistantPath(context, name), motion);
            dir.mkdirs();
            for (int i = 0; i < 2; i++) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                    frame.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    @Test
    public void theLauncherPetShowsWithItsFramesAndHidesWithout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writePet(context, "cat");
        PetsSurfaceView view = new PetsSurfaceView(context);
        // A name with frames on disk shows the view; switching to a name with no folder sets the
        // view GONE instead of keeping the previous pet.
        view.setPetDataPath(new String[]{"cat"});
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setPetDataPath(new String[]{"no-such-pet"});
        assertEquals(View.GONE, view.getVisibility());
        view.destroy();
    }

    @Test
    public void theFloatingPetRunsAsAForegroundServiceWithItsWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writePet(context, "cat");
        // The current assistant is stored as the JSON of an item whose profile marks it is_gif
        // with model cat, matching the frames written above.
        AssistantItem item = new AssistantItem();
        item.setName("cat");
        item.setProfileString("{\"name\":\"cat\",\"model\":\"cat\",\"is_gif\":true}");
        AssistantSetting.setPrefAssistantCurrent(context, AssistantItemHelper.getAssistantItemJsonObject(item).toString());

        ServiceController<PetsServices> controller = Robolectric.buildService(PetsServices.class).create();
        PetsServices service = controller.get();
        // Creating the service must have called startForeground; the asserted value is the
        // notification id it passes.
        assertEquals(11111, shadowOf(service).getLastForegroundNotificationId());
        // The window manager shadow records views added to the window, so one entry means the
        // floating pet window was attached on create. destroy then shuts the service down.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        controller.destroy();
    }
}
