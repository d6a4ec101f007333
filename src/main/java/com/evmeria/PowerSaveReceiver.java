/*
 * Follows the system power-save setting for a wallpaper engine. Each broadcast copies the current
 * mode into the engine's powerSave flag, then pauses or resumes rendering.
 */
package com.evmeria;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

final class PowerSaveReceiver extends BroadcastReceiver {
    final LiveWallpaperService.WallpaperEngine engine;
    final PowerManager powerManager;

    PowerSaveReceiver(LiveWallpaperService.WallpaperEngine engine, PowerManager pm) {
        this.engine = engine;
        powerManager = pm;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onReceive(Context context, Intent intent) {
        // PowerManager.isPowerSaveMode is an API level 21 call, hence the TargetApi annotation.
        engine.powerSave = powerManager.isPowerSaveMode();
        // While the engine is hidden, only the flag changes. Entering power save while visible
        // pauses rendering and zeroes both tilt settings; leaving it while visible resumes.
        if (engine.powerSave && engine.isVisible()) {
            engine.pauseForPowerSave();
            engine.renderer.setTiltAngles(0, 0);
            engine.renderer.setTilt(0, 0);
        } else if (!engine.powerSave && engine.isVisible()) {
            engine.resumeFromPowerSave();
        }
    }
}
