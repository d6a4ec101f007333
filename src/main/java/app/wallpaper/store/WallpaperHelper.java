/*
 * Static helpers that save live-wallpaper settings and send the user to a system wallpaper picker.
 * Each setter writes one path string under its own key in the shared preferences file
 * live_wallpaper_shared_preferences. setWaveWallpaperPaths combines the pieces: it stores two
 * paths, uses isLiveWallpaperActive to decide whether to send a broadcast inside this package, and
 * then calls openLiveWallpaperPicker. sortFilesDirectoriesFirst is a separate in-place sort for
 * file listings.
 */
package app.wallpaper.store;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class WallpaperHelper
{
    /**
     * Returns true only when the current wallpaper is a live wallpaper from this app's own package
     * and its service class name equals s. A static wallpaper gives null info and so false. Any
     * exception from the wallpaper manager is swallowed and also gives false.
     */
    public static boolean isLiveWallpaperActive(final Context context, final String s) {
        final WallpaperManager instance = WallpaperManager.getInstance(context);
        try {
            final WallpaperInfo wallpaperInfo = instance.getWallpaperInfo();
            if (wallpaperInfo != null) {
                final String packageName = wallpaperInfo.getPackageName();
                final String serviceName = wallpaperInfo.getServiceName();
                if (packageName.equals(context.getPackageName()) && serviceName.equals(s)) {
                    return true;
                }
            }
        }
        catch (Exception ex) {}
        return false;
    }
    
    /**
     * Tries three intents in turn and moves to the next one only on ActivityNotFoundException;
     * other exceptions propagate. FLAG_ACTIVITY_NEW_TASK is added each time because context may
     * not be an Activity, and Android requires that flag to start an activity from such a context.
     * If all three attempts fail, nothing is shown and the method returns normally.
     */
    public static void openLiveWallpaperPicker(final Context context, final Class clazz) {
        try {
            final Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            // The extra preselects clazz, resolved against this app's package, so the picker opens
            // directly on that service.
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, clazz));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            try {
                // The second attempt opens the generic live wallpaper chooser with nothing
                // preselected.
                final Intent intent2 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
            catch (ActivityNotFoundException ex2) {
                ex2.printStackTrace();
                try {
                    // The last attempt uses a device-specific action, also with no component
                    // attached.
                    final Intent intent3 = new Intent();
                    intent3.setAction("com.bn.nook.CHANGE_WALLPAPER");
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent3);
                }
                catch (ActivityNotFoundException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
    }
    
    /**
     * commit writes synchronously on the calling thread, so this setter and every setter like it
     * blocks until the file is saved. Its boolean result is not read.
     */
    public static void setBezierClockBackground(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("bezier_clock_wallpaper_background_path", s).commit();
    }
    
    public static void setHypnoticClockBackground(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("hypnotic_clock_wallpaper_background_path", s).commit();
    }
    
    public static void setParticleBackground(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("particle_wallpaper_background_path", s).commit();
    }
    
    /**
     * Stores a directory path rather than a single image, under its own key.
     */
    public static void setPaceResDirectory(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("pace_wallpaper_res_dir_path", s).commit();
    }
    
    public static void setWaveWallpaperPaths(final Context context, final String s, final String s2) {
        // Two separate edits, each committed on its own, background first and then mask. Between
        // the two commits, a reader could see the new background together with the old mask.
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("water_ripple_wallpaper_background_path", s).commit();
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("water_ripple_wallpaper_mask_path", s2).commit();
        // Only a wave wallpaper that is already running gets the broadcast. setPackage limits
        // delivery to receivers inside this app.
        if (isLiveWallpaperActive(context, WaveLiveWallpaperService.class.getName())) {
            final Intent intent = new Intent("action_change_wave_wallpaper");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        // Runs in every case, including after the broadcast, so the user always lands in the
        // picker with the wave service preselected.
        openLiveWallpaperPicker(context, WaveLiveWallpaperService.class);
    }
    
    public static void setXperiaz01Background(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("xpzria01_wallpaper_background_path", s).commit();
    }
    
    public static void setXperiaz02Background(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("xpzria02_wallpaper_background_path", s).commit();
    }
    
    public static void setXperiaz03Background(final Context context, final String s) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("xpzria03_wallpaper_background_path", s).commit();
    }
    
    /**
     * Sorts in place: directories come before files, and any other pair is ordered by name with
     * case-sensitive String.compareTo, so uppercase letters sort before lowercase. Example: file
     * b.txt, directory z and file B.txt end up as z, B.txt, b.txt. Two directories, two files, or
     * an entry that is neither a file nor a directory all fall through to the name comparison.
     */
    public static void sortFilesDirectoriesFirst(final List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public final int compare(final File file, final File file2) {
                int n;
                if (file.isDirectory() && file2.isFile()) {
                    n = -1;
                }
                else if (file.isFile() && file2.isDirectory()) {
                    n = 1;
                }
                else {
                    n = file.getName().compareTo(file2.getName());
                }
                return n;
            }
        });
    }
}
