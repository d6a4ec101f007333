/*
 * Handles a click in a drawer preference dialog. The key picks one of four preferences, and the
 * new value is written to storage. Related drawer-style values are rewritten so they stay
 * consistent with it. For the category, sort and style keys the drawer is then refreshed, and for
 * every key the dialog is dismissed and the optional dismiss callback is run with that dialog.
 */
package callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.DrawerCategoryUtil;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.fragment.DrawerDismissListener;
import com.dravinor.launcher.setting.pref.PrefDialog;

import java.util.HashMap;

import prefs.PrefsHelper;

public final class DrawerPrefClickListener implements PrefDialog.OnPrefOnclickListener {

   public final Context context;
   public final PrefDialog dialog;
   public final DialogInterface.OnDismissListener onDismiss;


   public DrawerPrefClickListener(Context context, PrefDialog dialog, DrawerDismissListener onDismiss) {
      this.context = context;
      this.dialog = dialog;
      this.onDismiss = onDismiss;
   }

   @Override
   public final boolean onPrefOnClick(Object value, String key) {
      Context context = this.context;
      Dialog dialog = this.dialog;
      DialogInterface.OnDismissListener onDismiss = this.onDismiss;
      int prefIndex;
      // Maps the key to an index so each preference has one branch. An unknown key gets -1, stores
      // nothing and skips the refresh, but the dialog is still dismissed and true is returned.
      switch (key) {
         case "pref_drawer_show_category":
            prefIndex = 0;
            break;
         case "ui_drawer_sort_mode":
            prefIndex = 1;
            break;
         case "ui_drawer_style":
            prefIndex = 2;
            break;
         case "pref_drawer_vertical_with_section":
            prefIndex = 3;
            break;
         default:
            prefIndex = -1;
            break;
      }

      switch(prefIndex) {
         case 0:
            // The value must be a Boolean here and for the section key, an Integer for the sort
            // key and a String for the style key, or the cast throws.
            boolean showCategory = ((Boolean)value).booleanValue();
            HashMap<String, String> defaultTitle = DrawerCategoryUtil.defaultTitle;
            PrefsHelper.getInstance(context).putBoolean("drawer_cate_pref", "pref_drawer_show_category", showCategory);
            break;

         // Keeps the style in step with the section toggle unless the drawer is horizontal: true
         // gives vertical_section and false gives vertical.
         case 3:
            Boolean withSection = (Boolean)value;
            SettingsProvider.putBoolean(context, "pref_drawer_vertical_with_section", withSection.booleanValue());
            if(!SettingsProvider.getString(context, R.string.pref_def_drawer_style, "ui_drawer_style").equals("horizontal")) {
               String style;
               if(withSection.booleanValue()) {
                  style = "vertical_section";
               } else {
                  style = "vertical";
               }

               SettingsProvider.putString(context, "ui_drawer_style", style);
            }
            break;

         case 1:
            Integer sortMode = (Integer)value;
            SettingsProvider.putInt(context, sortMode, key);
            // Sort mode 0 picks the vertical style from the section preference, which defaults to
            // true when unset, so an unset preference gives vertical_section. Any other sort mode
            // forces plain vertical. A horizontal drawer is left alone in both cases.
            if(sortMode.intValue() == 0) {
               if(!SettingsProvider.getString(context, R.string.pref_def_drawer_style, "ui_drawer_style").equals("horizontal")) {
                  String style;
                  if(SettingsProvider.getBooleanCustomDefault(context, "pref_drawer_vertical_with_section", true)) {
                     style = "vertical_section";
                  } else {
                     style = "vertical";
                  }

                  SettingsProvider.putString(context, "ui_drawer_style", style);
               }
            } else if(!SettingsProvider.getString(context, R.string.pref_def_drawer_style, "ui_drawer_style").equals("horizontal")) {
               SettingsProvider.putString(context, "ui_drawer_style", "vertical");
            }
            break;

         case 2:

            // On the 4D build, choosing vertical while the section preference is on (default true)
            // stores vertical_section instead.
            if(Utilities.IS_4D_LAUNCHER && ((String)value).equals("vertical") && SettingsProvider.getBooleanCustomDefault(context, "pref_drawer_vertical_with_section", true)) {
               String sectionStyle = "vertical_section";
               value = sectionStyle;
            }

            SettingsProvider.putString(context, key, (String)value);
            break;

         default:
            break;
      }

      // The categories, the sort mode and the style show at once: inside the launcher the drawer
      // resets directly; otherwise a broadcast limited to the launcher's own package asks it to update.
      if(prefIndex >= 0 && prefIndex <= 2) {
         if(context instanceof Launcher) {
            ((Launcher)context).getAppsView().resetAllApps();
         } else {
            Intent intent = new Intent("Launcher_Update_Drawer");
            intent.setPackage("com.dravinor.launcher");
            context.sendBroadcast(intent);
         }
      }

      // The dismiss callback is invoked directly with the dialog after dismissing it, and is
      // skipped when null.
      dialog.dismiss();
      if(onDismiss != null) {
         onDismiss.onDismiss(dialog);
      }

      return true;
   }
}
