/*
 * Keeps the edge overlays in step with screen orientation while the full-screen display setting is
 * on. A Timer started on the first onStartCommand reads the setting every 500 ms into
 * FullScreenSwitch. onConfigurationChanged uses that cached value to remove and rebuild the
 * overlays from FullScreenManager with fresh params, on the main-thread handler. onDestroy stops
 * the timer and removes every overlay.
 */
package com.dravinor.launcher.fullscreendisplay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.data.SettingData;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenService extends Service {

    /**
     * The handler is created when the service object is built, so its posts run on the main
     * thread, where the overlay views are added and removed.
     */
    private Handler handler =  new Handler();

    private Timer timer;

    /**
     * Cached setting value, written by the timer thread and read in onConfigurationChanged. It
     * stays false from each start until the first timer tick.
     */
    private boolean FullScreenSwitch = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandScape = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }
        // Overlays are rebuilt only if some were showing: landscape gets only the side strips,
        // portrait the full set. resetParams runs first so the new sizes come from the rotated
        // display metrics instead of the cached ones.
        if (FullScreenSwitch){
            boolean finalIsLandScape = isLandScape;
            handler.post(
                    ()->{
                        if (FullScreenManager.getInstance().hasView()){
                            FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                            if (!FullScreenManager.getInstance().hasView()) {
                                if (finalIsLandScape) {
                                    FullScreenManager.getInstance().resetParams();
                                    FullScreenManager.getInstance().createFullScreenSideView(LauncherApplication.getContext(),false);
                                } else {
                                    FullScreenManager.getInstance().resetParams();
                                    FullScreenManager.getInstance().createFullScreenView(LauncherApplication.getContext(),false);

                                }
                            }
                        }
                    }
            );
        }
        String str = "" + newConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+, a started service must call startForeground or it gets stopped; from
            // API 27 its notification must name a channel.
            NotificationChannel channel = new NotificationChannel("full_screen_display",
                    getString(R.string.settings_title_full_screen_display), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1551, new Notification.Builder(this, "full_screen_display").build());
        }

    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (FullScreenManager.getInstance().hasView()) {
            FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts reset the cached switch but reuse the existing timer. Its first run has
        // zero delay, so the value is refreshed almost at once.
        FullScreenSwitch = false;
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Any failure while reading the setting is treated as switched off.
                FullScreenSwitch = SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext());
            } catch (Exception e) {
                FullScreenSwitch = false;
            }
        }
    }
}
