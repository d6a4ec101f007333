/*
 * Orders apps by newest install or themes by newest theme file, with the mode chosen once at
 * construction.
 */
package callbacks;

import com.dravinor.launcher.AppInfo;

import java.util.Comparator;

import app.theme.ThemeDataBeans;

public final class SortComparator implements Comparator {
   public final int sortMode;

   public SortComparator(int sortMode) {
      this.sortMode = sortMode;
   }

   @Override
   public final int compare(Object first, Object second) {
      // Starts at -1, so a null app in mode 0 or a newer first theme sorts the first argument
      // ahead.
      int result = -1;
      switch(this.sortMode) {
      case 0:
         AppInfo firstApp = (AppInfo)first;
         AppInfo secondApp = (AppInfo)second;
         if(firstApp != null && secondApp != null) {
            firstApp.toString();
            secondApp.toString();
            // The arguments are swapped to sort descending: installs at 500 and 300 give
            // Long.compare(300, 500) = -1, so the newer app comes first.
            result = Long.compare(secondApp.firstInstallTime, firstApp.firstInstallTime);
         }

         return result;
      default:
         ThemeDataBeans firstTheme = (ThemeDataBeans)first;
         ThemeDataBeans secondTheme = (ThemeDataBeans)second;
         // newest theme file first
         if(firstTheme.themeFileLastModified <= secondTheme.themeFileLastModified) {
            if(firstTheme.themeFileLastModified == secondTheme.themeFileLastModified) {
               result = 0;
            } else {
               result = 1;
            }
         }

         return result;
      }
   }
}
