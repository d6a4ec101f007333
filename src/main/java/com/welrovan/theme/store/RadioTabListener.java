/*
 * Maps a checked radio button to a tab of the InitTask activity's tabHost, selected by tag. It
 * also sets the action bar title for the THEME and WALLPAPER tabs. Ids that match none of the
 * three leave the tab unchanged.
 */
package com.welrovan.theme.store;

import android.widget.RadioGroup;
import com.dravinor.launcher.R;

final class RadioTabListener implements RadioGroup.OnCheckedChangeListener {
    final KKStoreTabHostActivity.InitTask owner;
    RadioTabListener(KKStoreTabHostActivity.InitTask task) {
        super();
        this.owner = task;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.store_id_05d8) {
            this.owner.activity.actionBar.setTitle(R.string.store_string_03bb);
            this.owner.activity.tabHost.setCurrentTabByTag("THEME");
        } else if(checkedId == R.id.store_id_0389) {
            // The MINE tab leaves the action bar title as it was.
            this.owner.activity.tabHost.setCurrentTabByTag("MINE");
        } else if(checkedId == R.id.store_id_0687) {
            this.owner.activity.actionBar.setTitle(R.string.store_string_03c1);
            this.owner.activity.tabHost.setCurrentTabByTag("WALLPAPER");
        }
    }
}
