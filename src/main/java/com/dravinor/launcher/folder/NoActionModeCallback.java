/*
 * Implements ActionMode.Callback so that onCreateActionMode returns false, which stops any action
 * mode it is given from starting; the other callbacks do nothing.
 */
package com.dravinor.launcher.folder;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Callback that refuses to create any action mode, so text selection gets no contextual menu.
 */
final class NoActionModeCallback implements android.view.ActionMode.Callback {
        
        public final boolean onActionItemClicked(android.view.ActionMode actionmode, MenuItem menuitem) {
            return false;
        }

        /**
         * Returning false here is what keeps the mode from starting.
         */
        public final boolean onCreateActionMode(android.view.ActionMode actionmode, Menu menu) {
            return false;
        }

        public final void onDestroyActionMode(android.view.ActionMode actionmode) {
        }

        public final boolean onPrepareActionMode(android.view.ActionMode actionmode, Menu menu) {
            return false;
        }
    }
