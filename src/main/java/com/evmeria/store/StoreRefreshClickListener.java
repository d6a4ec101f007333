/*
 * On each click, starts a fresh wallpaper load for the store screen and replaces the stored task
 * reference.
 */
package com.evmeria.store;

import android.view.View;

import app.task.WallpaperLoadTask;

final class StoreRefreshClickListener implements View.OnClickListener {
    final wallpaper3dStoreMain main;

    StoreRefreshClickListener(wallpaper3dStoreMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        wallpaper3dStoreMain sm = main;
        // A new task is built each time because an AsyncTask instance can be executed only once.
        sm.loadTask = new WallpaperLoadTask(sm, sm.handler);
        sm.loadTask.execute(new Void[0]);
    }
}
