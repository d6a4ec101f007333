/*
 * Runnable that refreshes the container's most-used apps, hands it the predicted component list,
 * and can push the resulting predicted apps to the horizontal paged drawer as suggestions.
 */
package callbacks;

import com.dravinor.launcher.allapps.AllAppsContainerView;

import java.util.ArrayList;

public final class PredictedAppsUpdater implements Runnable {

   public final AllAppsContainerView container;
   public final ArrayList apps;
   public final boolean forceSuggest;


   public PredictedAppsUpdater(AllAppsContainerView container, ArrayList apps) {
      this.container = container;
      this.apps = apps;
      this.forceSuggest = false;
   }

   @Override
   public final void run() {
      AllAppsContainerView view = this.container;
      ArrayList predicted = this.apps;
      boolean suggest = this.forceSuggest;
      boolean sortByName = AllAppsContainerView.allAppsAppNameSort;
      view.updateMostApps();
      view.mApps.setPredictedAppComponents(predicted);
      // Suggestions update only when the paged view exists, the drawer is horizontal and
      // forceSuggest is set.
      if(view.mAppsCustomizePagedView != null && AllAppsContainerView.mIsHorizontalDrawer && suggest) {
         view.mAppsCustomizePagedView.updateSuggestAppInfos((ArrayList)view.mApps.getPredictedApps(), true);
      }

   }
}
