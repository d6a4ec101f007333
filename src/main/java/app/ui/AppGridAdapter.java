/*
 * Feeds a grid one cell per app entry plus a trailing footer cell. getCount reports one more than
 * the list size, and getView and getItem treat that extra last index as the footer, which has no
 * AppInfo2 behind it. App cells are reused only when the offered view carries the tag that getView
 * sets on app cells.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.launcher.LauncherApplication;
import com.bumptech.glide.R;

import java.util.List;

public final class AppGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<AppInfo2> apps;

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // The extra last position shows a separate footer view
        if (position == apps.size()) {
            // A fresh footer is inflated every time and left untagged, so if it is later offered
            // as convertView for an app position, the tag check below forces a new app cell
            // instead of reusing it.
            convertView = inflater.inflate(2131558644, parent, false);
        } else {
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(2131558499, parent, false);
            }

            ImageView icon = convertView.findViewById(R.id.icon);
            TextView label = convertView.findViewById(R.id.label);

            AppInfo2 appInfo = position == apps.size() ? null : apps.get(position);

            if (icon != null && appInfo != null) {
                icon.setImageDrawable(appInfo.icon);
            }

            if (label != null && appInfo != null) {
                label.setText(appInfo.label);
                label.setTextColor(LauncherApplication.getContext().getResources()
                        .getColor(2131099899));
            }
            convertView.setTag("app");
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        // Example: three apps give a count of 4, with index 3 the footer.
        return apps.size() + 1;
    }

    @Override
    public final Object getItem(final int position) {
        return position == apps.size() ? null : apps.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    public AppGridAdapter(Context context, List<AppInfo2> apps) {
        this.context = context;
        this.apps = apps;
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
