/*
 * Returns false from onCreateActionMode, which stops the platform from starting the action mode,
 * so attaching this callback suppresses contextual action bars such as the text-selection menu.
 */
package com.welrovan.editlib;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class EmptyActionModeCallback implements ActionMode.Callback {

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(final ActionMode mode) {
        // Ignore
    }

    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }
}
