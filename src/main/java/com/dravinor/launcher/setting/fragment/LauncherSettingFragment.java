/*
 * Builds the launcher's main settings screen from an XML preference resource and keeps its
 * summaries in step with stored and system state. onCreate looks up each preference by key,
 * attaches click or change listeners, stores a default grid layout on six-inch phones and counts
 * visits to decide when to show a rating notice. onResume then recomputes the summaries: the
 * default-home switch and its label from the resolved HOME activity, then icon size, icon pack,
 * icon shape and the assistant entries. Two boolean flags connect the default-home listener to
 * onResume, which reads and clears them; static package-level helpers can set them as well.
 * Request code 1102 links the security preference's pattern activities to onActivityResult.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.sort.IconThemeManager;

import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dialog.TryAgainSetDefaultDesktopDialog;
import com.dravinor.launcher.locker.ChooseLockPattern;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;
import com.midelor.launcherguide.BringToFrontActivity;
import com.midelor.launcherguide.HomeReset;
import com.dravinor.launcher.R;

import java.io.Serializable;
import java.util.List;

import prefs.PrefsHelper;

/**
 * Preference fields stay null when their key is missing from the XML, so the code checks them for
 * null before it uses them.
 */
public class LauncherSettingFragment extends SettingPreFragment
{
    public static final int DEFAULT_REQUEST = 0;

    private Preference pref_desktop_grid_layout;
    private Preference pref_icon_pack;
    private Preference desktop_icon_preference;
    private Preference pre_icon_shape;
    private Preference pref_assistant_information;
    private Preference pref_assistant_settings;

    TwoStatePreference pref_set_default_launcher;
    /**
     * Set when the default-home summary must be recomputed on the next onResume. It starts true so
     * the first resume fills the summary in, and onResume clears it once the summary is written.
     */
    boolean isUpdataDefaultLauncherSummarry=true;

    /**
     * Set only when the user turns the switch on while it was off. onResume uses it to offer the
     * retry dialog and then clears it.
     */
    boolean isClickSetDefaultDesktopButton=false;
    /**
     * Retry dialogs still allowed. Starting at 1 and only ever decremented in this class, it
     * permits one dialog per fragment instance.
     */
    private int showTryAgainNumbers=1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because those look keys up in the hierarchy
        // this call inflates.
        addPreferencesFromResource(R.xml.preferences_launcher_setting);

        FragmentActivity act = getActivity();

        Preference localPreference = null;

        // Set the default desktop
        pref_set_default_launcher = (TwoStatePreference)findPreference("pref_set_default_launcher");
        if (pref_set_default_launcher != null) {
            pref_set_default_launcher.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Any change asks onResume to rebuild the switch's checked state and
                        // summary from the real HOME resolution.
                        isUpdataDefaultLauncherSummarry=true;
                        if((Boolean)newValue){
                            // isChecked still reports the old state inside onPreferenceChange, so
                            // this branch runs only for an off-to-on change. Only that change arms
                            // the retry dialog.
                            if(!pref_set_default_launcher.isChecked()){
                                HomeReset.resetDefaultHome(getActivity());
                                isUpdataDefaultLauncherSummarry=true;
                                isClickSetDefaultDesktopButton=true;
                            }
                        }else{
                            // Turning the switch off while it was on calls the same reset, but it
                            // does not arm the retry dialog.
                            if(pref_set_default_launcher.isChecked()){
                                HomeReset.resetDefaultHome(getActivity());
                            }
                        }
                    // Returning true lets the switch keep the new value for now; onResume may
                    // later overwrite it to match the actual default home.
                    return true;
                }
            });
        }

        // Desktop grid layout
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String oldValue = prefs.getString("ui_desktop_grid_layout", null);
        // Seeds the 5x6 value only when nothing is stored yet, so a grid the user already saved is
        // left alone.
        if ((TextUtils.isEmpty(oldValue)) && (Utilities.isSixInChPhone(getActivity()))) {
            SettingsProvider.putString(getActivity(), "ui_desktop_grid_layout", getResources().getString(R.string.desktop_grid_list_value_5x6));
        }
        pref_desktop_grid_layout = findPreference("ui_desktop_grid_layout");
        if (pref_desktop_grid_layout != null) {
            pref_desktop_grid_layout.setOnPreferenceClickListener(new ShowGridSizeDialogListener(this));
            LauncherAppState las = LauncherAppState.getInstance(this.getContext());
            InvariantDeviceProfile idp = las.getInvariantDeviceProfile();
            // The summary shows the live device profile's rows and columns, not the stored
            // preference string.
            updateDesktopGridSummary(idp.numRows, idp.numColumns);
        }

        pref_icon_pack = findPreference("pref_icon_packs");
        if(pref_icon_pack != null){
            // Each listener is given this fragment, so the click can act on it.
            pref_icon_pack.setOnPreferenceClickListener(new OpenStoreMineTabListener(this));
        }

        localPreference = findPreference("desktop_icon_preference");
        desktop_icon_preference = localPreference;
        pre_icon_shape = findPreference("pref_icon_shape");
        if (pre_icon_shape != null) {
            pre_icon_shape.setOnPreferenceClickListener(new OpenIconShapeListener(this));
        }


        localPreference = findPreference("pref_hide_app");
        if (localPreference != null) {
            localPreference.setOnPreferenceClickListener(new OpenHiddenAppsListener(this));
        }

        pref_assistant_information= (Preference) findPreference("pref_assistant_information");
        if(pref_assistant_information!=null){
            pref_assistant_information.setOnPreferenceClickListener(new OpenAssistantInfoListener(this));
        }
        pref_assistant_settings= (Preference) findPreference("pref_assistant_settings");
        if(pref_assistant_settings!=null){
            pref_assistant_settings.setOnPreferenceClickListener(new SettingClickListener(this, 2));
        }

        getActivity().getContentResolver(); 
        Preference aboutRatePreference = findPreference("pref_rate");
        if (aboutRatePreference != null) {
            aboutRatePreference.setOnPreferenceClickListener(new RateAppListener(this));
        }

        Preference counterPref = findPreference("counter");
        if (counterPref != null) {
            counterPref.setOnPreferenceClickListener(new OpenBadgeSettingsListener(this));
            // On a SettingsActivity whose isCharge returns false, the preference is passed to
            // replacePrimePreference after its listener is attached. The gesture entry below is
            // handled the same way.
            if (act instanceof SettingsActivity) {
                if (!((SettingsActivity) act).isCharge()) {
                    SettingsActivity.replacePrimePreference(act, counterPref);
                }
            }
        }

        if (act instanceof SettingsActivity && !((SettingsActivity) act).isCharge()) {
            localPreference = findPreference("gesture");
            if (localPreference != null) {
                SettingsActivity.replacePrimePreference(act, localPreference);
            }
        }
        
        localPreference = findPreference("side_bar");
        if (localPreference != null) {
            localPreference.setOnPreferenceClickListener(new NoOpPreferenceClickListener());
        }

        Preference common_security_privacy_preference = findPreference("pref_common_security_and_privacy");
        if (common_security_privacy_preference != null) {
            common_security_privacy_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // A non-empty stored pattern sends the user to unlock it; otherwise the user
                    // is sent to choose one. Both use request code 1102, which onActivityResult
                    // checks.
                    String finalPattern = SettingData.getCommonChangeUnlockPattern(mContext);
                    if(finalPattern != null && !finalPattern.isEmpty()){
                        UnlockPatternActivity.startUnlockActivity(getActivity(), 1102);
                    }else{
                        ChooseLockPattern.startChooseLockActivity(getActivity(), 1102,Boolean.FALSE);
                    }
                    // Returns false, so the preference's own click handling still runs after the
                    // activity is started.
                    return false;
                }
            });
        }
       
        Preference searchPreference = findPreference("setting_search");
        if(searchPreference != null){
            searchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Puts a new SearchFragment into search_container and adds the transaction to
                    // the back stack, so Back removes the search view.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.search_container, new SearchFragment(), null);
                    ft.addToBackStack(null);
                    ft.commit();
                    return false;
                }
            });
        }

        // Count visits to this screen and ask for a rating after enough of them
        String PREFERENCES = getActivity().getPackageName() + "_preferences";

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The default of 9 means the first visit stores 10. The second visit then shows the notice
        // unless a rating is already recorded.
        int count = sharedPreferences.getInt("count", 9);


        Boolean already_rated = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("key_already_rate", false);


        // After a notice, count is reset to 0 and stored as 1. Stored values then climb from 1 to
        // 10 again, so the notice returns on the tenth visit after it.
        if(!already_rated && count >= 10) {
            AboutPreFragment.showNoticesPrefDialog(getActivity());

            count = 0;

        }

        // Pre-increment stores count + 1; for example, reading 9 stores 10.
        PrefsHelper.getInstance(getContext()).putInt(++count, getActivity().getPackageName() + "_preferences", "count");

    }
    
    long current;
    @Override
    public void onResume() {
        super.onResume();

        // Recomputes only when flagged or when this app is reported as the default launcher;
        // otherwise the previous summary and checked state are kept.
        if(isUpdataDefaultLauncherSummarry ||SettingsActivity.isDefaultLauncher(getContext())){
        if(pref_set_default_launcher!=null){
                Intent localIntent = new Intent("android.intent.action.MAIN");
                localIntent.addCategory("android.intent.category.HOME");
                // Resolving the HOME intent with no flags returns the current default home
                // activity, or the platform chooser when no default is set.
                ResolveInfo localResolveInfo = mContext.getPackageManager().resolveActivity(localIntent, 0);

                String currentLauncherName = null;
                if (localResolveInfo.activityInfo != null) {
                    // Package "android" means the platform chooser resolved, so the summary asks
                    // the user to pick a launcher.
                    if (localResolveInfo.activityInfo.packageName.equals("android"))
                    {
                        currentLauncherName = getString(R.string.select_launcher);
                    }
                    else if (TextUtils.equals("com.dravinor.launcher", localResolveInfo.activityInfo.packageName))
                    {
                        currentLauncherName = getResources().getString(R.string.app_name);
                    }
                    else
                    {
                        // Look up the label of the current home app among the launcher activities
                        ActivityInfo homeActivity = localResolveInfo.activityInfo;
                        ApplicationInfo homeApp = homeActivity.applicationInfo;
                        String appPackageName = homeApp.packageName;
                        String appClassName = homeApp.className;
                        String activityPackageName = homeActivity.packageName;
                        String activityName = homeActivity.name;
                        // checkMode picks the match rule: 1 compares the application class and
                        // package, 2 compares the activity name and package, and 3 accepts either
                        // pair.
                        int checkMode;
                        if (appPackageName != null && appClassName != null || activityPackageName == null || activityName == null) {
                            checkMode = 3;
                        } else {
                            checkMode = 2;
                        }
                        if (appPackageName != null && appClassName != null && (activityPackageName == null || activityName == null)) {
                            checkMode = 1;
                        }
                        if (appPackageName != null && appClassName != null && activityPackageName != null && activityName != null) {
                            checkMode = 3;
                        }
                        // The search runs only when all four names are non-null, so the check
                        // above has already set checkMode to 3, and an entry matches on either
                        // pair.
                        if (appPackageName != null && appClassName != null && activityPackageName != null && activityName != null) {
                            Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
                            launcherIntent.addCategory("android.intent.category.LAUNCHER");
                            PackageManager pm = null;
                            List<ResolveInfo> apps = null;
                            // A failed query is ignored; apps stays null, the loop is skipped and
                            // no label is found.
                            try {
                                pm = mContext.getPackageManager();
                                apps = pm.queryIntentActivities(launcherIntent, 0);
                            } catch (Exception e) {}
                            if (pm != null && apps != null) {
                                int size = apps.size();
                                for (int k = 0; k < size; k++) {
                                    ResolveInfo info = apps.get(k);
                                    if (info != null
                                            && ((checkMode == 1 && appClassName.equals(info.activityInfo.applicationInfo.className)
                                                    && appPackageName.equals(info.activityInfo.applicationInfo.packageName))
                                            || (checkMode == 2 && activityName.equals(info.activityInfo.name)
                                                    && activityPackageName.equals(info.activityInfo.packageName))
                                            || (checkMode == 3 && (appClassName.equals(info.activityInfo.applicationInfo.className)
                                                    && appPackageName.equals(info.activityInfo.applicationInfo.packageName)
                                                    || activityName.equals(info.activityInfo.name)
                                                    && activityPackageName.equals(info.activityInfo.packageName))))) {
                                        // The first matching launcher entry supplies the label;
                                        // later entries are not examined.
                                        currentLauncherName = info.activityInfo.loadLabel(pm).toString();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Any name other than this app's own, including null when nothing matched,
                // unchecks the switch and shows the not_set_app text built with the app name.
                if(! TextUtils.equals(getResources().getString(R.string.app_name),currentLauncherName)){
                    Utilities.setCheckBoxPreferenceCheck(pref_set_default_launcher,false);
                    currentLauncherName = getResources().getString(R.string.not_set_app,getResources().getString(R.string.app_name));
                }else
                    Utilities.setCheckBoxPreferenceCheck(pref_set_default_launcher,true);

                pref_set_default_launcher.setSummary(currentLauncherName);
                // Cleared only after the summary is written, so a resume with a null preference
                // leaves the request pending.
                isUpdataDefaultLauncherSummarry=false;
        }}

        // Shows the retry dialog only after an off-to-on click, while another home is still the
        // default, and while an attempt remains. The flag and counter are used up, so the dialog
        // does not reappear on the next resume.
        if((showTryAgainNumbers!=0)&&isClickSetDefaultDesktopButton&&!SettingsActivity.isDefaultLauncher(getContext())){
            Context context = getContext();
            TryAgainSetDefaultDesktopDialog dialog = new TryAgainSetDefaultDesktopDialog(context);
            dialog.setOnButtonClickListener(new RetryDefaultHomeListener(this, dialog, context));
            dialog.show();
            isClickSetDefaultDesktopButton=false;
            showTryAgainNumbers--;
        }

        if(desktop_icon_preference != null){
            float iconSize = SettingsProvider.getFloatCustomDefault(mContext, "ui_desktop_icon_scale");
            // The scale becomes a whole-number percentage by truncation; for example, 1.0 gives
            // "100%" and 0.855 gives "85%".
            int value = (int)(iconSize*100);
            String iconSizeString = value+"%";
            desktop_icon_preference.setSummary(getResources().getString(R.string.icon_size_format, iconSizeString));
        }
        if(pref_icon_pack != null){
            Context context = getContext();
            // The initial value doubles as the fallback when the stored value has the wrong type
            // and is removed.
            String mNow = "com.oro.launcher.o";
            SharedPreferences themePrefs = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                mNow = themePrefs.getString("pref_theme_app_name", "com.oro.launcher.o");
            } catch (ClassCastException e) {
                // Stored value has the wrong type; drop it
                themePrefs.edit().remove("pref_theme_app_name").commit();
            }
            // An empty stored name falls back first to the theme file name, then to the theme
            // package name.
            if(TextUtils.isEmpty(mNow)) mNow = IconThemeManager.getThemeFileName(getContext());
            if(TextUtils.isEmpty(mNow)) mNow = IconThemeManager.getThemePackageName(getContext());

            pref_icon_pack.setSummary(mNow);
        }


        if(pre_icon_shape != null){
            Context context = getContext();
            PrefsHelper prefsHelper = PrefsHelper.getInstance(LauncherApplication.getContext());
            boolean useIconShape = SettingData.isUseIconShape(LauncherApplication.getContext());
            // Square is the default summary. It is kept for "square" and "round_square", while an
            // unknown shape or disabled icon shapes show the "none" text.
            int summaryRes = R.string.settings_icon_shape_square;
            if (useIconShape) {
                // Reads key internal_icon_shape from the default prefs file via PrefsHelper; the
                // string resource is passed as the first argument.
                String shape = prefsHelper.getString(R.string.settings_default_icon_shape, PrefsHelper.getDefaultPrefsName(LauncherApplication.getContext()), "internal_icon_shape");
                switch (shape) {
                    case "teardrop":
                        summaryRes = R.string.settings_icon_shape_teardrop;
                        break;
                    case "octagon":
                        summaryRes = R.string.settings_icon_shape_octagon;
                        break;
                    case "circle":
                        summaryRes = R.string.settings_icon_shape_circle;
                        break;
                    case "shape1":
                        summaryRes = R.string.settings_icon_shape_shape_1;
                        break;
                    case "shape2":
                        summaryRes = R.string.settings_icon_shape_shape_2;
                        break;
                    case "shape3":
                        summaryRes = R.string.settings_icon_shape_shape_3;
                        break;
                    case "shape4":
                        summaryRes = R.string.settings_icon_shape_shape_4;
                        break;
                    case "shape5":
                        summaryRes = R.string.settings_icon_shape_shape_5;
                        break;
                    case "shape6":
                        summaryRes = R.string.settings_icon_shape_shape_6;
                        break;
                    case "shape7":
                        summaryRes = R.string.settings_icon_shape_shape_7;
                        break;
                    case "shape8":
                        summaryRes = R.string.settings_icon_shape_shape_8;
                        break;
                    case "shape9":
                        summaryRes = R.string.settings_icon_shape_shape_9;
                        break;
                    case "square":
                    case "round_square":
                        break;
                    case "squircle":
                        summaryRes = R.string.settings_icon_shape_squircle;
                        break;
                    case "hive":
                        summaryRes = R.string.settings_icon_shape_hive;
                        break;
                    case "star":
                        summaryRes = R.string.settings_icon_shape_star;
                        break;
                    case "round_pentagon":
                        summaryRes = R.string.settings_icon_shape_round_pentagon;
                        break;
                    case "amber":
                        summaryRes = R.string.settings_icon_shape_amber;
                        break;
                    case "heart":
                        summaryRes = R.string.settings_icon_shape_heart;
                        break;
                    case "lemon":
                        summaryRes = R.string.settings_icon_shape_lemon;
                        break;
                    case "stamp":
                        summaryRes = R.string.settings_icon_shape_stamp;
                        break;
                    case "hexagon":
                        summaryRes = R.string.settings_icon_shape_hexagon;
                        break;
                    case "round_rectangle":
                        summaryRes = R.string.settings_icon_shape_round_rectangle;
                        break;
                    case "shape10":
                        summaryRes = R.string.settings_icon_shape_shape_10;
                        break;
                    case "shape11":
                        summaryRes = R.string.settings_icon_shape_shape_11;
                        break;
                    case "shape12":
                        summaryRes = R.string.settings_icon_shape_shape_12;
                        break;
                    case "shape13":
                        summaryRes = R.string.settings_icon_shape_shape_13;
                        break;
                    case "shape14":
                        summaryRes = R.string.settings_icon_shape_shape_14;
                        break;
                    case "shape15":
                        summaryRes = R.string.settings_icon_shape_shape_15;
                        break;
                    default:
                        summaryRes = R.string.settings_icon_shape_none;
                        break;
                }
            } else {
                summaryRes = R.string.settings_icon_shape_none;
            }
            pre_icon_shape.setSummary(context.getResources().getString(summaryRes));
        }
        if(pref_assistant_settings != null){
            String on_off;
            if(AssistantSetting.getPrefEnableAssistant(getContext()) ){
                // "On" and "Off" are literal English words passed into the localized summary
                // format.
                on_off="On";}
            else{on_off="Off";}
            pref_assistant_settings.setSummary(getResources().getString(R.string.pref_assistant_settings_summary,on_off));
        }
        if(pref_assistant_information != null){
            AssistantItem mAssistantItemUseing = AssistantItemHelper.getAssistantItem(AssistantSetting.getPrefAssistantCurrent(getContext()));
            if (mAssistantItemUseing != null) {
                // An asset-backed item is replaced by the locally stored item of the same name
                // before its getName2 value is shown.
                if (mAssistantItemUseing.isAssetsResources())
                    mAssistantItemUseing = AssistantItemHelper.getLocalAssistantItemByName(getContext(), mAssistantItemUseing.getName());
                pref_assistant_information.setSummary(mAssistantItemUseing.getName2());
            }
        }




        // Runs only once current holds a positive millisecond timestamp. When more than 1000 ms
        // have passed, it starts BringToFrontActivity and restarts the timer from the current
        // time.
        if(current>0){
            long now = System.currentTimeMillis();
            long delta = now - current;
            if(delta > 1000){
                Context activity = getActivity();
                Intent intent = new Intent(activity, BringToFrontActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a plain context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {}
                current = System.currentTimeMillis();
            }
        }
    }

    /**
     * Static package-level setter, with its companion below, so code elsewhere in the package can
     * request a summary refresh or arm the retry dialog for the next onResume.
     */
    static void requestDefaultLauncherSummaryUpdate(LauncherSettingFragment fragment) {
        fragment.isUpdataDefaultLauncherSummarry = true;
    }

    static void markSetDefaultDesktopButtonClicked(LauncherSettingFragment fragment) {
        fragment.isClickSetDefaultDesktopButton = true;
    }

    @Override
    public String getTitle()
    {
        // Title shown for this screen, overriding SettingPreFragment.
        return getResources().getString(R.string.launcher_setting);
    }

    public void updateDesktopGridSummary(int row, int column)
    {
        if (pref_desktop_grid_layout != null) {
            String format = getResources().getString(R.string.desktop_grid_list_format_custom);
            // Row fills the first format argument and column the second; for example, rows 5 and
            // columns 6 are inserted in that order. Does nothing when the grid preference is
            // absent.
            pref_desktop_grid_layout.setSummary(String.format(format, new Object[] { Integer.valueOf(row), Integer.valueOf(column) }));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 1102 is the request code used by the security preference.
        // Only a successful result from either pattern activity opens
        // CommonSecurityAndPrivacyPreferences.
        if ((resultCode == -1) && (requestCode == 1102)){
            Intent i = new Intent(getActivity(), CommonSecurityAndPrivacyPreferences.class);
            getActivity().startActivity(i);
        }
    }


    @Override
    public void onDestroy() {
        // Only delegates to the superclass, as onDestroyView does; this class releases nothing of
        // its own here.
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
