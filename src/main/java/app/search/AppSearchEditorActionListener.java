/*
 * Handles the keyboard action on the app search field by clicking the search view's enter button.
 * Only action id 2 is handled. It returns true only when the ivSearchEnter view exists and
 * callOnClick reports that a click listener ran; otherwise false leaves the event to default
 * handling.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.search.AppSearchView;

public final class AppSearchEditorActionListener implements TextView.OnEditorActionListener {

    public final AppSearchView searchView;

    public AppSearchEditorActionListener(AppSearchView searchView) {
        this.searchView = searchView;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        AppSearchView searchView = this.searchView;
        if (actionId != 2) {
            return false;
        }
        View enterView = searchView.findViewById(R.id.ivSearchEnter);
        return enterView != null && enterView.callOnClick();
    }
}
