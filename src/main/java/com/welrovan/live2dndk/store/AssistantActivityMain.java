/*
 * Lists the built-in assistants followed by any downloaded ones, each shown by getName2. A tap
 * stores the chosen item as the current assistant, broadcasts it to this app's own package and
 * closes the screen. The adapter's names and the items list share positions, so the tapped row
 * index picks the item directly.
 */
package com.welrovan.live2dndk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The assistant catalogue: the built-in assistants and the downloaded ones. Choosing one makes it
 * the current assistant and tells the launcher (broadcast "broadcast_change_live2d_model" with
 * extra "assistant_item"), which shows the Live2D model or the GIF pet.
 */
public class AssistantActivityMain extends Activity {
    public static final String ACTION_CHANGE_LIVE2D_MODEL = "broadcast_change_live2d_model";

    /**
     * Kept in the same order as the names given to the adapter; the click handler depends on that
     * one-to-one order.
     */
    private final ArrayList<AssistantItem> items = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, AssistantActivityMain.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items.addAll(AssistantItemHelper.getLocalAssistantItems(this));
        String downloads = AssistantSetting.getPrefAssistantListDownload(this);
        // An empty saved list skips parsing.
        if (!TextUtils.isEmpty(downloads)) {
            try {
                // Null entries are skipped so positions in items and names still match.
                for (AssistantItem item : AssistantItemHelper.getAssistantItemsFromJson(downloads)) {
                    if (item != null) items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (AssistantItem item : items) {
            names.add(item.getName2());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> choose(items.get(position)));
        setContentView(list);
    }

    /** Makes the item the current assistant and has the launcher show it. */
    void choose(AssistantItem item) {
        // The current assistant is saved before the broadcast goes out, so a receiver that reads
        // the setting finds the new one.
        AssistantSetting.setPrefAssistantCurrent(this, AssistantItemHelper.getAssistantItemJsonObject(item).toString());
        Intent intent = new Intent(ACTION_CHANGE_LIVE2D_MODEL);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("assistant_item", item);
        sendBroadcast(intent);
        finish();
    }
}
