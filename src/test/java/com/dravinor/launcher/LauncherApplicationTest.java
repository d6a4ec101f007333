/*
 * Checks the application object Robolectric creates at start-up: its static and instance
 * references, the folders, job and flags its start-up work sets, and its Hilt singleton component.
 * From that component it builds the retained component and then the activity component by hand,
 * and injects two Launcher activities to show they share one setting repository. The retained
 * builder needs a SavedStateHandleHolder, which newSavedStateHandleHolder makes through
 * reflection.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.diy.RenmeRiaFiles;
import app.iconshape.IconShapeUtils;
import app.wallpaper4.WallpaperStorage;

/**
 * The application as Android starts it: its Hilt component, the injected context, the start-up
 * paths, and the component chain down to the launcher activity's injection.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void applicationStartsOnItsComponentAndInjectsTheLauncher() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // The static getter, the static field and the instance field must all point at the same
        // application object.
        assertSame(app, LauncherApplication.getContext());
        assertSame(app, LauncherApplication.mInstance);
        assertSame(app, app.context);
        assertTrue(new File(LauncherApplication.ROOT_PATH).isDirectory());
        // The start-up (AppInitRunnable) ran on this fresh install: keep-alive job, DIY paths, flags.
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        // Start-up leaves a pending job under this id.
        assertNotNull(jobs.getPendingJob(1010));
        assertTrue(RenmeRiaFiles.ROOT_DIR.startsWith(LauncherApplication.ROOT_PATH));
        // The store's folders, set before any store screen opens.
        assertEquals(app.getExternalFilesDir(null).getPath() + "/.ThemePlay/", IconShapeUtils.cachePath);
        assertEquals(app.getExternalFilesDir(null).getPath() + "/wallpaper/", WallpaperStorage.wallpaperDir);
        assertTrue(app.getSharedPreferences("launcher.pref.launcher.prefs", 0).getBoolean("EMPTY_DESKTOP_DATABASE_CREATED", false));

        // A second call to generatedComponent gives the same object, so the singleton component is
        // made once.
        LauncherApplication_HiltComponents$SingletonC singleton = (LauncherApplication_HiltComponents$SingletonC) app.generatedComponent();
        assertSame(singleton, app.generatedComponent());
        ActivityRetainedComponentBuilder retainedBuilder = singleton.retainedComponentBuilder();
        LauncherApplication_HiltComponents$ActivityRetainedC retained = (LauncherApplication_HiltComponents$ActivityRetainedC)
                retainedBuilder.savedStateHandleHolder(newSavedStateHandleHolder()).build();
        // A plain Activity that is built but not started is enough to build the activity
        // component.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl activityComponent =
                (DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl) retained.activityComponentBuilder().activity(activity).build();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).get();
        // injectLauncher fills the launcher's injected fields, even though the activity was only
        // built and never created.
        activityComponent.injectLauncher(launcher);
        assertNotNull(launcher.settingRepository);
        // One repository for the whole application.
        Launcher other = Robolectric.buildActivity(Launcher.class).get();
        activityComponent.injectLauncher(other);
        // Both launchers, injected from one activity component, receive the very same repository
        // object.
        assertSame(launcher.settingRepository, other.settingRepository);
    }

    /**
     * The holder's constructor is not public, so it is opened by reflection and given empty
     * creation extras. Any reflective failure becomes an AssertionError, which fails the test.
     */
    private static dagger.hilt.android.internal.managers.SavedStateHandleHolder newSavedStateHandleHolder() {
        try {
            java.lang.reflect.Constructor<dagger.hilt.android.internal.managers.SavedStateHandleHolder> c =
                    dagger.hilt.android.internal.managers.SavedStateHandleHolder.class
                            .getDeclaredConstructor(androidx.lifecycle.viewmodel.CreationExtras.class);
            c.setAccessible(true);
            return c.newInstance(androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
