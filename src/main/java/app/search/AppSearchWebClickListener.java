/*
 * Starts a web search for the query captured at construction when clicked. It first sends a
 * WEB_SEARCH intent bound to one search app package. If starting that intent throws, for example
 * when the app is not installed, it opens an https search URL with the query as the q parameter
 * through a VIEW intent.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravinor.launcher.allapps.search.AppSearchView;

public final class AppSearchWebClickListener implements View.OnClickListener {

    public final AppSearchView searchView;

    public final String query;

    public AppSearchWebClickListener(AppSearchView searchView, String query) {
        this.searchView = searchView;
        this.query = query;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppSearchView searchView = this.searchView;
        String query = this.query;
        try {
            Context context = searchView.getContext();
            Intent intent = new Intent("android.intent.action.WEB_SEARCH");
            intent.setPackage("com.google.android.googlequicksearchbox");
            intent.putExtra("query", query);
            context.startActivity(intent);
        } catch (Exception unused) {
            // Fall back to a browser search when the search app is unavailable
            Uri build = new Uri.Builder().scheme("https").authority("google.com").appendPath("search").appendQueryParameter("q", query).build();
            Context context2 = searchView.getContext();
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(build);
            // An exception thrown by this fallback startActivity is not caught, so it reaches the
            // caller.
            context2.startActivity(intent2);
        }
    }
}
