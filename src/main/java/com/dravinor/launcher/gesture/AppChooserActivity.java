/*
 * Lets the user pick what a gesture should do and records the choice under the preference key
 * passed in the starting intent. Three tabs share one adapter class: a fixed list of launcher
 * actions tagged with numeric codes, the apps from the launcher's all-apps model, and the
 * activities that answer ACTION_CREATE_SHORTCUT. A tap in either of the first two lists writes
 * preferences at once. A tap in the shortcut list starts the creating activity, and the write then
 * happens in onActivityResult. Every completed choice goes through end(), which updates
 * Workspace's static gesture-enabled flags and finishes the activity.
 */
package com.dravinor.launcher.gesture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.Workspace;
import com.dravinor.launcher.allapps.AppInfoComparator;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.ToolBarActivity;
import com.dravinor.launcher.theme.ThemeColor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import prefs.PrefsHelper;

import app.wallpaper4.ToastUtils;

public class AppChooserActivity extends ToolBarActivity {
    /**
     * Read from the fling_gesture extra, default 0. Any nonzero value skips every preference write
     * below, while end() still runs.
     */
    private int mFlingGesture;
    private ListView mAppsList;
    private ListView mShortcutsList;
    private ListView mLOShortcutsList;
    /**
     * Key of the gesture being configured, read from the preference_key extra. When it is null,
     * end() leaves all Workspace flags unchanged.
     */
    private String mPreferenceKey;
    private ActivityListAdapter mAppsAdapter; 
    private ActivityListAdapter mShortcutsAdapter;
    private ActivityListAdapter mLOShortcutsAdapter;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set to this at the start of onCreate. The adapter constructors read it, so the adapters must
     * be built after that assignment.
     */
    private AppChooserActivity mContext;
    /**
     * Wires the three lists to their click handlers, builds the adapters once, and only then sets
     * the inflated view as content.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        mFlingGesture = intent.getIntExtra("fling_gesture", 0);
        mPreferenceKey = intent.getStringExtra("preference_key");
        LayoutInflater inflator = LayoutInflater.from(mContext);
        View v = inflator.inflate(R.layout.app_chooser_activity, null);
        ViewGroup layoutTab = v.findViewById(R.id.tabs);
        ViewPager mViewPager = v.findViewById(R.id.page_container);
        // Converts 16dp to pixels for the current display, e.g. 32 px at a density of 2.
        mViewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // Each tab pairs a title string with the id of one of the three list views looked up
        // below.
        SimplePagedTabsHelper mTabsHelper = new SimplePagedTabsHelper(mContext, layoutTab, mViewPager);
        mTabsHelper.addTab(R.string.tab_layouts_and_shortcuts, R.id.los_and_shortcuts_list);
        mTabsHelper.addTab(R.string.tab_activities, R.id.activities_list);
        mTabsHelper.addTab(R.string.tab_shortcuts, R.id.shortcuts_list);

        mLOShortcutsList = v.findViewById(R.id.los_and_shortcuts_list);
        mLOShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int gestureTag = 0;
                boolean result = false;
                // Position 0 with id -1 is the adapter's synthetic default row. Picking it stores
                // tag 0 and reports false, so end() recomputes the flag instead of switching it
                // on.
                if (id == -1 && position == 0) {
                    // Reset
                    result = false; 
                } else {
                    // Subtracts 1 for the default row, e.g. position 2 maps to mInfos index 1, the
                    // action added with tag 1.
                    gestureTag = mLOShortcutsAdapter.mInfos.get(position - (mLOShortcutsAdapter.mAllowUseDefault ? 1 : 0)).gestureTag;
                    // A tag of -1 makes the tap do nothing: nothing is stored and the chooser
                    // stays open.
                    if (gestureTag == -1) {
                        return;
                    }
                    result = true;
                }
                if (mFlingGesture == 0) {
                    // The tag is stored as a decimal string, e.g. tag 12 is saved as "12".
                    PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPreferences(mContext), mPreferenceKey, gestureTag + "");
                }
                end(result);
            }
        });
        mAppsList = v.findViewById(R.id.activities_list);
        mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The apps adapter has no default row, so pos is used unchanged as the mInfos
                // index.
                AppInfo info = mAppsAdapter.mInfos.get(pos - (mAppsAdapter.mAllowUseDefault ? 1 : 0));
                // Builds package;class;title; with a trailing separator, e.g. component
                // com.example/.Main titled Mail gives "com.example;com.example.Main;Mail;".
                StringBuffer sb = new StringBuffer();
                if(info != null) {
                    sb.append(info.componentName.getPackageName());
                    sb.append(";");
                    sb.append(info.componentName.getClassName());
                    sb.append(";");
                    sb.append(info.title);
                    sb.append(";");
                }
                String temp = sb.toString();
                if(temp == "") {
                    ToastUtils.makeText(mContext,R.string.app_chooser_intent_null_error_toast_text, 0).show();
                    return;
                } else {
                    if(temp != null && mFlingGesture == 0) {
                        // The gesture key receives the fixed code "7". The app details go to a
                        // separate key formed by appending _string.
                        PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPreferences(mContext), mPreferenceKey, "7");
                        Context context = mContext;
                        String stringKey = mPreferenceKey + "_string";
                        PreferenceManager.getDefaultSharedPreferences(context);
                        // The chosen app is only stored for the known gesture keys
                        if (stringKey.equals("pref_gesture_swipe_down_string")
                                || stringKey.equals("pref_gesture_swipe_up_string")
                                || stringKey.equals("pref_gesture_pinch_in_string")
                                || stringKey.equals("pref_gesture_pinch_out_string")
                                || stringKey.equals("pref_gesture_desktop_double_tap_string")
                                || stringKey.equals("pref_gesture_two_fingers_up_string")
                                || stringKey.equals("pref_gesture_two_fingers_down_string")
                                || stringKey.equals("pref_gesture_two_fingers_rotate_ccw_string")
                                || stringKey.equals("pref_gesture_two_fingers_rotate_cw_string")) {
                            // Only reached for the nine listed keys. For any other key the code
                            // "7" above is still written, but no app string is saved.
                            PrefsHelper.getInstance(context).putString(PrefsHelper.getPreferences(context), stringKey, temp);
                        }
                        ToastUtils.makeText(mContext,R.string.app_chooser_toast_text, 0).show();
                    }
                }
                // Reported as a successful choice, so end() switches on the flag for this
                // gesture's group.
                end(true);
            }
        });
        mShortcutsList = v.findViewById(R.id.shortcuts_list);
        mShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // getIntent copies the ACTION_CREATE_SHORTCUT query intent and sets the chosen
                    // component. Request code 1 is the one onActivityResult acts on.
                    startActivityForResult(mShortcutsAdapter.getIntent(pos), 1);
                } catch (Exception e) {
                    // Any failure to start the activity, such as no matching activity, shows an
                    // error toast and leaves the chooser open.
                    ToastUtils.makeText(AppChooserActivity.this,R.string.app_chooser_toast_text_error, 0).show();
                }
            }
        });
        // Adapters are built only while all three are still null. Their constructors load labels
        // and icons right here in onCreate.
        if (mLOShortcutsAdapter == null && mAppsAdapter == null && mShortcutsAdapter == null) {
            // No query intent, with the default row enabled: this adapter lists the fixed launcher
            // actions.
            mLOShortcutsAdapter = new ActivityListAdapter(null, true, false);

            // container is true, so this list comes from the launcher's all-apps model rather than
            // from the intent.
            mAppsAdapter = new ActivityListAdapter(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER), false, true);
            // Resolved through the package manager and sorted by title.
            mShortcutsAdapter = new ActivityListAdapter(new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .addCategory(Intent.CATEGORY_DEFAULT), false, false);
        }
        // Adapters are attached only when every list view was found in the inflated layout.
        if (mLOShortcutsAdapter != null && mLOShortcutsList != null) {
            if (mAppsAdapter != null && mAppsList != null) {
                if (mShortcutsAdapter != null && mShortcutsList != null) {
                    mLOShortcutsList.setAdapter(mLOShortcutsAdapter);
                    mAppsList.setAdapter(mAppsAdapter);
                    mShortcutsList.setAdapter(mShortcutsAdapter);
                }
            }
        }

        setContentView(v);
    }

    /**
     * Keeps Workspace's static gesture flags in step with the choice, then finishes. A true result
     * switches on the flag of the group the key belongs to. A false result, a reset, sets the
     * group's flag from the saved value of the partner gesture, e.g. resetting swipe down while
     * swipe up is nonzero keeps mSwipeGestureOn true. Keys outside these groups change no flag.
     */
    private void end(boolean result)
    {
        if (mPreferenceKey != null) {
            if (result) {
                if(mPreferenceKey.equals("pref_gesture_swipe_down") || mPreferenceKey.equals("pref_gesture_swipe_up")){
                    Workspace.mSwipeGestureOn = true;
                }else if(mPreferenceKey.equals("pref_gesture_pinch_in") || mPreferenceKey.equals("pref_gesture_pinch_out")){
                    Workspace.mPinchGestureOn = true;
                }else if(mPreferenceKey.equals("pref_gesture_desktop_double_tap")){
                    Workspace.mDoubleTapGestureOn = true;
                }else if(mPreferenceKey.equals("pref_gesture_two_fingers_up") || mPreferenceKey.equals("pref_gesture_two_fingers_down")){
                    Workspace.sTwoFingersUpDownOn = true;
                }else if(mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw") || mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")){
                    Workspace.sTwoFingersRotateOn = true;
                }
            } else {
                // Each branch reads the partner gesture's setting. A value of 0 there means the
                // partner is unassigned too, so the shared flag goes off.
                if(mPreferenceKey.equals("pref_gesture_swipe_down")){
                    Workspace.mSwipeGestureOn = (SettingsProvider.getGestureSwipeUp(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_swipe_up")){
                    Workspace.mSwipeGestureOn = (SettingsProvider.getGestureSwipeDown(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_pinch_in")){
                    Workspace.mPinchGestureOn = (SettingsProvider.getGesturePinchOut(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_pinch_out")){
                    Workspace.mPinchGestureOn = (SettingsProvider.getGesturePinchIn(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_desktop_double_tap")){
                    // Double tap has no partner gesture, so a reset always turns its flag off.
                    Workspace.mDoubleTapGestureOn = false;
                }else if(mPreferenceKey.equals("pref_gesture_two_fingers_up")){
                    Workspace.sTwoFingersUpDownOn = (SettingsProvider.getGestureTwoFingersDown(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_two_fingers_down")){
                    Workspace.sTwoFingersUpDownOn = (SettingsProvider.getGestureTwoFingersUp(this) == 0 ? false : true);
                }else if(mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw")){
                    Workspace.sTwoFingersRotateOn = (SettingsProvider.getGestureTwoFingersRotateCW(this) == 0 ? false : true);
                }
                else if(mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")){
                    Workspace.sTwoFingersRotateOn = (SettingsProvider.getGestureTwoFingersRotateCCW(this) == 0 ? false : true);
                }
            }
        }
        // Runs whether or not mPreferenceKey is null.
        finish();
    }

    @Override
    protected final void initToolBar() {
        super.initToolBar();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is handled as Back, and the event is still passed to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void navigationOnClick()
    {
        // Taps on the navigation icon are handled as Back too.
        onBackPressed();
    }

    /**
     * Acts only on request 1 with RESULT_OK, so a cancelled shortcut creation leaves the chooser
     * open. The returned EXTRA_SHORTCUT_INTENT gets the shortcut name attached as the
     * shortcut_extra_name extra. It is serialized with toUri(0) under the key plus
     * _shortcut_intent, and the gesture key itself is set to "8".
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent shortcutIntent = null;
            if (data != null) {
                shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (shortcutIntent != null) {
                    shortcutIntent.putExtra("shortcut_extra_name", data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                }
            }
            if (shortcutIntent != null && mFlingGesture == 0) {
                PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPreferences(mContext), mPreferenceKey + "_shortcut_intent", shortcutIntent.toUri(0));
                PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPreferences(mContext), mPreferenceKey, "8");
            }
            end(true);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Backs all three lists. With mAllowUseDefault set, position 0 is a synthetic default row and
     * every other position maps to mInfos index position - 1. Without it, positions map straight
     * through. It is an inner class because it reads the activity's mContext.
     */
    final class ActivityListAdapter extends BaseAdapter {
        private boolean mAllowUseDefault;
        private Intent mQueryIntent;
        private PackageManager mPackageManager;
        private ArrayList<AppInfo> mInfos;
        /**
         * When allowUseDefault is true, the intent and container are ignored and the fixed actions
         * are listed. Otherwise container chooses a copy of the all-apps model over a
         * package-manager query.
         */
        ActivityListAdapter(Intent intent, boolean allowUseDefault, boolean container) {
            mQueryIntent = intent;
            mPackageManager = mContext.getPackageManager();
            mAllowUseDefault = allowUseDefault;
            mInfos = new ArrayList<AppInfo>();
            if(!mAllowUseDefault) {
                final List<ResolveInfo> list;
                if (container) {
                    // The model's list is cloned, so the hiding step and the sort below change
                    // only this copy's membership and order.
                    mInfos= (ArrayList<AppInfo>) LauncherAppState.getInstance(mContext).getModel().mBgAllAppsList.data.clone();
                    Launcher.hideAndPfolderAppIfNeeds(mContext, mInfos);
                    Collections.sort(mInfos, new AppInfoComparator(LauncherApplication.getContext()));
                }else {
                    list = mPackageManager.queryIntentActivities(mQueryIntent, 0);
                    for (final ResolveInfo app : list) {
                        AppInfo info = new AppInfo();
                        Drawable d = app.loadIcon(mPackageManager);
                        // Each resolved activity becomes an AppInfo holding an icon bitmap, a
                        // label and a component.
                        info.iconBitmap = Utilities.createIconBitmap(mContext, d);
                        info.title = app.loadLabel(mPackageManager);
                        info.componentName = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
                        mInfos.add(info);
                    }
                    // Compares title strings with String.compareTo, so the order is
                    // case-sensitive, e.g. "Zeta" sorts before "alpha".
                    Collections.sort(mInfos, new Comparator<AppInfo>() {
                        public int compare(AppInfo a, AppInfo b) {
                            return a.title.toString().compareTo(b.title.toString());
                        }
                    });
                }
            } else {
                // Add each item
                add(R.drawable.ic_launcher_settings, R.string.gesture_settings_title, 5);
                // The third argument is the tag the first list stores as the preference value,
                // e.g. this row saves "1".
                add(R.drawable.ic_launcher_home, R.string.go_to_default, 1);
                add(R.drawable.ic_launcher_appdrawer, R.string.appdrawer_icon_label, 3);
                add(R.drawable.ic_launcher_options, R.string.options_label, 9);
                add(R.drawable.ic_launcher_backup_restore, R.string.backup_restore_settings_activity_title, 2);
                add(R.drawable.ic_launcher_anime_settings, R.string.anime_settings_title, 6);
                add(R.drawable.ic_launcher_hidden_apps, R.string.hidden_settings_title, 11);
                add(R.drawable.ic_launcher_dashboard, R.string.gesture_dashboard_title, 12);

            }
        }
        /**
         * Builds one action row from resources: the icon drawn into a bitmap, the title resolved
         * to a string, and the gesture tag.
         */
        private void add(int iconId, int titleId, int id) {
            AppInfo item;
            item = new AppInfo();
            Drawable d = mContext.getResources().getDrawable(iconId);
            item.iconBitmap = Utilities.createIconBitmap(mContext, d);
            item.title = mContext.getResources().getString(titleId);
            item.gestureTag = id;
            mInfos.add(item);
        }//add

        @Override
        public final int getCount() {
            // The default row adds one, e.g. the eight fixed actions give a count of 9.
            return mInfos.size() + (mAllowUseDefault ? 1 : 0);
        }

        @Override
        public final Object getItem(int position) {
            // The default row has no backing AppInfo.
            if (mAllowUseDefault && position == 0) {
                return null;
            } else {
                return mInfos.get(position - (mAllowUseDefault ? 1 : 0));
            }
        }

        /**
         * Uses the component's hash as the row id. If reading it throws, for example for an entry
         * without a component, the position is returned instead.
         */
        @Override
        public final long getItemId(int position) {
            if (mAllowUseDefault && position == 0) {
                // The first list's click listener checks this -1, together with position 0, to
                // recognise a reset.
                return -1;
            } else {
                try {
                	return mInfos.get(position - (mAllowUseDefault ? 1 : 0)).componentName.hashCode();
                } catch (Exception e) {
                    return position;
                }
            }
        }

        /**
         * Copies the query intent and points it at the entry's component, which only makes sense
         * for the shortcuts adapter. Returns null for the default row.
         */
        public final Intent getIntent(int position) {
            if (mAllowUseDefault && position == 0) {
                return null;
            }
            return new Intent(mQueryIntent).setComponent(mInfos.get(position - (mAllowUseDefault ? 1 : 0)).componentName);
        }

        /**
         * Reuses recycled rows through a ViewHolder kept in the view's tag. The fixed-action list
         * inflates the large row layout and tints its icon with the theme color once, when the row
         * is created.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final View v;
            if (convertView == null) {
                if (mAllowUseDefault) {
                	v = LayoutInflater.from(mContext).inflate(R.layout.app_chooser_list_item_big, parent, false);
                	ImageView icon = v.findViewById(android.R.id.icon);
                    icon.setColorFilter(ThemeColor.getThemeColor(), PorterDuff.Mode.SRC_IN);
                    holder = new ViewHolder(v);
                } else {
                	v = LayoutInflater.from(mContext).inflate(R.layout.app_chooser_list_item, parent,false);
                    holder = new ViewHolder(v);
                }
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            if (mAllowUseDefault && position == 0) {
                // The first row is the default choice with a fixed label and icon
                holder.text.setText(getString(R.string.settings_app_chooser_none));
                holder.icon.setImageResource(R.drawable.ic_gestures);
            } else {
                AppInfo info = mInfos.get(position - (mAllowUseDefault ? 1 : 0));
                holder.text.setText(info.title);
                // Icons are stored as bitmaps and wrapped in a new drawable on every bind.
                holder.icon.setImageDrawable(new BitmapDrawable(info.iconBitmap));
            }
            return v;
        }

    }

    /**
     * Caches a row's text1 and icon views so that binding skips the lookups. Both row layouts must
     * use these platform ids.
     */
    private static class ViewHolder {
        TextView text;
        ImageView icon;
        ViewHolder(View v) {
            text = v.findViewById(android.R.id.text1);
            icon = v.findViewById(android.R.id.icon);
        }
    }

}
