package com.welrovan.theme.store;

import app.net.ResultCallback;

/**
 * Result callback that drops whatever string the request hands back.
 */
final class NoOpBackHandler implements ResultCallback {
    @Override
    public final void back(String str) {
        // No operation - silently ignores results
    }
}
