/*
 * Runs one of four click actions chosen by the action code fixed at construction, casting the held
 * target to the type that action needs. Code 0 starts AssistantActivityMain, 1 calls
 * DrawerCategorySettingActivity.handleClick, 2 finishes the activity, and any other code reloads a
 * LiuDigtalClock's config. A target of the wrong type for its code throws ClassCastException on
 * click.
 */
package app.ui.click;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.dravinor.launcher.setting.DrawerCategorySettingActivity;
import com.welrovan.live2dndk.store.AssistantActivityMain;
import com.weather.widget.LiuDigtalClock;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final KeyEvent.Callback target;

    public ActionClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                AssistantActivityMain.start((Context) target);
                return;
            }
            case 1: {
                final DrawerCategorySettingActivity host = (DrawerCategorySettingActivity) target;
                DrawerCategorySettingActivity.handleClick(host);
                return;
            }
            case 2: {
                ((Activity) target).finish();
                return;
            }
            // Any code outside 0 to 2, e.g. 3 or -1, lands here.
            default: {
                final LiuDigtalClock host = (LiuDigtalClock) target;
                LiuDigtalClock.reloadConfig(host);
                return;
            }
        }
    }
}
