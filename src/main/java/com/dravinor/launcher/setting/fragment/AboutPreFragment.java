/*
 * Builds the About settings screen from an XML preference resource and attaches a click handler to
 * each known preference key, skipping any key the resource lacks. Most handlers open HelpActivity
 * with the same title extra and a different page code. The static helpers that build those intents
 * take any Context, so they can be called from outside this fragment. The version entry shows the
 * installed version name and opens the app's store listing. The rate entry shows a dialog whose go
 * button records that the user has rated.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.Preference;

import com.dravinor.launcher.setting.HelpActivity;
import com.dravinor.launcher.setting.dialog.LikeRateDialog;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.util.FileUtil;
import com.dravinor.launcher.util.OsUtil;
import com.dravinor.launcher.R;

import java.io.File;
import java.io.IOException;

import app.feedback.FeedbackUtils;
import prefs.PrefsHelper;

@Keep
public class AboutPreFragment extends SettingPreFragment {

    /**
     * Boolean pref set to true, under the user's uid, once the rate dialog's go button is tapped.
     */
    private static final String KEY_ALREADY_RATE = "key_already_rate";
    private static final String KEY_LATER_COUNTS = "key_later_counts";
    private static final int LIMIT_COUNTS = 8;

    private String currentVersionName;
    private String latestVersionName;

    @Keep
    public AboutPreFragment() {
    }

    /**
     * Gives ViewModel factories an empty extras object instead of one built from this fragment.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before initAboutPref runs, since it looks each one up by key.
        addPreferencesFromResource(R.xml.setting_pre_about);
        initAboutPref();
    }

    /**
     * super is not called, so no parent class writes anything into outState either.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Deliberately saves no state
    }

    private void initAboutPref() {
        // findPreference returns null when the resource has no such key; each block below checks
        // for that before adding a listener.
        Preference aboutPref = findPreference("pref_about");
        if (aboutPref != null) {
            aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = getActivity();
                    Intent intent = new Intent(activity, HelpActivity.class);
                    intent.putExtra("show_or_hide_title", 101);
                    intent.putExtra("switch_webview_select", 202);
                    startActivity(intent);
                    // Returning false marks the click as not handled by this listener, so the
                    // preference's own click handling still goes ahead.
                    return false;
                }
            });
        }

        initAboutVersion();

        Preference termsService = findPreference("pref_terms_of_service");
        if (termsService != null) {
            termsService.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AboutPreFragment.termsServiceIntent(getActivity());
                    return false;
                }
            });
        }

        Preference privacyPolicy = findPreference("pref_privacy_policy");
        if (privacyPolicy != null) {
            privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AboutPreFragment.privacyPolicyIntent(getActivity());
                    return false;
                }
            });
        }

        Preference help = findPreference("pref_help");
        if (help != null) {
            help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    helpIntent(getActivity());
                    return false;
                }
            });
        }

        Preference restartLauncher = findPreference("pref_restart_launcher");
        if (restartLauncher != null) {
            restartLauncher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    OsUtil.killSelf(getContext());
                    return false;
                }
            });
        }

        Preference rate = findPreference("pref_rate");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    rate(getActivity());
                    return false;
                }
            });
        }
    }

    private void initAboutVersion() {
        Preference version = findPreference("pref_version");
        if (version != null) {
            // The version name is kept in currentVersionName and formatted into the title string.
            currentVersionName = AppUtil.getVersionName(mContext);
            version.setTitle(getString(R.string.pref_version, currentVersionName));
            version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtil.gotoGooglePlay(getActivity(), mContext.getPackageName());
                    // Unlike the other entries, this listener returns true, marking the click as
                    // fully handled.
                    return true;
                }
            });
        }
    }

    /**
     * Each helper starts HelpActivity with title extra 101 and differs from the others only in its
     * switch_webview_select code, here 205.
     */
    public static void privacyPolicyIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("show_or_hide_title", 101);
        intent.putExtra("switch_webview_select", 205);
        context.startActivity(intent);
    }

    public static void rate(Context context) {
        showNoticesPrefDialog(context);
    }

    /**
     * Shows the dialog centered, with its decor background removed. Nothing is recorded unless the
     * go button is tapped.
     */
    public static void showNoticesPrefDialog(Context context) {
        final LikeRateDialog dialog = new LikeRateDialog(context);

        dialog.getWindow().getDecorView().setBackground(null);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        dialog.setGoButtonOnclickListener(new LikeRateDialog.OnGoButtonOnclickListener() {
            @Override
            public void onGoButtonClick() {
                AppUtil.gotoGooglePlay(context, context.getPackageName());
                dialog.dismiss();

                // The rated state is kept in two places: a pref stored under the user's uid, and
                // an empty .rate file under FileUtil's base path. The file is created only if
                // missing, and an IOException is just printed.
                PrefsHelper.getPrefs(context).putBoolean(PrefsHelper.getUid(context), KEY_ALREADY_RATE, true);
                File rateFile = new File(FileUtil.getBasePath() + "/.rate/");
                if (!rateFile.exists()) {
                    try {
                        rateFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.setFeedbackButtonOnclickListener(new LikeRateDialog.OnFeedbackButtonOnclickListener() {
            @Override
            public void onFeedbackButtonClick() {
                // This button opens feedback and closes the dialog without setting the rated flag.
                FeedbackUtils.openFeedback(context);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void termsServiceIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("show_or_hide_title", 101);
        intent.putExtra("switch_webview_select", 206);
        context.startActivity(intent);
    }


    public static void helpIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("show_or_hide_title", 101);
        intent.putExtra("switch_webview_select", 201);
        context.startActivity(intent);
    }
}
