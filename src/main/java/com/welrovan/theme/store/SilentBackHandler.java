/*
 * Result callback whose back method drops every string it is given.
 */
package com.welrovan.theme.store;

import app.net.ResultCallback;

final class SilentBackHandler implements ResultCallback {
    @Override
    public final void back(String result) {
        // Silently ignoring the result
    }
}
