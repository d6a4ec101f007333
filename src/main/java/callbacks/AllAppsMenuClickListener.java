/*
 * Dialog click callback that, for any clicked item or button, passes its stored AllAppsMenu to
 * AllAppsMenu.applyActivityWindowStyle.
 */
package callbacks;

import android.content.DialogInterface;

import com.dravinor.launcher.allapps.AllAppsMenu;

public final class AllAppsMenuClickListener implements DialogInterface.OnClickListener {

   public final AllAppsMenu menu;


   public AllAppsMenuClickListener(AllAppsMenu menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      AllAppsMenu.applyActivityWindowStyle(this.menu);
   }
}
