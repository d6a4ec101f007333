/*
 * RecyclerView adapter for the notification-badge settings screen. Rows come from a BadgeItemList
 * built over two app lists; each row's type picks a layout in onCreateViewHolder and a binding
 * branch in onBindViewHolder. masterEnabled gates every other row: while it is false, icons are
 * greyed and switches disabled. The set of badged packages is held in packageNames and written
 * back to the pref_show_badge_app preference after each change. When notification access is
 * missing, a click sends the user to the system listener settings and sets
 * NotificationBadgeActivity.pendingMasterSwitchCheck; setMasterSwitchCheck and updateData then
 * change the state and reload it from preferences.
 */
package com.midelor.notify.badge.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dravinor.launcher.R;
import com.dravinor.launcher.billing.PrimeController;
import com.midelor.notify.badge.NotifyGuideActivity;

import access.NotificationAccess;
import app.model.AppItem;
import prefs.PrefsHelper;
import app.net.ToastCompat;

import java.util.ArrayList;

public final class BadgeAppAdapter extends RecyclerView.Adapter
{
    /**
     * Used as a Context and cast to Activity whenever notification access has to be requested, so
     * those clicks need an Activity here.
     */
    private Context context;
    /**
     * All apps; rows of type 1004 index into it, and it is scanned when the master switch is first
     * turned on.
     */
    private ArrayList<AppItem> apps;
    /**
     * Rows of type 1005 and getAppAt index into it; the common-apps row applies its state to each
     * entry.
     */
    private ArrayList<AppItem> visibleApps;
    /**
     * In-memory copy of the pref_show_badge_app list; it decides the checked state of each
     * non-Gmail row.
     */
    private ArrayList<String> packageNames;
    private BadgeItemList appData;
    /**
     * True only when the stored master state is on and notification access is granted.
     */
    private boolean masterEnabled;
    private boolean commonAppsEnabled;
    /**
     * Persisted so the first-time pass that badges every app runs only once.
     */
    private boolean masterClicked;
    /**
     * Decides the Gmail row's switch in place of packageNames.
     */
    private boolean gmailCountEnabled;
    private ColorMatrix saturationMatrix;
    /**
     * Built from a zero-saturation matrix and applied to app icons while the master switch is off.
     */
    private ColorMatrixColorFilter grayscaleFilter;

    /**
     * Clicking anywhere on the row toggles the switch when notification access is granted, which
     * fires the checked listener set in onBindViewHolder. Otherwise it opens the access settings
     * and sets the pending flag. Inside NotificationBadgeActivity, the click goes on only if
     * showPrimeDialog returns true.
     */
    final class MasterSwitchViewHolder extends RecyclerView.ViewHolder
    {
        SwitchMaterial masterSwitch;
        ImageView icon;

        public MasterSwitchViewHolder(@NonNull View view)
        {
            super(view);
            masterSwitch = (SwitchMaterial)view.findViewById(R.id.checkbox);
            icon = (ImageView)view.findViewById(R.id.badge_master_icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view)
                {
                    // Any host other than NotificationBadgeActivity skips the prime check.
                    if(! (context instanceof NotificationBadgeActivity))
                    {
                        if(NotificationAccess.isGranted(context))
                        {
                            masterSwitch.toggle();
                        } else
                        {
                            openNotificationAccess(BadgeAppAdapter.this, (Activity)context);
                            NotificationBadgeActivity.pendingMasterSwitchCheck = true;
                            return;
                        }
                        return;
                    }
                    NotificationBadgeActivity notificationbadgeactivity = (NotificationBadgeActivity)context;
                    // The master switch is a prime feature: a user who is not prime is offered it.
                    if(!PrimeController.showPrimeDialog(notificationbadgeactivity))
                        return;
                    if(NotificationAccess.isGranted(context))
                    {
                        masterSwitch.toggle();
                        return;
                    } else
                    {
                        openNotificationAccess(BadgeAppAdapter.this, (Activity)context);
                        NotificationBadgeActivity.pendingMasterSwitchCheck = true;
                        return;
                    }
                }
            });
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * The whole row opens BadgeSettingActivity.
     */
    final class SettingsViewHolder extends RecyclerView.ViewHolder
    {
        public SettingsViewHolder(@NonNull View view)
        {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view)
                {
                    Context context1 = context;
                    int index = BadgeSettingActivity.defaultIndex;
                    Intent intent = new Intent(context1, BadgeSettingActivity.class);
                    // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which allows the start from a
                    // Context that is not an Activity.
                    intent.addFlags(0x10000000);
                    context1.startActivity(intent);
                }
            });
        }
    }

    /**
     * Has no binding: onBindViewHolder has no branch for types 1001 and 1002.
     */
    static final class PlaceholderViewHolder extends RecyclerView.ViewHolder
    {
        public PlaceholderViewHolder(@NonNull View view)
        {
            super(view);
        }
    }

    static final class CheckboxViewHolder extends RecyclerView.ViewHolder
    {
        SwitchMaterial checkbox;

        public CheckboxViewHolder(@NonNull View view)
        {
            super(view);
            checkbox = (SwitchMaterial)view.findViewById(R.id.checkbox);
        }
    }

    static final class AppItemViewHolder extends RecyclerView.ViewHolder
    {
        SwitchMaterial checkbox;
        ImageView icon;
        TextView title;
        ImageView settingsIcon;

        public AppItemViewHolder(@NonNull View view)
        {
            super(view);
            checkbox = (SwitchMaterial)view.findViewById(R.id.checkbox);
            icon = (ImageView)view.findViewById(R.id.badge_app_icon);
            title = (TextView)view.findViewById(R.id.title);
            settingsIcon = (ImageView)view.findViewById(R.id.settings_icon);
        }
    }

    /**
     * Loads the master, common-apps, first-click and Gmail-count flags, then the badged package
     * list, all from default shared preferences.
     */
    public BadgeAppAdapter(Context context1, ArrayList<AppItem> arraylist, ArrayList<AppItem> arraylist1)
    {
        super();
        context = context1;
        apps = arraylist;
        visibleApps = arraylist1;
        packageNames = new ArrayList<String>();
        appData = new BadgeItemList(apps, visibleApps);
        int i;
        boolean flag1;
        // A stored "on" state counts only while notification access is still granted.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_switch_master_button_state", false) && NotificationAccess.isGranted(context))
            flag1 = true;
        else
            flag1 = false;
        masterEnabled = flag1;
        commonAppsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_common_apps_state", false);
        masterClicked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_switch_master_button_clicked", false);
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_first_turn_on_gmail", true);
        gmailCountEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_more_unread_gmail_count", false);
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0.0F);
        grayscaleFilter = new ColorMatrixColorFilter(saturationMatrix);
        String s = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_show_badge_app", "");
        if(!TextUtils.isEmpty(s))
        {
            // split drops trailing empty strings, so a stored "a;b;" yields ["a", "b"] with no
            // blank entry.
            String[] as = s.split(";");
            i = as.length;
            for(int j = 0; j < i; j++)
                packageNames.add(as[j]);

        }
    }

    public static void openGmailSettings(BadgeAppAdapter badgeappadapter)
    {
        GmailSettingActivity.start(badgeappadapter.context);
    }

    /**
     * Reached through ToggleClickListener from a Gmail row's switch: it opens the Gmail settings
     * and flips that row's switch.
     */
    public static void toggleGmailItem(BadgeAppAdapter badgeappadapter, AppItemViewHolder appitemviewholder)
    {
        GmailSettingActivity.start(badgeappadapter.context);
        appitemviewholder.checkbox.toggle();
    }

    /**
     * Launches the listener settings and the guide together; if that throws, a long toast reports
     * the failure and the general settings screen opens instead.
     */
    static void openNotificationAccess(BadgeAppAdapter badgeappadapter, Activity activity)
    {
        try
        {
            // With startActivities the last intent ends up on top, so NotifyGuideActivity is shown
            // above the listener settings screen.
            activity.startActivities(new Intent[] {
                Build.VERSION.SDK_INT >= 22
                    ? new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                    : new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                new Intent(activity, NotifyGuideActivity.class)
            });
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Toast toast = Toast.makeText(badgeappadapter.context, R.string.badge_access_failed, 1);
            if(Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25)
                ToastCompat.hookToast(toast);
            toast.show();
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(0x10000000);
            activity.startActivity(intent);
        }
    }

    /**
     * Adds or removes the item's package and rewrites the preference as a ';'-terminated list,
     * e.g. "a;b;". When the list becomes empty an empty string is written.
     */
    private void updatePackageBadge(boolean flag, AppItem appitem)
    {
        ComponentName componentname = appitem.component;
        // A null component changes nothing and writes nothing.
        if(componentname != null)
        {
            String packageName = componentname.getPackageName();
            if(flag)
            {
                // The contains check keeps the list free of duplicates, so adding an
                // already-badged package is a no-op apart from the rewrite.
                if(!packageNames.contains(packageName))
                    packageNames.add(packageName);
            } else
            if(packageNames.contains(packageName))
                packageNames.remove(packageName);
            {
                // The whole list is serialised on every call, in insertion order.
                StringBuffer buffer = new StringBuffer();
                for(String s : packageNames)
                {
                    buffer.append(s);
                    buffer.append(";");
                }

                String value = buffer.toString();
                // A failed write is only printed; packageNames keeps the change, so memory and the
                // stored preference may differ until the next successful write.
                try
                {
                    Context context1 = context;
                    PrefsHelper.getInstance(context1).putString(PrefsHelper.getPrefsName(context1), "pref_show_badge_app", value);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int i)
    {
        // The row at this position gives its type and an index; the index points into apps for
        // type 1004 and into visibleApps for type 1005.
        BadgeItemList.ListItem listItem = (BadgeItemList.ListItem)appData.getItems().get(i);
        int j = listItem.getType();
        if(j == 1000)
        {
            MasterSwitchViewHolder holder = (MasterSwitchViewHolder)viewholder;
            // The listener is removed before setChecked, so binding a recycled holder does not
            // fire a listener and rewrite preferences.
            holder.masterSwitch.setOnCheckedChangeListener(null);
            holder.masterSwitch.setChecked(masterEnabled);
            holder.masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    masterEnabled = flag;
                    Context context1 = context;
                    PrefsHelper.getInstance(context1).putBoolean(PrefsHelper.getPrefsName(context1), "pref_badge_switch_master_button_state", flag);
                    // The first time the master switch is turned on, every app except Gmail gets badges
                    if(!masterClicked && flag)
                    {
                        // E.g. with apps [Gmail, Maps], only the Maps package is added;
                        // masterClicked is then set and stored so this never repeats.
                        for(int l = 0; l < apps.size(); l++)
                        {
                            AppItem appitem = (AppItem)apps.get(l);
                            ComponentName componentname = appitem.component;
                            if(componentname != null && !componentname.getPackageName().equals("com.google.android.gm"))
                                updatePackageBadge(true, appitem);
                        }

                        masterClicked = true;
                        Context context2 = context;
                        PrefsHelper.getInstance(context2).putBoolean(PrefsHelper.getPrefsName(context2), "pref_badge_switch_master_button_clicked", true);
                    }
                    // Every row depends on masterEnabled, so all of them are rebound.
                    notifyDataSetChanged();
                }
            });
            // Even when the switch is disabled, the row's click listener calls toggle(), which
            // still changes the checked state, so the row stays the way to turn the master on.
            if(masterEnabled)
            {
                holder.masterSwitch.setEnabled(true);
                return;
            } else
            {
                holder.masterSwitch.setEnabled(false);
                holder.masterSwitch.setChecked(false);
                return;
            }
        }
        if(j == 1003)
        {
            final CheckboxViewHolder holder = (CheckboxViewHolder)viewholder;
            if(masterEnabled)
                holder.checkbox.setEnabled(true);
            else
                holder.checkbox.setEnabled(false);
            if(commonAppsEnabled)
                holder.checkbox.setChecked(true);
            else
                holder.checkbox.setChecked(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view)
                {
                    if(masterEnabled)
                    {
                        // The switch is disabled, so the row flips it by hand.
                        boolean flag = !holder.checkbox.isChecked();
                        holder.checkbox.setChecked(flag);
                        commonAppsEnabled = flag;
                        Context context1 = context;
                        PrefsHelper.getInstance(context1).putBoolean(PrefsHelper.getPrefsName(context1), "pref_badge_common_apps_state", flag);
                        // The new state is applied to every visible app: e.g. turning it off
                        // removes each visible package, including ones that were switched on one
                        // by one.
                        for(int k = 0; k < visibleApps.size(); k++)
                        {
                            updatePackageBadge(flag, (AppItem)visibleApps.get(k));
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            // The switch itself stays disabled; the row handles the clicks
            holder.checkbox.setEnabled(false);
            return;
        }
        if(j == 1004 || j == 1005)
        {
            final AppItemViewHolder view = (AppItemViewHolder)viewholder;
            view.settingsIcon.setVisibility(View.GONE);
            TextView textview;
            String color;
            // Black title and full-colour icon when the master switch is on; grey #b2b2b2 title
            // and greyscale icon when it is off.
            if(masterEnabled)
            {
                view.icon.setColorFilter(null);
                textview = view.title;
                color = "#000000";
            } else
            {
                view.icon.setColorFilter(grayscaleFilter);
                textview = view.title;
                color = "#b2b2b2";
            }
            textview.setTextColor(Color.parseColor(color));
            int k = listItem.getIndex();
            // The row type picks the list the index refers to.
            final AppItem item = (j == 1004 ? apps : visibleApps).get(k);
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view1)
                {
                    // With the master on, a Gmail row opens its settings and any other row flips
                    // its switch, which fires the checked listener attached below. With the master
                    // off, the click only opens the access settings, and only when access is
                    // missing.
                    if(masterEnabled)
                    {
                        if(item.component != null && item.component.getPackageName().equals("com.google.android.gm"))
                        {
                            GmailSettingActivity.start(context);
                            return;
                        }
                        SwitchMaterial checkbox = view.checkbox;
                        checkbox.setChecked(!checkbox.isChecked());
                    } else
                    {
                        Context context1 = context;
                        if(!NotificationAccess.isGranted(context))
                        {
                            openNotificationAccess(BadgeAppAdapter.this, (Activity)context);
                            NotificationBadgeActivity.pendingMasterSwitchCheck = true;
                        }
                    }
                }
            });
            view.title.setText(item.label);
            Bitmap bitmap = item.icon;
            // Null or recycled bitmaps are skipped, so the view keeps whatever image it showed
            // before.
            if(bitmap != null && !bitmap.isRecycled())
                view.icon.setImageBitmap(item.icon);
            // Both listeners are cleared before setChecked, so the listener of the item previously
            // bound to this holder cannot fire for the new item.
            view.checkbox.setOnCheckedChangeListener(null);
            view.checkbox.setOnClickListener(null);
            ComponentName componentname = item.component;
            if(componentname != null)
            {
                SwitchCompat checkbox;
                boolean checked;
                if(componentname.getPackageName().equals("com.google.android.gm"))
                {
                    view.settingsIcon.setVisibility(View.VISIBLE);
                    view.settingsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view1)
                        {
                            openGmailSettings(BadgeAppAdapter.this);
                        }
                    });
                    checkbox = view.checkbox;
                    checked = gmailCountEnabled;
                } else
                {
                    checkbox = view.checkbox;
                    String packageName = item.component.getPackageName();
                    ArrayList<String> names = packageNames;
                    // A non-Gmail row is checked only when its package is in packageNames.
                    checked = names != null && !names.isEmpty() && packageNames.contains(packageName);
                }
                checkbox.setChecked(checked);
            }
            // With the master off, the switch is disabled and gets no listener, so its state
            // cannot change from this row.
            if(masterEnabled)
            {
                view.checkbox.setEnabled(true);
                ComponentName componentname1 = item.component;
                if(componentname1 != null)
                    if(componentname1.getPackageName().equals("com.google.android.gm"))
                    {
                        // Gmail opens its own settings; the listener switches the toggle back
                        view.checkbox.setOnClickListener(new ToggleClickListener(this, view));
                    } else
                    {
                        // Each change adds or removes this item's package and rewrites the stored
                        // list.
                        view.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                            {
                                updatePackageBadge(flag, item);
                            }
                        });
                        return;
                    }
                return;
            } else
            {
                view.checkbox.setEnabled(false);
                return;
            }
        }
    }

    /**
     * Turns the master on, stores it, and runs the same once-only pass as the master switch
     * listener, skipping Gmail. It does not notify the adapter, so rows only change on the next
     * refresh, such as updateData.
     */
    public final void setMasterSwitchCheck()
    {
        masterEnabled = true;
        Context context1 = context;
        PrefsHelper.getInstance(context1).putBoolean(PrefsHelper.getPrefsName(context1), "pref_badge_switch_master_button_state", true);
        if(!masterClicked)
        {
            for(int i = 0; i < apps.size(); i++)
            {
                AppItem appitem = (AppItem)apps.get(i);
                ComponentName componentname = appitem.component;
                if(componentname != null && !componentname.getPackageName().equals("com.google.android.gm"))
                    updatePackageBadge(true, appitem);
            }

            masterClicked = true;
            context1 = context;
            PrefsHelper.getInstance(context1).putBoolean(PrefsHelper.getPrefsName(context1), "pref_badge_switch_master_button_clicked", true);
        }
    }

    /**
     * Re-reads the master state, which again requires notification access, and the Gmail flag,
     * then rebinds every row. packageNames and commonAppsEnabled are not reloaded here.
     */
    public final void updateData()
    {
        masterEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_switch_master_button_state", false) && NotificationAccess.isGranted(context);
        gmailCountEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_more_unread_gmail_count", false);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount()
    {
        return appData.getItems().size();
    }

    @Override
    public final int getItemViewType(int i)
    {
        return ((BadgeItemList.ListItem)appData.getItems().get(i)).getType();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewgroup, int i)
    {
        View view;
        switch(i)
        {
        default:
            view = LayoutInflater.from(context).inflate(R.layout.badge_app_item, viewgroup, false);
            return new AppItemViewHolder(view);

        case 1003:
            view = LayoutInflater.from(context).inflate(R.layout.badge_common_apps_item, viewgroup, false);
            return new CheckboxViewHolder(view);

        case 1000:
            view = LayoutInflater.from(context).inflate(R.layout.badge_master_switch_item, viewgroup, false);
            return new MasterSwitchViewHolder(view);

        case 1002:
            view = LayoutInflater.from(context).inflate(R.layout.badge_placeholder_item, viewgroup, false);
            return new PlaceholderViewHolder(view);

        case 1001:
            view = LayoutInflater.from(context).inflate(R.layout.badge_settings_item, viewgroup, false);
            break;
        }
        return new SettingsViewHolder(view);
    }

    /**
     * Converts an adapter position to the row's stored index and reads visibleApps with it,
     * whatever the row type; an index outside visibleApps gives null.
     */
    public final AppItem getAppAt(int i)
    {
        i = ((BadgeItemList.ListItem)appData.getItems().get(i)).getIndex();
        if(i >= 0 && i < visibleApps.size())
            return (AppItem)visibleApps.get(i);
        else
            return null;
    }

    /**
     * The position is looked up by BadgeItemList, which holds the row order.
     */
    public final int getPositionOf(AppItem appitem)
    {
        return appData.getPosition(appitem);
    }
}
