/*
 * Passes the end of a page change in the search PagedView to AppSearchView.saveDefaultTab, along
 * with the search view and the view the callback supplies. The page index is not used.
 */
package app.search;

import android.view.View;

import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.allapps.search.AppSearchView;

public final class AppSearchPageChangeListener implements PagedView.OnPageChangeListener {

    public final AppSearchView searchView;

    public AppSearchPageChangeListener(AppSearchView searchView) {
        this.searchView = searchView;
    }

    @Override // com.dravinor.launcher.PagedView.OnPageChangeListener
    public final void onPageEnd(int page, View view) {
        AppSearchView.saveDefaultTab(searchView, view);
    }
}
