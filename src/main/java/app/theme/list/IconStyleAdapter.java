/*
 * Supplies a grid of icon-shape choices: each position pairs a drawable from iconResIds with the
 * label at the same index of labels. Every row gets one height, computed in the constructor from
 * the screen width and the column count.
 */
package app.theme.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.launcher.R;

import display.ScreenMetrics;

public final class IconStyleAdapter extends BaseAdapter {
    public int[] iconResIds = {
            R.drawable.square_shape,
            R.drawable.cirle_shape,
            R.drawable.teardrop_shape,
            R.drawable.emui_shape,
            R.drawable.squircle_shape,
            R.drawable.no_shape};
    /**
     * Placeholder sized to iconResIds; the constructor replaces it with the resource string array,
     * which needs at least as many entries as iconResIds or getView indexes past its end.
     */
    public String[] labels = new String[this.iconResIds.length];
    private Context context;
    private int itemHeight;
    protected LayoutInflater inflater;

    public IconStyleAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int columns = this.context.getResources().getInteger(R.integer.num_of_columns);
        // Column width is the screen width minus (columns + 1) gaps of 14 dp, divided by columns,
        // and the row height is 1.45 times that; e.g. width 1080, density 3 and 3 columns give
        // (1080 - 168) / 3 = 304, then 440.
        itemHeight = (int) ((int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns) * 1.45f);
        labels = context.getResources().getStringArray(R.array.icon_shape_labels);
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.icon_style_item, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Height is set only on a freshly inflated row; a recycled view keeps it.
            layoutParams.height = itemHeight;
        }

        ImageView imgView = convertView.findViewById(R.id.iconItem);
        TextView title = convertView.findViewById(R.id.iconTitle);
        imgView.setImageResource(iconResIds[position]);
        title.setText(labels[position]);
        convertView.setTag(labels[position]);
        return convertView;
    }

    @Override
    public final int getCount() {
        return this.iconResIds != null ? this.iconResIds.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the drawable id, boxed as an Integer.
        return this.iconResIds[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
