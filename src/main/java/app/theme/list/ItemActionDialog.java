/*
 * Shows the given strings in a ListView that is the dialog's whole content and passes row clicks
 * to one listener, which the setter can replace.
 */
package app.theme.list;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog listing actions for one item; each row is tagged with its own text, which the click
 * listener compares to tell the actions apart.
 */
public class ItemActionDialog extends Dialog {
    private final ListView list;

    public ItemActionDialog(Context context, String[] actions, AdapterView.OnItemClickListener listener) {
        super(context);
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, actions) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.view.View row = super.getView(position, convertView, parent);
                // The tag is set on every getView call because rows are recycled through
                // convertView, so a reused row never carries the string of its earlier position.
                row.setTag(getItem(position));
                return row;
            }
        });
        list.setOnItemClickListener(listener);
        setContentView(list);
    }

    /**
     * The list keeps a single listener, so this replaces the one given to the constructor.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
