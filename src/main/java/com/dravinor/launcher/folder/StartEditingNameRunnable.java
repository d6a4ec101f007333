/*
 * A Runnable that empties the owning Folder's name hint and then calls Folder.setEditingName on
 * that owner.
 */
package com.dravinor.launcher.folder;

final class StartEditingNameRunnable implements Runnable {
        final Folder owner;

        StartEditingNameRunnable(Folder folder) {
            super();
            owner = folder;
        }

        public final void run() {
            // Clears the name hint before the owner's state update runs.
            owner.mFolderName.setHint("");
            Folder.setEditingName(owner);
        }
    }
