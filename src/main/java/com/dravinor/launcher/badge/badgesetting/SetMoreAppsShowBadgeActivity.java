/*
 * Lists the launcher model's apps in a RecyclerView, with packages named in the stored show-badge
 * setting sorted first and the rest following in alphabetical order. onCreate does all the work in
 * one pass: it styles the toolbar and status bar, copies the app list, parses the setting into
 * mSelectedPkgs, sorts the copy with a comparator that reads that list, and hands the result to
 * BadgeAppListAdapter. Other code opens the screen through startMoreAppsActivity. The pause and
 * resume overrides only forward lifecycle events to the Umeng analytics agent.
 */
package com.dravinor.launcher.badge.badgesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {

    private BadgeAppListAdapter mAdapter;
    private ArrayList<AppInfo> mApps;
    /**
     * Package names parsed from the setting; the sort comparator reads this list, so it must be
     * filled before Collections.sort runs.
     */
    ArrayList<String> mSelectedPkgs = new ArrayList<>();
    private RecyclerView mMoreAppsList;
    private Context mContext;

    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558453);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().t(true);
        getSupportActionBar().v();
        Window window = getWindow();
        // The translucent-status flag has to be cleared and the draws-system-bar-backgrounds flag
        // set before setStatusBarColor has a visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(2131099735));

        // The application context, not the activity, is kept and used for the setting read, the
        // adapter and the layout manager.
        mContext = this.getApplicationContext();

        // Sorting a shallow clone reorders only this screen's list and leaves the model's shared
        // list in its original order, although the AppInfo objects themselves are shared.
        mApps = (ArrayList<AppInfo>) LauncherAppState.getInstance(this).getModel().mBgAllAppsList.data.clone();
        String strShowBadgedApps = SettingsProvider.getShowBadgeApps(mContext);
        // An empty or missing setting leaves mSelectedPkgs empty, so the comparator falls straight
        // through to title order; for example, "a.pkg;b.pkg" yields two entries.
        if (!TextUtils.isEmpty(strShowBadgedApps)) {
            String[] pkgs = strShowBadgedApps.split(";");
            for (int i = 0; i < pkgs.length; ++i) {
                mSelectedPkgs.add(pkgs[i]);
            }
        }
        // Apps already selected come first, the rest is sorted by title, then by component
        Collections.sort(mApps, new Comparator() {
            private final Collator collator;

            {
                this.collator = Collator.getInstance();
            }

            @Override
            public final int compare(Object o1, Object o2) {
                AppInfo i1 = (AppInfo) o1;
                AppInfo i2 = (AppInfo) o2;
                boolean i1Contain = false;
                boolean i2Contain = false;
                // indexOf is a linear scan on every comparison, so sorting cost grows with the
                // number of selected packages.
                if (mSelectedPkgs != null && !mSelectedPkgs.isEmpty()) {
                    i1Contain = mSelectedPkgs.indexOf(i1.componentName.getPackageName()) > -1;
                    i2Contain = mSelectedPkgs.indexOf(i2.componentName.getPackageName()) > -1;
                }
                if (i1Contain && !i2Contain) {
                    return -1;
                } else if (i2Contain && !i1Contain) {
                    return 1;
                } else {
                    // Null titles become empty strings, so the collator never receives null.
                    CharSequence charSequence1 = i1.title;
                    String s1 = charSequence1 != null ? charSequence1.toString().trim() : "";
                    if (s1.length() == 0) {
                        s1 = "";
                    }
                    CharSequence charSequence2 = i2.title;
                    String s2 = charSequence2 != null ? charSequence2.toString().trim() : "";
                    if (s2.length() == 0) {
                        s2 = "";
                    }
                    // For example, a selected app titled "Zoom" stays above an unselected "Alpha",
                    // while two unselected apps both titled "Mail" are ordered by ComponentName,
                    // which gives a total order.
                    int cc = this.collator.compare(s1, s2);
                    if (cc == 0) {
                        return i1.componentName.compareTo(i2.componentName);
                    }
                    return cc;
                }
            }
        });
        mAdapter = new BadgeAppListAdapter(mContext, true, mApps);
        mMoreAppsList = findViewById(R.id.more_apps_list);
        mMoreAppsList.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreAppsList.setAdapter(mAdapter);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a non-activity context such as the
     * application context.
     */
    public static void startMoreAppsActivity(Context context) {
        Intent intent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and acts as back; the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
