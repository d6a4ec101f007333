/*
 * Shows a ranked list of per-app usage in a RecyclerView. Each row gets its 1-based position, the
 * app's icon and label looked up by package name, a count, and the total time in whole minutes.
 * The PackageManager is taken in onCreateViewHolder from the parent's context, so it is set before
 * any bind. The list passed in is held by reference, and its size drives the row count.
 */
package app.usage.list;

import com.dravinor.launcher.R;
import app.usage.PackageUsageItem;
import app.usage.UsageManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AppUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PackageUsageItem> items;

    private PackageManager packageManager;

    public AppUsageAdapter(final Context context, final ArrayList<PackageUsageItem> items) {
        super();
        this.items = items;

        UsageManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // Reads the held list directly, so changes to it need a notify call before the view shows
        // them.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AppUsageViewHolder appUsageViewHolder = (AppUsageViewHolder) holder;

        // Positions are 0-based, so the first row shows "1".
        appUsageViewHolder.indexText.setText(""+(position+1));

        try {
            // For an uninstalled package the failure is only logged, so the icon the recycled view
            // last showed stays in place.
            appUsageViewHolder.iconImage.setImageDrawable(packageManager.getApplicationIcon(this.items.get(position).getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // A missing package likewise keeps the label the recycled view last showed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.items.get(position).getPackageName().toString(), PackageManager.GET_META_DATA);
            appUsageViewHolder.labelText.setText(packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appUsageViewHolder.dateText.setText(" " + this.items.get(position).getCount());
        // Integer division by 60000 truncates milliseconds to whole minutes, e.g. 150000 ms shows
        // " 2 min".
        appUsageViewHolder.durationText.setText(" "+this.items.get(position).getTotalTime()/60000L +" min");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Taken here because onBindViewHolder always follows view creation and relies on this
        // field.
        packageManager = parent.getContext().getPackageManager();

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usage_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new AppUsageViewHolder(layoutView);
        return viewHolder;
    }

    /**
     * Views are looked up once per holder and reused on every bind; as a non-static inner class,
     * each holder also keeps a reference to its adapter.
     */
    public class AppUsageViewHolder extends RecyclerView.ViewHolder{
        public TextView indexText;
        public TextView dateText;
        public TextView labelText;
        public TextView durationText;
        public ImageView iconImage;

        public AppUsageViewHolder(View view) {
            super(view);

            indexText = (TextView) view.findViewById(R.id.text_view_index);
            iconImage = (ImageView) view.findViewById(R.id.image_view_icon);
            labelText = (TextView) view.findViewById(R.id.text_view_label);
            dateText = (TextView) view.findViewById(R.id.text_view_date);
            durationText = (TextView) view.findViewById(R.id.text_view_duration);
        }
    }
}
