/*
 * Backs a RecyclerView screen where the user turns notification badges on and picks which apps
 * show them. A BadgeAppsItemHelper supplies the flat row list: each row's type code (1000 to 1005)
 * chooses the view holder in onCreateViewHolder and the branch in onBindViewHolder, and its
 * section position indexes mRecommendedApps or mCommonApps. The constructor loads the shared state
 * from preferences: the master flag switchEnable, the selected package list, the common header
 * state, the first-enable marker and the com.google.android.gm row state. Toggles write
 * preferences at once, then call notifyDataSetChanged so every row rebinds with the new enabled or
 * greyed look.
 */
package com.dravinor.launcher.badge.badgesetting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.billing.PrimeController;
import com.dravinor.launcher.guidepage.GuideEnableNotificationAccessActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.theme.ThemeColor;
import com.dravinor.launcher.util.AppUtil;
import com.welrovan.live2dndk.R;
import com.material.widget.Switch;

import java.util.ArrayList;

import prefs.PrefsHelper;

import app.wallpaper4.ToastUtils;

public final class NotificationBadgeAdapter extends RecyclerView.Adapter {
  /**
   * Checked state of the common-apps header switch, persisted under "pref_badge_common_apps_state"
   * and false when that key has never been written.
   */
  private boolean commonSwitchSate;
  /**
   * A saturation of 0 turns this matrix into a grayscale filter, applied to app icons while the
   * master switch is off.
   */
  private ColorMatrix colorMatrix;
  private ColorMatrixColorFilter colorMatrixColorFilter;
  private Context mContext;
  private ArrayList<AppInfo> mRecommendedApps, mCommonApps;
  /**
   * Package names whose badges are on, in the order they were added, persisted as one
   * semicolon-joined string by setSelectedItem.
   */
  private ArrayList<String> mSelectedPkgs;
  private BadgeAppsItemHelper badgeAppsItemHelper;
  /**
   * True only when the saved master preference is on and notification listener access is granted;
   * it gates the look and clickability of every app row.
   */
  private boolean switchEnable;
  /**
   * Persisted marker for the first enable, which auto-selects the recommended apps; once set,
   * later enables leave the selection as the user left it.
   */
  private boolean hasClicked; // only once
  /**
   * Checked state of the com.google.android.gm row, kept apart from mSelectedPkgs and changed
   * through its own preferences.
   */
  private boolean mGmailCheck;

  public NotificationBadgeAdapter(Context context, ArrayList<AppInfo> recommendedApps, ArrayList<AppInfo> commonApps) {
    mContext = context;
    mRecommendedApps = recommendedApps;
    mCommonApps = commonApps;
    mSelectedPkgs = new ArrayList();
    badgeAppsItemHelper = new BadgeAppsItemHelper(mRecommendedApps, commonApps);
    // Both conditions are needed, so rows stay greyed when access was revoked even though the
    // preference still says on.
    switchEnable = SettingData.getPrefBadgeSwitchMasterButtonState(mContext) && SettingsProvider.isNotificationListenerServiceEnabled(mContext);
    commonSwitchSate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_badge_common_apps_state", false);
    hasClicked = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_badge_switch_master_button_clicked", false);
    boolean mTurnOn = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_badge_first_turn_on_gmail", true);
    mGmailCheck = SettingData.getNotificationEnableUnreadGmail( mContext);
    colorMatrix = new ColorMatrix();
    colorMatrix.setSaturation(0);
    colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
    // A stored value such as "a;b;" splits into ["a", "b"] because String.split drops trailing
    // empty strings; a null or empty value leaves the list empty.
    String pkgs = SettingsProvider.getShowBadgeApps(mContext);
    if (!TextUtils.isEmpty(pkgs)) {
      final String[] pkgNames = pkgs.split(";");
      for (int i = 0;i < pkgNames.length;i++)
        mSelectedPkgs.add(pkgNames[i]);
    }
  }

  /**
   * Used for both recommended (1004) and common (1005) app rows; the switch colors come from the
   * current theme.
   */
  final class AppsItemViewHolder extends RecyclerView.ViewHolder {
    Switch appsItemSwitch;
    ImageView ivIcon;
    TextView tvApp;

    public AppsItemViewHolder(@NonNull View appsItemView) {
      super(appsItemView);
      appsItemSwitch = appsItemView.findViewById(R.id.checkbox);
      appsItemSwitch.setThumbColor(ThemeColor.getSwitchThumbColor());
      appsItemSwitch.setTrackColor(ThemeColor.getSwitchTrackColor());
      ivIcon = appsItemView.findViewById(R.id.iv_icon);
      tvApp = appsItemView.findViewById(R.id.tv_app);
    }
  }

  /**
   * Holds the header switch that the 1003 branch of onBindViewHolder enables, checks and toggles
   * for all common apps.
   */
  final class CommonHeaderViewHolder extends RecyclerView.ViewHolder {
    Switch commonSwitch;

    public CommonHeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      commonSwitch = itemView.findViewById(R.id.checkbox);
    }
  }

  final class RecommendedHeaderViewHolder extends RecyclerView.ViewHolder {

    public RecommendedHeaderViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  final class SettingViewHolder extends RecyclerView.ViewHolder {

    public SettingViewHolder(@NonNull View itemView) {
      super(itemView);
      // The click listener is set once per holder, because the row always opens
      // BadgeSettingActivity; NEW_TASK allows starting it from a context that is not an Activity.
      itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          Intent intent = new Intent(mContext, BadgeSettingActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mContext.startActivity(intent);
        }
      });
    }
  }

  final class SwitchMasterViewHolder extends RecyclerView.ViewHolder {
    Switch masterSwitch;
    ImageView ivPrime;

    public SwitchMasterViewHolder(@NonNull View itemView) {
      super(itemView);
      masterSwitch = itemView.findViewById(R.id.checkbox);
      masterSwitch.setThumbColor(ThemeColor.getSwitchThumbColor());
      masterSwitch.setTrackColor(ThemeColor.getSwitchTrackColor());
      ivPrime = itemView.findViewById(R.id.iv_prime);
      // Checks run in order: inside NotificationBadgeActivity the click stops when
      // PrimeController.showPrimeDialog returns false, then missing listener access opens the
      // access settings and stops. Only when both pass is the switch flipped, which fires the
      // listener set in onBindViewHolder.
      itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          if (mContext instanceof NotificationBadgeActivity) {
            if (!PrimeController.showPrimeDialog((NotificationBadgeActivity) mContext)) return;
            if (!SettingsProvider.isNotificationListenerServiceEnabled(mContext)) {
              openNotificationAccessSettings((Activity) mContext);
              NotificationBadgeActivity.onRequirePermission = true;
              return;
            }
          } else if (!SettingsProvider.isNotificationListenerServiceEnabled(mContext)) {
            openNotificationAccessSettings((Activity) mContext);
            NotificationBadgeActivity.onRequirePermission = true;
            return;
          }
          masterSwitch.setChecked(!masterSwitch.isChecked());
        }
      });
      // Decided once when the holder is created: the prime marker is hidden for prime users and
      // shown for everyone else.
      if (AppUtil.isPrimeUser(mContext)) {
        ivPrime.setVisibility(View.GONE);
      } else {
        ivPrime.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Adds or removes the package of one app, skipping duplicates and null components, then rewrites
   * the whole stored string. For example, with [a, b] selected, unchecking b writes "a;". If the
   * write throws, the error is printed and the in-memory list keeps the change.
   */
  private void setSelectedItem(boolean isChecked, AppInfo appsInfo) {
    ComponentName componentName = appsInfo.componentName;
    if (componentName == null) return;
    String packageName = componentName.getPackageName();
    if (isChecked) {
      if (!mSelectedPkgs.contains(packageName)) mSelectedPkgs.add(packageName);
    } else if (mSelectedPkgs.contains(packageName)) mSelectedPkgs.remove(packageName);
    // When the last package is unchecked the list is empty and an empty string is written, so no
    // app is selected once the list is rebuilt from prefs.
    {
      StringBuffer packageNameBuffer = new StringBuffer();
      for (String pkg : mSelectedPkgs) {
        packageNameBuffer.append(pkg);
        packageNameBuffer.append(";");
      }
      String packageNameStr = packageNameBuffer.toString();
      try {
        PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext), "pref_show_badge_app", packageNameStr);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The adapter position indexes the helper's row list, which is the same list getItemViewType
    // reads.
    BadgeAppsItemHelper.BadgeAppsItemInfo item = badgeAppsItemHelper.getItemInfo().get(position);
    switch (item.getType()) {
      case 1005: // common app
      case 1004: // recommended app
        AppsItemViewHolder appsItemViewHolder = (AppsItemViewHolder) holder;
        // Full-color icon and black text while enabled; grayscale icon and light gray text
        // otherwise.
        if (switchEnable) {
          appsItemViewHolder.ivIcon.setColorFilter(null);
          appsItemViewHolder.tvApp.setTextColor(Color.parseColor("#000000"));
        } else {
          appsItemViewHolder.ivIcon.setColorFilter(colorMatrixColorFilter);
          appsItemViewHolder.tvApp.setTextColor(Color.parseColor("#b2b2b2"));
        }
        appsItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Tapping anywhere on the row toggles its switch when enabled; when disabled it runs
            // the same prime and access checks as the master row.
            if (switchEnable) appsItemViewHolder.appsItemSwitch.setChecked(!appsItemViewHolder.appsItemSwitch.isChecked());
            else {
              if (!PrimeController.showPrimeDialog((NotificationBadgeActivity) mContext)) return;
              if (!SettingsProvider.isNotificationListenerServiceEnabled(mContext)) {
                openNotificationAccessSettings((Activity) mContext);
                NotificationBadgeActivity.onRequirePermission = true;
              }
            }
          }
        });
        int sectionPosition = item.getSectionPosition();
        // The type chooses the source list, and sectionPosition indexes it, so a 1004 row with
        // sectionPosition 2 shows mRecommendedApps.get(2).
        AppInfo appsInfo = (item.getType() == 1004 ? mRecommendedApps : mCommonApps).get(sectionPosition);
        appsItemViewHolder.tvApp.setText(appsInfo.title);
        // A null or recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if (appsInfo.iconBitmap != null && !appsInfo.iconBitmap.isRecycled()) appsItemViewHolder.ivIcon.setImageBitmap(appsInfo.iconBitmap);
        // The old listener is removed before setChecked, so restoring state from data does not
        // call setSelectedItem or clear preferences.
        appsItemViewHolder.appsItemSwitch.setOnCheckedChangeListener(null);
        if (appsInfo.componentName != null) {
          // The com.google.android.gm row shows mGmailCheck; every other row is checked when its
          // package is in mSelectedPkgs.
          appsItemViewHolder.appsItemSwitch.setChecked(appsInfo.componentName.getPackageName().equals("com.google.android.gm") ? mGmailCheck : (mSelectedPkgs != null && !mSelectedPkgs.isEmpty() && mSelectedPkgs.contains(appsInfo.componentName.getPackageName())));
        }
        if (switchEnable) {
          appsItemViewHolder.appsItemSwitch.setEnabled(true);
          if (appsInfo.componentName != null) {
            if (appsInfo.componentName.getPackageName().equals("com.google.android.gm"))
              appsItemViewHolder.appsItemSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                  // Checking opens the launcher setting "unread_gmail". Unchecking clears the
                  // "gmail_pref_name" file and turns off "pref_more_unread_gmail_count";
                  // mGmailCheck itself is only reread by updateData.
                  if (isChecked) SettingsActivity.startLauncherSetting(mContext, "unread_gmail");
                  else {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("gmail_pref_name", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.apply();
                    PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_more_unread_gmail_count", false);
                  }
                }
              });
            else appsItemViewHolder.appsItemSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

              @Override
              public void onCheckedChanged(boolean isChecked) {
                setSelectedItem(isChecked, appsInfo);
              }
            });
          }
        } else {
          // No listener is attached here; the one removed above stays null, so a disabled switch
          // changes nothing.
          appsItemViewHolder.appsItemSwitch.setEnabled(false);
        }
        break;

      case 1000: // master switch
        SwitchMasterViewHolder switchMasterViewHolder = (SwitchMasterViewHolder) holder;
        // Cleared first so that setChecked with the stored state does not rerun the persist and
        // auto-select logic.
        switchMasterViewHolder.masterSwitch.setOnCheckedChangeListener(null);
        switchMasterViewHolder.masterSwitch.setChecked(this.switchEnable);
        switchMasterViewHolder.masterSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(boolean isChecked) {
            // Persists the new state. On the first enable it selects every recommended app except
            // null components and com.google.android.gm, then stores hasClicked.
            // notifyDataSetChanged rebinds all rows to the new enabled look.
            switchEnable = isChecked;
            PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_badge_switch_master_button_state", switchEnable);
            if (!hasClicked && isChecked) {
              for (int i = 0;i < mRecommendedApps.size();i++) {
                AppInfo appsInfo = mRecommendedApps.get(i);
                if (appsInfo.componentName == null
                  || appsInfo.componentName.getPackageName().equals("com.google.android.gm")) continue;
                setSelectedItem(true, appsInfo);
              }
              hasClicked = true;
              PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_badge_switch_master_button_clicked", hasClicked);
            }
            notifyDataSetChanged();
          }
        });
        // While off, the switch is disabled and unchecked; it is turned on through the row click
        // in SwitchMasterViewHolder.
        if (switchEnable) {
          switchMasterViewHolder.masterSwitch.setEnabled(true);
        } else {
          switchMasterViewHolder.masterSwitch.setEnabled(false);
          switchMasterViewHolder.masterSwitch.setChecked(false);
        }
        break;

      case 1003: // common apps header
        CommonHeaderViewHolder commonHeaderViewHolder = (CommonHeaderViewHolder) holder;
        // The header switch follows the master state; its checked state comes from
        // commonSwitchSate, not from the individual app rows.
        if (switchEnable) commonHeaderViewHolder.commonSwitch.setEnabled(true);
        else commonHeaderViewHolder.commonSwitch.setEnabled(false);
        if (commonSwitchSate) commonHeaderViewHolder.commonSwitch.setChecked(true);
        else commonHeaderViewHolder.commonSwitch.setChecked(false);
        commonHeaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Toggling applies the new state to every common app. With 5 common apps that means 5
            // setSelectedItem calls, each rewriting the stored string, then one full rebind.
            if (switchEnable) {
              boolean isChecked = !commonHeaderViewHolder.commonSwitch.isChecked();
              commonHeaderViewHolder.commonSwitch.updateChecked(isChecked);
              commonSwitchSate = isChecked;
              PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_badge_common_apps_state", commonSwitchSate);
              for (int i = 0;i < mCommonApps.size();i++) {
                AppInfo appsInfo = mCommonApps.get(i);
                setSelectedItem(isChecked, appsInfo);
              }
              notifyDataSetChanged();
            }
          }
        });
        commonHeaderViewHolder.commonSwitch.refreshState();
        break;

      // Header and setting-entry rows need no per-bind work; the setting row's click is wired in
      // SettingViewHolder.
      case 1002: // recommended apps header
        break;

      case 1001: // setting entry
        break;
    }
  }

  /**
   * Does the same persist and first-enable selection as the master switch listener but without
   * notifyDataSetChanged, so callers must refresh the list themselves.
   */
  public final void setMasterSwitchCheck() {
    switchEnable = true;
    PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_badge_switch_master_button_state", switchEnable);
    if (!hasClicked) {
      for (int i = 0; i < mRecommendedApps.size(); i++) {
        AppInfo appsInfo = mRecommendedApps.get(i);
        if (appsInfo.componentName == null || appsInfo.componentName.getPackageName().equals("com.google.android.gm")) continue;
        setSelectedItem(true, appsInfo);
      }
      hasClicked = true;
      PrefsHelper.getInstance(mContext).putBoolean(PrefsHelper.getPrefsName(mContext), "pref_badge_switch_master_button_clicked", hasClicked);
    }
  }

  // Opens the notification access settings followed by the guide page; falls back to the system settings
  private void openNotificationAccessSettings(Activity activity) {
    try {
      // startActivities stacks the guide activity on top of the listener settings screen.
      activity.startActivities(new Intent[]{Build.VERSION.SDK_INT >= 22
        ? new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        : new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
        new Intent(activity, GuideEnableNotificationAccessActivity.class)});
    } catch (Exception e) {
      e.printStackTrace();
      // When the settings intent cannot be started, a toast from a string resource is shown and
      // the general settings screen opens in a new task.
      ToastUtils.makeText(mContext, 2131886129, 1).show();
      Intent intent = new Intent("android.settings.SETTINGS");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }

  /**
   * Maps an adapter position to a common app through the row's section position; only the bounds
   * are checked, and out-of-range values return null.
   */
  public final AppInfo getCommAppItemForPosition(int position) {
    BadgeAppsItemHelper.BadgeAppsItemInfo item = badgeAppsItemHelper.getItemInfo().get(position);
    int sectionPos = item.getSectionPosition();
    if (sectionPos >= 0 && sectionPos < mCommonApps.size()) return mCommonApps.get(sectionPos);
    else return null;
  }

  public final int getCommonAppItemIndex(AppInfo appsInfo) {
    // Delegates to the helper, which owns the row layout.
    return badgeAppsItemHelper.getCommonAppInfoIndex(appsInfo);
  }

  @Override
  public final int getItemCount() {
    // Counts every row the helper built, including headers, the master switch and the setting
    // entry, not just apps.
    return badgeAppsItemHelper.getItemInfo().size();
  }

  @Override
  public final int getItemViewType(int position) {
    // The helper's type code is returned unchanged, so onCreateViewHolder and onBindViewHolder
    // switch on the same constants.
    BadgeAppsItemHelper.BadgeAppsItemInfo item = badgeAppsItemHelper.getItemInfo().get(position);
    int type = item.getType();
    return type;
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
    // 1004 and 1005 inflate the same layout but stay separate view types, so RecyclerView keeps
    // separate pools for them.
    switch (viewType) {
      case 1000: // master switch
        View switchItem = LayoutInflater.from(mContext).inflate(R.layout.switch_item, container, false);
        SwitchMasterViewHolder switchMasterViewHolder = new SwitchMasterViewHolder(switchItem);
        return switchMasterViewHolder;

      case 1003: // common apps header
        View commonHeaderItem = LayoutInflater.from(mContext).inflate(R.layout.common_header_item, container, false);
        CommonHeaderViewHolder commonHeaderViewHolder = new CommonHeaderViewHolder(commonHeaderItem);
        return commonHeaderViewHolder;

      case 1002: // recommended apps header
        View recommendHeaderItem = LayoutInflater.from(mContext).inflate(R.layout.recommend_header_item, container, false);
        RecommendedHeaderViewHolder recommendedHeaderViewHolder = new RecommendedHeaderViewHolder(recommendHeaderItem);
        return recommendedHeaderViewHolder;
      case 1004: // recommended app
        View recommendAppsItem = LayoutInflater.from(mContext).inflate(R.layout.apps_item, container, false);
        AppsItemViewHolder recommendAppsItemViewHolder = new AppsItemViewHolder(recommendAppsItem);
        return recommendAppsItemViewHolder;

      case 1005: // common app
        View commonAppsItem = LayoutInflater.from(mContext).inflate(R.layout.apps_item, container, false);
        AppsItemViewHolder commonAppsItemViewHolder = new AppsItemViewHolder(commonAppsItem);
        return commonAppsItemViewHolder;

      case 1001: // setting entry
        View settingItem = LayoutInflater.from(mContext).inflate(R.layout.setting_item, container, false);
        SettingViewHolder settingViewHolder = new SettingViewHolder(settingItem);
        return settingViewHolder;
      default:
        return null;
    }
  }

  /**
   * Rereads only the master and com.google.android.gm flags, then rebinds; mSelectedPkgs,
   * commonSwitchSate and hasClicked keep their in-memory values.
   */
  public final void updateData() {
    switchEnable = SettingData.getPrefBadgeSwitchMasterButtonState(mContext) && SettingsProvider.isNotificationListenerServiceEnabled(mContext);
    mGmailCheck = SettingData.getNotificationEnableUnreadGmail( mContext);
    notifyDataSetChanged();
  }
}
