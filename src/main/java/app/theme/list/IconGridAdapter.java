/*
 * Supplies a grid of icon-shape previews: each cell shows one drawable from iconIds, loaded
 * through Glide, with the label at the same index in names. The constructor works out one cell
 * height from screen width and column count, and getView applies it only when it inflates a new
 * cell, so recycled cells keep the height they already have. Position indexes iconIds and names
 * together, so the string array loaded into names must have at least as many entries as iconIds.
 */
package app.theme.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;

import display.ScreenMetrics;

public final class IconGridAdapter extends BaseAdapter {
    private Context context;
    protected LayoutInflater inflater;
    private int itemHeight;

    public String[] names = new String[19];

    public int[] iconIds = {
        R.drawable.preview_native, R.drawable.preview_boreas, R.drawable.preview_circle, R.drawable.preview_square, R.drawable.preview_s8,
        R.drawable.preview_s8_unity, R.drawable.preview_ios, R.drawable.preview_android_o, R.drawable.preview_android_o_native, R.drawable.preview_android_o_round,
        R.drawable.preview_android_o_rounded_rect, R.drawable.preview_android_o_rounded_square, R.drawable.preview_android_o_squircle, R.drawable.preview_android_o_tear_drop, R.drawable.preview_android_o_teardrop,
        R.drawable.preview_android_o_teardrop_square, R.drawable.preview_android_o_infinity, R.drawable.preview_android_o_octagon, R.drawable.preview_android_o_avocado};

    @Override
    public final int getCount() {
        return iconIds != null ? iconIds.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        return iconIds[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public IconGridAdapter(Activity activity) {
        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int columnWidth = context.getResources().getInteger(R.integer.num_column);
        // The number read from num_column is used as the column count. A 5 dp gap sits on each
        // outer edge and between neighbouring columns, hence count + 1 gaps.
        float spaceWidth = (columnWidth + 1) * 5 * ScreenMetrics.density;
        int buttonWidth = (int) ((ScreenMetrics.width - spaceWidth) / columnWidth);//减去边距后分配给大图的宽度
        // Cells are 3% taller than they are wide. With 3 columns, density 2 and width 1080, the
        // gaps take 4 * 5 * 2 = 40, the width is (1080 - 40) / 3 = 346 and the height is 346 *
        // 1.03 = 356.
        itemHeight = (int) ((float) buttonWidth * 1.03f);
        names = activity.getResources().getStringArray(R.array.icon_shape);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.icon_item, parent, false);
            rowView.getLayoutParams().height = itemHeight;
        }

        ImageView iconImage = (ImageView) rowView.findViewById(R.id.iv_shape_icon);
        TextView iconText = (TextView) rowView.findViewById(R.id.tv_text);

        Glide.with(context).load(iconIds[position]).into(iconImage);
        iconText.setText(names[position]);
        // The tag carries the shape's label, so code holding the cell view can read which shape it
        // shows.
        rowView.setTag(names[position]);

        return rowView;
    }
}
