/*
 * Feeds a ListView from a list of ThemeRecord entries, one two-line row per record. The adapter
 * keeps the caller's list itself, so the caller changes the list and then notifies the adapter.
 * getView writes the title on the first line and, on the second, an author label chosen by the
 * record's position field, followed by its path.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravinor.launcher.R;

import app.message.ThemeRecord;

import java.util.ArrayList;

/**
 * The feedback history, newest first: each row shows the message (title) and, under it, who wrote
 * it and when (path). position 0 is the user's own message, any other source is a reply.
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so records the owner adds show after the next
     * notifyDataSetChanged.
     */
    private final ArrayList<ThemeRecord> records;

    public ChatAdapter(Context context, ArrayList<ThemeRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow list order and are not stable when
        // records move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the two-line layout, so only its two texts are overwritten.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ThemeRecord record = records.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(record.title);
        String who = context.getString(record.position == 0 ? R.string.feedback_me : R.string.feedback_reply);
        ((TextView) view.findViewById(android.R.id.text2)).setText(who + "  " + record.path);
        return view;
    }
}
