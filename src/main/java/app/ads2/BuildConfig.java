package app.ads2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The ad code's build switches, and the writer its caches use.
 */
public final class BuildConfig {
    /** Ads are part of this build: the AdMob slots load and show (AdMobBean.DEBUG). */
    public static final boolean ADS_ENABLED = true;
    /** App-open ads look at the screen state (screen off, realme devices). */
    public static final boolean SCREEN_STATE_CHECK = true;

    /** Writes the text (UTF-8) to the file, making its folder; a failure is printed and ignored. */
    public static void writeText(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
