package com.dravinor.launcher.folder;

final class Folder$3 implements Runnable {
        final Folder owner;

        Folder$3(Folder folder) {
            super();
            owner = folder;
        }

        public final void run() {
            // Clears the name hint before the owner's state update runs.
            owner.mFolderName.setHint("");
            Folder.access$102(owner);
        }
    }
