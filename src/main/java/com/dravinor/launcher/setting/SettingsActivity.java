/*
 * Hosts the launcher's settings pages in one fragment container and routes between them. onCreate
 * picks the top-level preference fragment from the "fragment_title" extra. It may first send the
 * user through a lock-pattern screen, and a successful result with request 1102 then opens the
 * security and privacy page. For non-prime users it may also open the prime screen, at most once a
 * day. Nested pages, the toolbar home button and back all go through the fragment back stack, and
 * a back-stack listener keeps the toolbar title current. Static helpers gate prime-only
 * preferences behind dialogs and report whether this package is the default home app, caching that
 * answer in static fields.
 */
package com.dravinor.launcher.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.billing.PrimeController;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.ChooseLockPattern;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.dravinor.launcher.prime.PrimeActivity;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.fragment.CommonSecurityAndPrivacyPreferences;
import com.dravinor.launcher.setting.fragment.DrawerPreFragment;
import com.dravinor.launcher.setting.fragment.GesturePreFragment;
import com.dravinor.launcher.setting.fragment.GmailUnreadPreFragment;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;
import com.dravinor.launcher.setting.fragment.SettingPreFragment;
import com.dravinor.launcher.util.AppUtil;
import com.midelor.launcherguide.HomeReset;
import com.umeng.analytics.MobclickAgent;
import com.dravinor.launcher.R;

import prefs.PrefsHelper;
import app.wallpaper4.ToastUtils;

public class SettingsActivity extends ToolBarActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Cached answer of isDefaultLauncher; it is only read back once ISCHECK has been set to 1.
     */
    private static boolean DEFAULT_LAUNCHER;
    /**
     * Starts at -1, meaning not yet checked; isDefaultLauncher sets it to 1 once it has a definite
     * answer worth caching.
     */
    private static int ISCHECK = -1;
    /**
     * Counts onCreate calls across all instances in the process; the package check in onCreate
     * runs only from the third creation on.
     */
    static int S_COUNT = 0;
    /**
     * Cleared after the package check has run once, so that check happens at most once per
     * process.
     */
    public static boolean abxFlag = true;
    /**
     * When true, isDefaultLauncher queries the package manager again even if an answer is already
     * cached.
     */
    public static boolean sForceCheckIsDefaultLauncher = false;
    /**
     * Set in onCreate when the prime screen is opened, then run once and cleared in onResume on
     * return.
     */
    Runnable finishRunnable;
    private boolean isCharge;
    /**
     * Tag of the top-level fragment, which is also the key that updateToolbarTitle looks up;
     * onCreate overwrites it from the intent extra.
     */
    private String mFragmentTitle = "SETTINGS_FRAGMENT";
    private SettingPreFragment topLevelPreferences = null;
    /**
     * Default-launcher state at onCreate, compared in onBackPressed against valueDefault2, which
     * is taken at each onResume.
     */
    private boolean valueDefault1 = false;
    private boolean valueDefault2 = false;

    /**
     * Reads the title from whichever fragment currently holds the top-level tag, so each
     * back-stack change shows that page's title.
     */
    public static void updateToolbarTitle(SettingsActivity settingsActivity) {
        String title = ((SettingPreFragment) settingsActivity.getSupportFragmentManager().findFragmentByTag(settingsActivity.mFragmentTitle)).getTitle();
        if (settingsActivity.mToolbar != null) {
            settingsActivity.mToolbar.setTitle(title);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
        // code.
        if (resultCode == -1) {
            if (requestCode != 68) {
                if (requestCode != 1101) {
                    // 1102 is the request onCreate uses for the lock-pattern screens; once the
                    // pattern is set or passed, the security and privacy page opens with the same
                    // flag the intent carried.
                    if (requestCode == 1102) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_hide_app_activity", true);
                        Fragment fragment = Fragment.instantiate(this, CommonSecurityAndPrivacyPreferences.class.getName(), bundle);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment, fragment, "SETTINGS_FRAGMENT");
                        // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN; the back-stack entry
                        // lets back return to the previous page.
                        transaction.setTransition(4097);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return;
                    }
                    return;
                }
                HideAppsShowActivity.startActivity(this);
            } else if (intent != null) {
                // The selected apps arrive as one string, stored as-is; a failed write is only
                // printed, not reported to the user.
                String string = intent.getStringExtra("intent_key_apps");
                try {
                    PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefName(this), "pref_common_select_application", string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        // Dropping the saved fragment state means the fragment manager restores nothing, so the
        // lookup below finds no fragment and a fresh top-level page is added.
        if (bundle != null) {
            bundle.remove("android:support:fragments");
            bundle.remove("android:fragments");
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        boolean showPrime = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the title null, which falls through to the general settings
            // branch below.
            this.mFragmentTitle = intent.getStringExtra("fragment_title");
            boolean booleanExtra = intent.getBooleanExtra("is_from_hide_app_activity", false);
            if (booleanExtra) {
                String commonChangeUnlockPattern = SettingData.getCommonChangeUnlockPattern(this);
                // With no stored pattern the user must create one first; otherwise they must
                // unlock with the existing one. Both report back under request 1102.
                if (commonChangeUnlockPattern == null || commonChangeUnlockPattern.isEmpty()) {
                    ChooseLockPattern.startChooseLockActivity(this, 1102, Boolean.TRUE);
                } else {
                    UnlockPatternActivity.startUnlockActivity(this, 1102);
                }
            }
        }
        if (getSupportFragmentManager().findFragmentByTag(this.mFragmentTitle) == null) {
            if (TextUtils.equals(this.mFragmentTitle, "drawer")) {
                this.topLevelPreferences = new DrawerPreFragment();
            } else if (TextUtils.equals(this.mFragmentTitle, "gueture")) {
                this.topLevelPreferences = new GesturePreFragment();
            } else if (TextUtils.equals(this.mFragmentTitle, "unread_gmail")) {
                this.topLevelPreferences = new GmailUnreadPreFragment();
            } else {
                this.topLevelPreferences = new LauncherSettingFragment();
                this.mFragmentTitle = "SETTINGS_FRAGMENT";
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, this.topLevelPreferences, this.mFragmentTitle);
            transaction.commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateToolbarTitle(this));

        int count = S_COUNT + 1;
        S_COUNT = count;
        if (count > 2 && abxFlag) {
            // Compares the encoded package prefix against the known builds
            String packageName = getPackageName();
            String substring = packageName.length() > 10 ? packageName.substring(0, 10) : packageName;
            // Base64 flag 0 is DEFAULT, which adds a trailing newline; that is why every expected
            // value ends in "\n".
            String encodeToString = Base64.encodeToString(substring.getBytes(), 0);
            if (!(TextUtils.equals(encodeToString, "Y29tLmFuaW1lLg==\n") || TextUtils.equals(encodeToString, "bmV3ZXIuZ2FsYQ==\n") || TextUtils.equals(encodeToString, "bGF1bmNoZXIubg==\n") || TextUtils.equals(encodeToString, "bmV3ZXIuZ2FsYQ==\n"))) {
                Intent intent2 = new Intent("com.dravinor.launcher.broadcast.action_b_launcher");
                intent2.setPackage("com.dravinor.launcher");
                sendBroadcast(intent2);
                if (!((Object) this instanceof Launcher)) {
                    // When the prefix matches none of the expected values, a broadcast goes to
                    // this launcher package and this screen closes, unless this instance is a
                    // Launcher.
                    finish();
                }
            }
            abxFlag = false;
        }
        // Snapshot of prime status, read later through isCharge(); it is not refreshed while the
        // activity lives.
        this.isCharge = AppUtil.isPrimeUser(getApplicationContext());
        this.valueDefault1 = isDefaultLauncher(this);
        if (TextUtils.equals(this.mFragmentTitle, "SETTINGS_FRAGMENT")) {
            boolean alreadyRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_already_rate", false);
            int launchCount = getSharedPreferences(getPackageName() + "_preferences", 0).getInt("count", 0);
            if (!AppUtil.isPrimeUser(this)) {
                SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
                // A default of -1 makes the first visit always qualify, since the elapsed time is
                // then almost the whole clock value.
                long lastShowTime = defaultSharedPreferences.getLong("pref_setting_show_prime_times", -1);
                long currentTimeMillis = System.currentTimeMillis();
                long elapsed = currentTimeMillis - lastShowTime;
                // Show the prime screen at most once a day
                if (elapsed > 86400000) {
                    // commit() writes synchronously, so a quick reopen already sees the new time.
                    defaultSharedPreferences.edit().putLong("pref_setting_show_prime_times", currentTimeMillis).commit();
                    showPrime = true;
                }
            }
            if (showPrime) {
                PrimeActivity.start(this);
                if (Utilities.IS_ANIME_LAUNCHER) {
                    // Runs on the next onResume, that is after returning from the prime screen,
                    // and closes settings if the user still has not bought prime.
                    this.finishRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            if (!AppUtil.isPrimeUser(SettingsActivity.this)) {
                                SettingsActivity.this.finish();
                            }
                        }
                    };
                }
            }
            // Reads the rate flag and the launch count from the default preferences file, which is
            // named after the package with "_preferences" appended.
            if (alreadyRated || launchCount < 10) {
                AppUtil.showPremiumDialog(this, (ViewGroup) getWindow().getDecorView());
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the toolbar's up button.
        if (menuItem.getItemId() == 16908332) {
            // Goes straight to the general settings page only when the back stack is empty and
            // neither that page nor one of the directly opened pages is showing; every other case
            // behaves like back.
            if (!(getSupportFragmentManager().getBackStackEntryCount() != 0 || (getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT") instanceof LauncherSettingFragment) || TextUtils.equals("drawer", this.mFragmentTitle) || TextUtils.equals("gueture", this.mFragmentTitle) || TextUtils.equals("unread_gmail", this.mFragmentTitle) || TextUtils.equals("Sidebar", this.mFragmentTitle))) {
                Fragment fragment = new LauncherSettingFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment, "SETTINGS_FRAGMENT");
                transaction.commit();
                String string = getResources().getString(R.string.settings_title_launcher_settings);
                Toolbar toolbar = this.mToolbar;
                if (toolbar != null) {
                    toolbar.setTitle(string);
                }
                return true;
            }
            // Afterwards the call still falls through to super, and its result is what gets
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static boolean isDefaultLauncher(Context context) {
        // A cached answer is reused only after a definite check, or when forcing is off.
        if (ISCHECK <= 0 || sForceCheckIsDefaultLauncher) {
            synchronized (Launcher.class) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                ResolveInfo resolveActivity;
                try {
                    // A failing package-manager call counts as not default, and that answer is
                    // cached.
                    resolveActivity = context.getPackageManager().resolveActivity(intent, 0);
                } catch (RuntimeException e) {
                    DEFAULT_LAUNCHER = false;
                    ISCHECK = 1;
                    return false;
                }
                ActivityInfo activityInfo = resolveActivity.activityInfo;
                if (activityInfo != null) {
                    // A home intent that resolves to the system package means a chooser would
                    // appear, so the app compares the chooser label resource with its own name.
                    if (activityInfo.packageName.equals("android")) {
                        // The system chooser answered; the result is not cached in this case
                        if (context.getResources().getString(R.string.settings_resolver_chooser_label).equals(context.getResources().getString(R.string.app_name))) {
                            DEFAULT_LAUNCHER = true;
                            return true;
                        }
                        // This negative answer leaves ISCHECK unchanged, so the next call queries
                        // again.
                        DEFAULT_LAUNCHER = false;
                    } else if (TextUtils.equals("com.dravinor.launcher", resolveActivity.activityInfo.packageName)) {
                        DEFAULT_LAUNCHER = true;
                        ISCHECK = 1;
                        return true;
                    } else {
                        DEFAULT_LAUNCHER = false;
                        ISCHECK = 1;
                    }
                } else {
                    DEFAULT_LAUNCHER = false;
                    ISCHECK = 1;
                }
            }
            return false;
        }
        return DEFAULT_LAUNCHER;
    }

    /**
     * Only non-prime users and non-null preferences are affected, and only the note, 3D and anime
     * variants get listeners. Switch and dialog preferences accept a change only when
     * showPrimeDialog returns true, and any earlier change listener is replaced. Other preferences
     * keep their earlier click listener but run it only when the dialog check passes.
     */
    public static void replacePrimePreference(FragmentActivity fragmentActivity, Preference preference) {
        if (!AppUtil.isPrimeUser(fragmentActivity) && preference != null) {
            boolean isScreen = preference instanceof PreferenceScreen;
            preference.setLayoutResource(R.layout.preference_prime_screen);
            if (Utilities.IS_NOTE_LAUNCHER || Utilities.IS_3D_LAUNCHER || Utilities.IS_ANIME_LAUNCHER) {
                if ((preference instanceof TwoStatePreference) || (preference instanceof DialogPreference)) {
                    preference.setSummary(R.string.settings_prime_summary);
                    preference.setOnPreferenceChangeListener((preference2, serializable) -> {
                        if (!PrimeController.showPrimeDialog((SettingsActivity) fragmentActivity)) {
                            return false;
                        }
                        return true;
                    });
                    return;
                }
                final Preference.OnPreferenceClickListener onPreferenceClickListener = preference.getOnPreferenceClickListener();
                preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference1 -> {
                    Context context = fragmentActivity;
                    if ((context instanceof SettingsActivity) && !PrimeController.showPrimeDialog((SettingsActivity) context)) {
                        return true;
                    }
                    Preference.OnPreferenceClickListener listener = onPreferenceClickListener;
                    if (listener == null) {
                        return false;
                    }
                    listener.onPreferenceClick(preference1);
                    return false;
                });
            }
        }
    }

    /**
     * Applies to the variants that replacePrimePreference skips. For switch and dialog
     * preferences, the full-screen and quick-ball keys use the lighter dialog and then defer to
     * the earlier change listener. Other keys accept the change, without calling that listener,
     * only when showPrimeDialog returns true. If prime has been bought by the time of the change,
     * the value is simply accepted.
     */
    public static void setupPrimePreferenceClick(Context context, Preference preference) {
        if (!AppUtil.isPrimeUser(context) && preference != null) {
            preference.setLayoutResource(R.layout.preference_prime_lock);
            if (!Utilities.IS_NOTE_LAUNCHER && !Utilities.IS_3D_LAUNCHER && !Utilities.IS_ANIME_LAUNCHER) {
                if ((preference instanceof TwoStatePreference) || (preference instanceof DialogPreference)) {
                    final Preference.OnPreferenceChangeListener onPreferenceChangeListener = preference.getOnPreferenceChangeListener();
                    preference.setSummary(R.string.settings_prime_summary);
                    preference.setOnPreferenceChangeListener((preference2, serializable) -> {
                        Context context2 = context;
                        if ((context2 instanceof SettingsActivity) && !AppUtil.isPrimeUser(context2)) {
                            String key = preference2.getKey();
                            if (!TextUtils.equals(key, "pref_full_screen_display_switch") && !TextUtils.equals(key, "pref_quick_ball_switch")) {
                                if (!PrimeController.showPrimeDialog((SettingsActivity) context)) {
                                    return false;
                                }
                            } else if (!PrimeController.showSomePrimeDialog((SettingsActivity) context)) {
                                return false;
                            } else {
                                Preference.OnPreferenceChangeListener listener = onPreferenceChangeListener;
                                if (listener != null) {
                                    return listener.onPreferenceChange(preference2, serializable);
                                }
                            }
                        }
                        return true;
                    });
                    return;
                }
                // The wrapped click listener always returns true, so the click counts as handled
                // whether or not the earlier listener ran.
                final Preference.OnPreferenceClickListener onPreferenceClickListener = preference.getOnPreferenceClickListener();
                preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference1 -> {
                    Context context2 = context;
                    if ((context2 instanceof SettingsActivity) && !AppUtil.isPrimeUser(context2) && !PrimeController.showPrimeDialog((SettingsActivity) context)) {
                        return true;
                    }
                    Preference.OnPreferenceClickListener listener = onPreferenceClickListener;
                    if (listener == null) {
                        return true;
                    }
                    listener.onPreferenceClick(preference1);
                    return true;
                });
            }
        }
    }

    /** The set-default dialog's go button: asks the system to pick the home app again. */
    public static void makeDefaultLauncherPre(Context context) {
        HomeReset.resetDefaultHome(context);
    }

    public static void startLauncherSetting(Context context, Boolean bool) {
        // Always opens the general settings page; a true flag makes onCreate require the lock
        // pattern before the security page.
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("fragment_title", "SETTINGS_FRAGMENT");
        intent.putExtra("is_from_hide_app_activity", bool);
        context.startActivity(intent);
    }

    public static void startLauncherSetting(Context context, String str) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("fragment_title", str);
        context.startActivity(intent);
    }

    /**
     * Prime status as read in onCreate.
     */
    public final boolean isCharge() {
        return this.isCharge;
    }

    @Override
    protected final void navigationOnClick() {
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Nested pages are popped one at a time; the activity only closes when no page is left on
        // the stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // The toast appears only if this app became the default home app between onCreate and the
        // latest onResume.
        if (!this.valueDefault1 && this.valueDefault2) {
            String string = getResources().getString(R.string.settings_set_default_done);
            ToastUtils.makeText(this, 1, string).show();
        }
        super.onBackPressed();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        // The preference's extras bundle receives the page title under the key the fragment reads
        // for its title.
        String fragment = preference.getFragment();
        Bundle extras = preference.getExtras();
        CharSequence title = preference.getTitle();
        if (title != null) {
            extras.putString(":android:show_fragment_title", title.toString());
        }
        Fragment instantiate = Fragment.instantiate(this, fragment, extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every nested page reuses the general settings tag, so the security page and the others
        // are found under that same tag.
        transaction.replace(R.id.fragment, instantiate, "SETTINGS_FRAGMENT");
        transaction.setTransition(4097);
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PrimeController.checkHasRate(this);
        // Checked again on each resume, since the user may have changed the home app in system
        // settings while away.
        this.valueDefault2 = isDefaultLauncher(this);
        Runnable runnable = this.finishRunnable;
        if (runnable != null) {
            // Called from onResume on the main thread, so the runnable runs at once; clearing the
            // field keeps it from running on later resumes.
            runOnUiThread(runnable);
            this.finishRunnable = null;
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
