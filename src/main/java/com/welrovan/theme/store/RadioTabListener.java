package com.welrovan.theme.store;

import android.widget.RadioGroup;

final class RadioTabListener implements RadioGroup.OnCheckedChangeListener {
    final KKStoreTabHostActivity.InitTask owner;
    RadioTabListener(KKStoreTabHostActivity.InitTask task) {
        super();
        this.owner = task;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these three ids switch tabs; any other checked id leaves the current tab and title
        // as they are.
        if(checkedId == 2131363288) {
            this.owner.activity.actionBar.setTitle(2131887035);
            this.owner.activity.tabHost.setCurrentTabByTag("THEME");
        } else if(checkedId == 2131362697) {
            // The MINE tab keeps whatever title the previous tab set.
            this.owner.activity.tabHost.setCurrentTabByTag("MINE");
        } else if(checkedId == 2131363463) {
            this.owner.activity.actionBar.setTitle(2131887041);
            this.owner.activity.tabHost.setCurrentTabByTag("WALLPAPER");
        }
    }
}
