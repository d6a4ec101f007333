/*
 * Declares a query whose native setters each return the query type so calls can chain;
 * initializing the class throws NoClassDefFoundError, so no setter can run.
 */
package android.content.pm;

import android.annotation.Nullable;
import android.content.ComponentName;

import java.util.List;

public class LauncherApps$ShortcutQuery {
    // Stub class: loading it always fails.
    static {
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    public native LauncherApps$ShortcutQuery setPackage(@Nullable String packageName) ;

    public native LauncherApps$ShortcutQuery setActivity(@Nullable ComponentName activity) ;

    public native LauncherApps$ShortcutQuery setQueryFlags(int flags) ;

    public native LauncherApps$ShortcutQuery setShortcutIds(@Nullable List<String> list) ;
}
