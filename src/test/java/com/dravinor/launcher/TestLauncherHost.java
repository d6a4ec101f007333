/*
 * Sets up the Robolectric world the launcher tests run in. Fake apps are registered in the shadow
 * package manager, each with a MAIN/LAUNCHER activity whose component componentOf derives from its
 * label, and a few get extra default-category filters. The launcher activity is then built and
 * polled until its model reports loaded. Tests call installApps or installApp before
 * startLauncher, because the launcher reads the installed apps while it loads. waitForModel drives
 * the main looper until the model is loaded, and flushWorker blocks until LauncherModel.sWorker
 * has run a posted marker task.
 */
package com.dravinor.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test host: installs apps with launcher activities in the package manager and starts the
 * launcher, waiting until its model has bound the home screen.
 */
public final class TestLauncherHost {

    /**
     * Twelve labels installed by installApps; each becomes a package through componentOf, and only
     * the first four get the extra filters.
     */
    static final String[] APPS = {"Phone", "Messages", "Browser", "Camera", "Calendar", "Clock",
            "Gallery", "Maps", "Music", "Notes", "Weather", "Files"};

    private TestLauncherHost() {
    }

    /**
     * Maps a label to its component, e.g. "Maps" gives package com.example.maps with activity
     * com.example.maps.MainActivity; tests use it both to install an app and to check which
     * component was started.
     */
    public static ComponentName componentOf(String name) {
        String pkg = "com.example." + name.toLowerCase();
        return new ComponentName(pkg, pkg + ".MainActivity");
    }

    /** Installs one app per name; the first four also handle calls, messages, the web and photos. */
    static void installApps() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        for (String name : APPS) {
            installApp(name);
        }
        addFilter(spm, "Phone", Intent.ACTION_DIAL, null);
        addFilter(spm, "Messages", Intent.ACTION_SENDTO, "sms");
        addFilter(spm, "Browser", Intent.ACTION_VIEW, "http");
        addFilter(spm, "Camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
    }

    /** Installs the app componentOf(name), labelled name, with a launcher activity. */
    public static ActivityInfo installApp(String name) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = componentOf(name);
        // Reuses the activity if the component is already registered, so installing a name twice
        // keeps one activity.
        ActivityInfo info = spm.addActivityIfNotPresent(cn);
        // Both labels are set, so the app shows as its name whether the activity's or the
        // application's label is read.
        info.nonLocalizedLabel = name;
        info.applicationInfo.nonLocalizedLabel = name;
        // MAIN plus LAUNCHER is the filter a home screen queries for launchable activities.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
        return info;
    }

    private static void addFilter(ShadowPackageManager spm, String app, String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent through startActivity only match filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With no scheme the filter has no data part, so it only matches intents without a data
        // URI.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        spm.addIntentFilterForActivity(componentOf(app), filter);
    }

    /** Starts the launcher, past its first run (terms agreed), and waits for its model to load and bind. */
    static ActivityController<Launcher> startLauncher() {
        // Committed synchronously before the activity is built, so the launcher reads the flag as
        // already past its welcome when it is created.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_first_run_welcome", false).commit();
        // setup() drives the activity through create, start and resume before the wait begins.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        waitForModel(controller.get());
        return controller;
    }

    public static void waitForModel(Launcher launcher) {
        // Polls for at most ten seconds; each round runs the main-thread messages the loader
        // posted, then sleeps 5 ms to let its background thread progress.
        long end = System.currentTimeMillis() + 10000;
        while (!launcher.mModel.isModelLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle runs callbacks posted after the loaded flag was set, such as the bind onto
        // the home screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the model's worker finish its writes. */
    static void flushWorker() {
        final Object lock = new Object();
        // A one-element array so the lambda can set the flag; lock guards it and carries the
        // notify.
        final boolean[] done = {false};
        LauncherModel.sWorker.post(() -> {
            synchronized (lock) {
                done[0] = true;
                lock.notifyAll();
            }
        });
        synchronized (lock) {
            while (!done[0]) {
                try {
                    // The 5-second timeout only bounds each wait; the loop keeps waiting until the
                    // marker task has set done[0].
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
