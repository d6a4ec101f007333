/*
 * Tests AssistantItemHelper. The two built-in assistants are read from the assets in order, and a
 * lookup by an unknown name falls back to the first. Picking an assistant in the catalogue screen
 * makes it current, broadcasts the change and finishes the screen. Downloaded items are kept in a
 * JSON list in AssistantSetting: adding an existing name replaces that entry in place, and
 * removing an item drops it.
 */
package com.welrovan.live2dndk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AssistantItemHelperTest {

    @Test
    public void theBuiltInAssistantsComeFromTheAssets() {
        Context context = RuntimeEnvironment.getApplication();
        // The assets hold YOYO then Haila; YOYO is an asset resource and not a GIF.
        ArrayList<AssistantItem> items = AssistantItemHelper.getLocalAssistantItems(context);
        assertEquals(2, items.size());
        assertEquals("YOYO", items.get(0).getName());
        assertEquals("Haila", AssistantItemHelper.getLocalAssistantItemByName(context, "Haila").getModel());
        assertTrue(items.get(0).isAssetsResources() && !items.get(0).isGif());
        assertTrue(items.get(0).getAssistantInformation(context).startsWith("Gender:  Girl\n"));
        // Haila's preview drawable is assistant_preview2, chosen by name.
        assertEquals(R.drawable.assistant_preview2, AssistantItemHelper.getLocalAssistantPreviewID("Haila"));
        // an unknown name falls back to the first
        assertEquals("YOYO", AssistantItemHelper.getLocalAssistantItemByName(context, "nobody").getName());
    }

    @Test
    public void choosingFromTheCatalogueMakesTheAssistantCurrentAndTellsTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        com.welrovan.live2dndk.store.AssistantActivityMain activity =
                org.robolectric.Robolectric.buildActivity(com.welrovan.live2dndk.store.AssistantActivityMain.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 with id 1 picks Haila, the second row of the two.
        list.performItemClick(null, 1, 1);

        assertEquals("Haila", AssistantItemHelper.getAssistantItem(AssistantSetting.getPrefAssistantCurrent(context)).getName());
        // Index 0 is the first broadcast in this test; the item travels as a Parcelable extra.
        android.content.Intent sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("broadcast_change_live2d_model", sent.getAction());
        assertEquals("Haila", ((AssistantItem) sent.getParcelableExtra("assistant_item")).getModel());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsAreKeptByNameReplacedInPlaceAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AssistantItem cat = new AssistantItem();
        cat.setProfileString("{\"name\":\"cat\",\"model\":\"cat\",\"is_gif\":true}");
        cat.setName("cat");
        AssistantItem dog = new AssistantItem();
        dog.setProfileString("{\"name\":\"dog\",\"model\":\"dog\"}");
        dog.setName("dog");
        // Adding cat, then dog, then cat again with 7 likes replaces the first entry instead of
        // appending. The list stays two long, with cat first carrying its new like count.
        AssistantItemHelper.addAssistantItemToMine(context, cat);
        AssistantItemHelper.addAssistantItemToMine(context, dog);
        cat.setLikes(7);
        AssistantItemHelper.addAssistantItemToMine(context, cat);

        ArrayList<AssistantItem> mine = AssistantItemHelper.getAssistantItemsFromJson(AssistantSetting.getPrefAssistantListDownload(context));
        assertEquals(2, mine.size());
        assertEquals("cat", mine.get(0).getName());
        assertEquals(7, mine.get(0).getLikes());
        // is_gif from the profile string survives the round trip through the stored JSON.
        assertTrue(mine.get(0).isGif());

        // Removing cat leaves dog alone at index 0.
        AssistantItemHelper.removeAssistantItemFromMine(context, cat);
        mine = AssistantItemHelper.getAssistantItemsFromJson(AssistantSetting.getPrefAssistantListDownload(context));
        assertEquals(1, mine.size());
        assertEquals("dog", mine.get(0).getName());
    }
}
