/*
 * Builds the badge settings screen in code: a toolbar over a list that fills the remaining height,
 * backed by a BadgeAppAdapter. The adapter gets two lists, both sorted by AppNameComparator: every
 * launchable activity of other packages, and the subset that is also placed on the home screen.
 * onCreate reads the stored package list into selectedPackages. onResume, which always follows
 * onCreate, refreshes the adapter and turns the master switch on when pendingMasterSwitchCheck is
 * set and NotificationAccess reports access.
 */
package com.midelor.notify.badge.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.ToolBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import access.NotificationAccess;
import app.model.AppItem;

/**
 * The notification badge screen: the master switch, the badge style entry, the apps of the home
 * screen as the common apps, then every launchable app, each with its own switch (BadgeAppAdapter).
 * The apps that show badges are kept in "pref_show_badge_app" as package names each followed by
 * ";". The two flags are set by the badge adapters while the user is away granting access.
 */
public class NotificationBadgeActivity extends ToolBarActivity {
    /**
     * Static, so it outlives a recreated activity; onResume reads it and then clears it.
     */
    public static boolean pendingMasterSwitchCheck;
    public static boolean onRequirePermission;

    /** The packages that show badges; their apps are listed first. */
    ArrayList<String> selectedPackages = new ArrayList<>();
    private BadgeAppAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        // The toolbar and list get their ids before setContentView, and mToolbar is touched only
        // after that call at the end of onCreate.
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A height of 0 with weight 1 makes the list take all the height left under the toolbar.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        String shown = SettingsProvider.getShowBadgeApps(this);
        // TextUtils.isEmpty also covers a null setting, which leaves the list empty. Each name
        // ends with ";", so split drops the trailing empty piece: "a;b;" gives [a, b].
        if (!TextUtils.isEmpty(shown)) {
            selectedPackages.addAll(Arrays.asList(shown.split(";")));
        }
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HashSet<ComponentName> onHomeScreen = new HashSet<>();
        // The loop walks a copy of workspaceItems rather than the shared model list itself.
        for (ItemInfo item : new ArrayList<>(LauncherModel.sBgDataModel.workspaceItems)) {
            // Items without a target component are skipped, so only component-backed home screen
            // items make an app common.
            if (item.getTargetComponent() != null) {
                onHomeScreen.add(item.getTargetComponent());
            }
        }
        ArrayList<AppItem> apps = new ArrayList<>();
        ArrayList<AppItem> commonApps = new ArrayList<>();
        // Every activity in the launcher category is returned, so a package with two launcher
        // activities gives two items.
        for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
            ComponentName cn = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
            // The launcher's own activities are left out of both lists.
            if (cn.getPackageName().equals(getPackageName())) {
                continue;
            }
            // Each item gets a bitmap copy of the icon, the current user's handle, and a fresh
            // copy of the launcher intent aimed at this component.
            AppItem item = new AppItem(String.valueOf(app.loadLabel(pm)), toBitmap(app.loadIcon(pm)),
                    Process.myUserHandle(), new Intent(launcher).setComponent(cn), cn);
            apps.add(item);
            // commonApps holds the same AppItem objects as apps, not copies.
            if (onHomeScreen.contains(cn)) {
                commonApps.add(item);
            }
        }
        AppNameComparator comparator = new AppNameComparator(this);
        Collections.sort(apps, comparator);
        Collections.sort(commonApps, comparator);
        mAdapter = new BadgeAppAdapter(this, apps, commonApps);
        list.setAdapter(mAdapter);
        setContentView(root);
        mToolbar.setTitle(R.string.settings_title_counter);
        mToolbar.setNavigationIcon(R.drawable.ic_abc_back_dr);
    }

    /** Back from the system's access list: the master switch turns on if access was given. */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingMasterSwitchCheck && NotificationAccess.isGranted(this)) {
            // mAdapter is set unconditionally in onCreate, which runs before every onResume, so it
            // is present here.
            mAdapter.setMasterSwitchCheck();
        }
        // The flag is cleared whether or not access was granted, so a refusal is not checked again
        // on later resumes.
        pendingMasterSwitchCheck = false;
        mAdapter.updateData();
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap of its intrinsic size. A drawable with no
     * intrinsic size reports -1, so each side is clamped to at least 1, and such an icon is drawn
     * into a single pixel.
     */
    private static Bitmap toBitmap(Drawable icon) {
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
