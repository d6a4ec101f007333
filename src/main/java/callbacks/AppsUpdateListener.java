/*
 * Reacts to an AllAppsStore update in three steps: it resets the container's app list, marks the
 * paged view's data as not ready, and then tells that view to reload.
 */
package callbacks;

import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.allapps.AllAppsStore;

public final class AppsUpdateListener implements AllAppsStore.OnUpdateListener {

    public final AllAppsContainerView container;


    public AppsUpdateListener(AllAppsContainerView container) {
        this.container = container;
    }

    @Override
    public final void onAppsUpdated() {
        AllAppsContainerView view = this.container;
        boolean sortByName = AllAppsContainerView.allAppsAppNameSort;
        view.resetAllApps();
        view.mAppsCustomizePagedView.setDataIsNotReady();
        view.mAppsCustomizePagedView.onAppUpdate();
    }
}
