/*
 * Shows every app from the launcher model in a checkable list and returns the user's choice to the
 * calling activity as its result. onCreate reads the launch extras, builds a sorted copy of the
 * app list and attaches the adapter. Taps on rows go through ItemClick, which changes the
 * selection in one of two modes. In package mode a package string was passed in and the selection
 * is a list of package names. In component mode the selection is a list of component names. The
 * bottom button then picks a result format by request code and finishes.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import prefs.PrefsHelper;
import app.model.Initials;
import app.wallpaper4.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * isChecked, ItemClick and the sort all branch on the mode, so a new selection path must keep both
 * modes in step.
 */
public class ChoseAppsActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    //source data
    ArrayList<AppInfo> mApps;
    /**
     * Selected package names in package mode; onCreate fills it from the semicolon-separated extra
     * and returnPkgList hands it back whole.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<>();

    private ListView mListView;
    private LinearLayout mButtonLayout;
    LauncherModel mModel;
    Drawable mDefaultDrawable;
    CheckBox hide_system_wide_checkbox;

    /**
     * Raw package string from the intent; whether it is non-null, not what it holds, selects
     * package mode.
     */
    private String mOldPkgs;

    public final static String INTENT_KEY_APPS = "intent_key_apps";
    /**
     * Selected components in component mode; ItemClick adds and removes entries in place, and
     * request codes 34–37 and 68–71 return this same list.
     */
    ArrayList<ComponentName> mSelectApps ;
    String mTitle;
    /**
     * Read with 33 as the default; it decides whether the hide-system-wide header is wired up and
     * which result the bottom button builds.
     */
    int mRequestCode;

    /**
     * Extra keys shared by the static launcher and onCreate; the filter-apps extra uses a literal
     * key instead.
     */
    final static String BOUND_KEY_COMPONENT = "bound_selected_apps";
    final static String BOUND_KEY_PKG = "bound_selected_pkg";
    final static String BOUND_REQUEST_CODE = "bound_request_code";
    final static String BOUND_ACTIVITY_TITLE = "bound_activity_title";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chose_app);
        LauncherAppState application = LauncherAppState.getInstance(this);
        mModel = application.getModel();
        IconCache iconCache = application.getIconCache();
        // Fallback icon the adapter shows when an app's bitmap is missing or recycled.
        mDefaultDrawable = iconCache.getFullResDefaultActivityIcon();

        mOldPkgs = getIntent().getStringExtra(BOUND_KEY_PKG);
        mSelectApps = getIntent().getParcelableArrayListExtra(BOUND_KEY_COMPONENT);
        getIntent().getStringExtra("bound_filter_apps");
        mRequestCode = getIntent().getIntExtra(BOUND_REQUEST_CODE,33);
        mTitle = getIntent().getStringExtra(BOUND_ACTIVITY_TITLE);

        mListView = (ListView) findViewById(R.id.list_view);
        mButtonLayout = findViewById(R.id.bottom_layout);

        Toolbar mToolbar = ( Toolbar ) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        if(mTitle!=null){
            mToolbar.setTitle(mTitle);
        }
        // Only request code 33 binds the header. The checkbox starts from the stored preference,
        // or true when it is unset, and a tap anywhere on the header flips it. returnPkgList saves
        // the value later.
        if(mRequestCode== 33) {
            View header = findViewById(R.id.prefs_header);
            if ( header != null ) {
                hide_system_wide_checkbox = (CheckBox) findViewById(R.id.prefs_hide_apps_system_wide_checkbox);
                hide_system_wide_checkbox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_hide_apps_system_wide", true));

                header.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        if (hide_system_wide_checkbox != null) hide_system_wide_checkbox.setChecked(!hide_system_wide_checkbox.isChecked());
                    }
                });
            }
        }

        // split drops trailing empty strings, so "p1;p2;" yields [p1, p2]; an empty extra still
        // yields one empty entry, which matches no app.
        mSelectPkgs.clear();
        if (mOldPkgs != null) {
            String[] pkgsArray = mOldPkgs.split(";");
            for(int i =0;i<pkgsArray.length;i++){
                mSelectPkgs.add(pkgsArray[i]);
            }
        }

        mButtonLayout.setVisibility(View.VISIBLE);
        Button gone = (Button) findViewById(R.id.bottom_layout_gone);
        gone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each case sets the result before finish so the caller receives it; other codes
                // finish with nothing set, which leaves the default canceled result.
                switch (mRequestCode){
                case 33:
                    returnPkgList();
                    finish();
                    break;
                case 34:
                case 35:
                case 36:
                case 37:
                    // With fewer than two components selected, a toast is shown and the screen
                    // stays open so the user can keep choosing.
                    if (mSelectApps == null || mSelectApps.size() < 2){
                        ToastUtils.makeText(ChoseAppsActivity.this,R.string.toast_gesture_select_one_application,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mSelectApps == null) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(INTENT_KEY_APPS, mSelectApps);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 68:
                case 69:
                case 70:
                case 71:
                    returnAppsStr();
                    finish();
                    break;
                default:
                    finish();
                    break;
                }
            }
        });

        // A clone is sorted so that reordering leaves the model's shared list untouched.
        mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
        Collections.sort(mApps, new Comparator<AppInfo>() {
            @Override public int compare(final AppInfo lhs, final AppInfo rhs) {
                if (lhs == null || rhs == null) return 0;

                final Collator sCollator = Collator.getInstance();

                boolean leftChecked = false;
                boolean rightChecked = false;
                // The mode here is chosen by which list is non-empty, not by mOldPkgs, so in
                // package mode with nothing selected every app counts as unchecked and only labels
                // decide the order.
                if (mSelectPkgs != null && !mSelectPkgs.isEmpty()) {
                    //by package name
                    leftChecked = mSelectPkgs.indexOf(lhs.componentName.getPackageName()) > -1;
                    rightChecked = mSelectPkgs.indexOf(rhs.componentName.getPackageName()) > -1;
                }else if(mSelectApps != null && !mSelectApps.isEmpty()){
                    //by component name
                    leftChecked = mSelectApps.indexOf(lhs.componentName) > -1;
                    rightChecked = mSelectApps.indexOf(rhs.componentName) > -1;
                }
                // Checked apps sort ahead of unchecked ones, so the preselection sits at the top
                // when the screen opens; the order is not recomputed as the user toggles.
                if(leftChecked && !rightChecked){
                    return -1;
                }else if(!leftChecked && rightChecked) {
                    return 1;
                }

                String leftLabel;
                String rightLabel;
                leftLabel = (lhs.title != null) ? lhs.title.toString().trim() : "";
                // A label whose first character is an ASCII letter is compared as is; any other
                // non-empty label is replaced by Initials.getInitial first, and a missing title
                // compares as an empty string.
                leftLabel = leftLabel.length() == 0 ? "" : (leftLabel.substring(0, 1)).matches("[a-zA-Z]+") ? leftLabel : Initials.getInstance().getInitial(leftLabel);
                rightLabel = (rhs.title != null) ? rhs.title.toString().trim() : "";
                rightLabel = rightLabel.length() == 0 ? "" : (rightLabel.substring(0, 1)).matches("[a-zA-Z]+") ? rightLabel : Initials.getInstance().getInitial(rightLabel);
                final int compareResult = sCollator.compare(leftLabel, rightLabel);

                // Equal labels fall back to component order, so apps with the same label still get
                // a fixed order.
                if (compareResult == 0) {
                    return lhs.componentName.compareTo(rhs.componentName);
                }
                return compareResult;
            }
        });
        mListView.setAdapter(new SelectorAdapter());
    }

    /**
     * Builds the result for codes 68–71 by flattening each non-null component and appending a
     * semicolon after each, so two components give "a/.A;b/.B;". An empty list gives an empty
     * string with RESULT_OK, while a null list yields RESULT_CANCELED.
     */
    protected final void returnAppsStr(){
        if (mSelectApps == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        StringBuffer sb = new StringBuffer();
        if (mSelectApps != null)  {
            for (ComponentName pkg : mSelectApps) {
                if (pkg != null) {
                    sb.append(pkg.flattenToString());
                    sb.append(";");
                }
            }
        }
        String extra = sb.toString();
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_APPS,extra);
        setResult(RESULT_OK, intent);
    }

    /**
     * Used for code 33: it stores the checkbox state through PrefsHelper, then returns the package
     * list. When the header was absent the checkbox is null and no preference is written.
     */
    protected final void returnPkgList(){
        if (hide_system_wide_checkbox != null) {
            final boolean hideAppsSystemWide = hide_system_wide_checkbox.isChecked();
            PrefsHelper.getEditor(this).putBoolean(PrefsHelper.getPrefsName(this), "pref_hide_apps_system_wide", hideAppsSystemWide);
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra(INTENT_KEY_APPS, mSelectPkgs);
        setResult(RESULT_OK, intent);
    }

    /**
     * Starts component mode: no package extra is put, so mOldPkgs stays null there. The request
     * code goes into the extras and into startActivityForResult, so the code onCreate reads always
     * matches the one the caller gets back. A null list is rejected because ItemClick could then
     * select nothing.
     */
    public static void startActivityForComponentNameResult (FragmentActivity activity, ArrayList<ComponentName> selectApps,
                                                            String filterApps, String title, int requestCode){
        if(selectApps == null){
            throw new NullPointerException("the param list cannot be null,you can make it a new ArrayList<ComponentName>() ");
        }
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra(BOUND_KEY_COMPONENT, selectApps);
        intent.putExtra("bound_filter_apps", filterApps);
        intent.putExtra(BOUND_REQUEST_CODE, requestCode);
        intent.putExtra(BOUND_ACTIVITY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects a row built by getView, whose tag is its AppInfo. It toggles membership in the list
     * for the current mode, then sets that row's checkbox by hand because the list is not rebuilt.
     */
    public void ItemClick(View view) {
        AppInfo mInfo = (AppInfo) view.getTag();
        CheckBox checkBox = ((CheckBox) view.findViewById(R.id.fragment_package_item_check_box));
        String pkg = mInfo.componentName.getPackageName();
        boolean check = true;
        if (isChecked(mInfo.componentName)) {
            check = false;
            //取消选择，去掉选择的item
            if(mOldPkgs!=null){
                // remove drops only the first matching entry, so a package listed twice in the
                // incoming string stays checked after one tap.
                mSelectPkgs.remove(pkg);
            }else if(mSelectApps!=null){
                mSelectApps.remove(mInfo.componentName);
            }
        } else {
            //选择,如果已选中列表没有则把包名添加到已选列表
            if(mOldPkgs!=null){
                // Activities of one package share its name, so in package mode checking one row
                // checks every row of that package once those rows are redrawn.
                mSelectPkgs.add(pkg);
            }else if(mSelectApps!=null){
                mSelectApps.add(mInfo.componentName);
            }
        }
        checkBox.setChecked(check);
    }

    /**
     * Package mode matches by package name and component mode by the full component; with neither
     * list present nothing is checked.
     */
    final boolean isChecked(ComponentName componentName) {
        if(mOldPkgs!=null){
            return mSelectPkgs.contains(componentName.getPackageName());
        }else if(mSelectApps!=null){
            return mSelectApps.contains(componentName);
        }
        return false;
    }

    final class SelectorAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return mApps == null ? 0 : mApps.size();
        }

        @Override
        public final Object getItem(final int position) {
            return mApps == null ? null : mApps.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            // Rows are recycled, so the icon, checkbox and tag are set on every bind and not only
            // when a row is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.fragment_package_list_item, parent, false);
            }
            if (mApps == null) return convertView;
            AppInfo info = mApps.get(position);

            ImageView image = (ImageView) convertView.findViewById(R.id.icon);
            CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.fragment_package_item_check_box));

            TextView text = (TextView) convertView.findViewById(R.id.fragment_package_label);
            text.setText(info.title);
            Bitmap iconBmp = info.iconBitmap;
            if ( iconBmp != null && !iconBmp.isRecycled() ) {
                image.setImageBitmap(info.iconBitmap);
            }else{
                image.setImageDrawable(mDefaultDrawable);
            }
            checkBox.setChecked(isChecked(info.componentName));
            // The tag is what ItemClick reads to know which app a tapped row holds.
            convertView.setTag(info);
            return convertView;
        }
    }
    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        getActionBar();
        return super.onCreateOptionsMenu(menu);
    }
    @Override protected final void onStart() {
        super.onStart();
    }

    /**
     * Drops the references to the app list, the icon and the checkbox once the screen is gone.
     */
    @Override protected final void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mDefaultDrawable = null;
        hide_system_wide_checkbox = null;
    }

    @Override protected final void onResume() {
        super.onResume();
        // Resume and pause are reported to the analytics agent in matching pairs.
        MobclickAgent.onResume(this);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar's up button leaves through back handling, and this screen sets no result on
        // that path.
        case android.R.id.home:
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected final void onStop() {
        super.onStop();
    }
}
