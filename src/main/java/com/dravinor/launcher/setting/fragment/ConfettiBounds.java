/*
 * Runnable that carries a search fragment, a preference screen and a key, so the highlight can be
 * started later. When run, it hands the three values to SearchFragment.highlightPreference
 * unchanged.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.PreferenceFragmentCompat;

/** Highlights the searched preference once the screen holding it is shown. */
final class ConfettiBounds implements Runnable {
    private final SearchFragment searchFragment;
    private final PreferenceFragmentCompat screen;
    private final String key;

    ConfettiBounds(SearchFragment searchFragment, PreferenceFragmentCompat screen, String key) {
        this.searchFragment = searchFragment;
        this.screen = screen;
        this.key = key;
    }

    @Override
    public final void run() {
        // Highlighting is done by the static helper. This class only holds the arguments until the
        // screen is ready.
        SearchFragment.highlightPreference(searchFragment, screen, key);
    }
}
