/*
 * Adapter for two callbacks. As an OkHttp EventListener.Factory it returns its target for every
 * call, and on a preference click it passes the target, as an AllAppsMenu, to applyDrawerBgStyle.
 */
package callbacks;

import com.dravinor.launcher.allapps.AllAppsMenu;
import com.dravinor.launcher.setting.pref.PrefDialog;

import okhttp3.Call;
import okhttp3.EventListener;

public final class PrefClickAdapter implements PrefDialog.OnPrefOnclickListener, EventListener.Factory {

   public final Object target;


   public PrefClickAdapter(Object target) {
      this.target = target;
   }

   @Override
   public final EventListener create(Call call) {
      return (EventListener)this.target;
   }

   @Override
   public final boolean onPrefOnClick(Object value, String key) {
      return AllAppsMenu.applyDrawerBgStyle((AllAppsMenu)this.target, value);
   }
}
