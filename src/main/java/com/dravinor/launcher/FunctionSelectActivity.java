/*
 * Shows a list of launcher functions that can be placed as shortcuts; picking one leads, through a
 * confirm dialog, to a broadcast that carries the function's key to this app's own package.
 * onCreate fills a fixed list of entries, each with a key, a localized title and a thumbnail,
 * which FunctionAdapter renders and the item click listener receives. broadcastAddShortcut sends
 * the chosen key, marks the addition and finishes. If the activity is destroyed without that mark,
 * onDestroy broadcasts the same action with a "Nothing add" value instead, so a receiver hears
 * back in either case.
 */
package com.dravinor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.ArrayList;

public class FunctionSelectActivity extends Activity {

    public static int mCellX = -1;
    public static int mCellY = -1;
    public static long mScreenId = -1L;

    private ArrayList<FunctionBean> mDataList;
    /**
     * Set only by broadcastAddShortcut; onDestroy checks it to decide whether to send the "Nothing
     * add" broadcast.
     */
    private boolean isAddItem = false;


    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_function_select);
        // List order is both the on-screen order and the index passed to showAddConfirmDialog; the
        // first argument of each bean is the key sent in the broadcast, which is separate from its
        // displayed title.
        mDataList = new ArrayList<FunctionBean>();
        mDataList.add(new FunctionBean("assistant", getResources().getString(R.string.ai_title),
                R.drawable.thumbnail_assistant));
        mDataList.add(new FunctionBean("Tool box", getResources().getString(R.string.toolbox_title),
                R.drawable.thumbnail_tool_box));
        mDataList.add(new FunctionBean("Pie setting", getResources().getString(R.string.pie_setting_title),
                R.drawable.thumbnail_pie_settings));
        mDataList.add(new FunctionBean("Theme", getResources().getString(R.string.theme_title),
                R.drawable.thumbnail_theme));
        mDataList.add(new FunctionBean("System folder", getResources().getString(R.string.system_folder),
                R.drawable.thumbnail_system_folder));
        mDataList.add(new FunctionBean("Game box", getResources().getString(R.string.game_box),
                R.drawable.shortcut_game_box));
        mDataList.add(new FunctionBean("effect", getResources().getString(R.string.effect_dialog_title),
                R.drawable.adaptive_widget_colortint));
        mDataList.add(new FunctionBean("3d_parallax", getResources().getString(R.string.parallax_title),
                R.drawable.adaptive_widget_3d));
        mDataList.add(new FunctionBean("wallpaper", getResources().getString(R.string.wallpaper_title),
                R.drawable.adaptive_widget_wallpaper));

        ListView viewById = findViewById(R.id.function_list);
        viewById.setAdapter(new FunctionAdapter(this));
        viewById.setOnItemClickListener(new ItemClickListener(this));
    }


    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Runs on any destroy, including the one caused by finish() in broadcastAddShortcut, which
        // is why that method sets isAddItem before finishing.
        if (!isAddItem) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_add_shoutcut", "Nothing add");
            intent.setAction("intent_add_shoutcut");
            intent.setPackage("com.dravinor.launcher");
            sendBroadcast(intent);
        }
    }


    public final class FunctionAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return FunctionSelectActivity.this.mDataList.size();
        }

        @Override
        public final Object getItem(int i) {
            return (FunctionBean) FunctionSelectActivity.this.mDataList.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // Position doubles as the id, since the list is only filled in onCreate.
            return i;
        }

        @NonNull
        @Override
        public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final FunctionBean functionBean = (FunctionBean) FunctionSelectActivity.this.mDataList.get(position);
            final ViewHolder viewHolder;
            // A row is inflated and its icon and label cached in a ViewHolder tag only for a fresh
            // view; recycled rows reuse the tag and just get new content.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.function_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.function_type_icon);
                viewHolder.label = convertView.findViewById(R.id.function_type_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.icon.setImageResource(functionBean.drawable);
            viewHolder.label.setText(functionBean.title);
            return convertView;
        }


        FunctionAdapter(Context context) {
            this.mContext = context;
        }

        private Context mContext;

        final class ViewHolder {
            ImageView icon;
            TextView label;
        }

    }


    public static void showAddConfirmDialog(FunctionSelectActivity functionSelectActivity, int i) {
        MaterialAlertDialogBuilder builder;
        android.util.TypedValue isMaterial3 = new android.util.TypedValue();
        // The rounded dialog style is used only when the theme resolves isMaterial3Theme to false;
        // an unresolved attribute or a true value both fall back to the default builder theme.
        if (!functionSelectActivity.getTheme().resolveAttribute(R.attr.isMaterial3Theme, isMaterial3, true)
                || isMaterial3.data != 0) {
            builder = new MaterialAlertDialogBuilder(functionSelectActivity);
        } else {
            builder = new MaterialAlertDialogBuilder(functionSelectActivity, R.style.Theme_Launcher_Dialog_Rounded);
        }

        // i indexes mDataList directly, so it must be a valid list position; the message is the
        // title followed by the shortcut prompt string.
        final FunctionBean functionBean = (FunctionBean) functionSelectActivity.mDataList.get(i);
        builder.setMessage(functionBean.title + functionSelectActivity.getResources().getString(R.string.shortcut_dialog_title))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new AddShortcutClickListener(functionSelectActivity, functionBean));

        Drawable background = builder.getBackground();
        // Gives the dialog the task popup corner radius; other background types keep their own
        // shape.
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(functionSelectActivity.getResources().getDimension(R.dimen.task_popup_corner_radius));
        }

        builder.show();
    }

    public static void broadcastAddShortcut(FunctionSelectActivity functionSelectActivity,
                                            FunctionBean functionBean) {
        functionSelectActivity.getClass();
        String key = functionBean.key;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra and the action share one name; the extra carries the bean's key, not its
        // title.
        intent.putExtra("intent_add_shoutcut", key);
        intent.setAction("intent_add_shoutcut");
        intent.setPackage("com.dravinor.launcher");
        functionSelectActivity.sendBroadcast(intent);
        // Must be set before finish() so the later onDestroy does not also send the "Nothing add"
        // broadcast.
        functionSelectActivity.isAddItem = true;
        functionSelectActivity.finish();
    }

    /**
     * One list entry: key is what gets broadcast, title is shown in the row and the dialog, and
     * drawable is the row icon resource.
     */
    final class FunctionBean {
        String key;
        int drawable;
        String title;

        FunctionBean(String key, String title, int drawable) {
            this.key = key;
            this.title = title;
            this.drawable = drawable;
        }
    }

}
