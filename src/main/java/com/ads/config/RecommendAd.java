/*
 * Ad for the "zmob" source that holds app recommendations instead of a network ad. refresh
 * replaces recommendItems with RecommendRepository's current list, and isLoaded needs items and a
 * positive recommendLimit. AdManager.showAd opens AppRecommendActivity with a random item from the
 * first recommendLimit entries.
 */
package com.ads.config;

import android.content.Context;

import app.ads.RecommendRepository;
import app.ads.RecommendRepository.RecommendItem;

import java.util.ArrayList;

public final class RecommendAd extends BaseAd {
    public int recommendLimit = 0;
    ArrayList<RecommendItem> recommendItems = new ArrayList<>();


    @Override
    public final boolean isLoaded() {
        return recommendItems.size() > 0 && recommendLimit > 0;
    }


    @Override
    public final Object getAd() {
        // Always returns null, so AdManager.showAd handles this type through its own zmob branch
        // and never through getAd.
        super.getAd();
        return null;
    }


    @Override
    public final void refresh(Context context) {
        super.refresh(context);
        // The list is cleared before the fetch, so a failed fetch leaves it empty and isLoaded
        // false.
        recommendItems.clear();
        try {
            recommendItems.addAll(RecommendRepository.getRecommendations(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
