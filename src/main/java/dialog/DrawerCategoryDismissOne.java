package dialog;

import android.content.DialogInterface;

import com.dravinor.launcher.setting.DrawerCategorySettingActivity;

public final class DrawerCategoryDismissOne implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Reads the activity's static state; the value itself is not used.
        int dialogState = DrawerCategorySettingActivity.sDialogState;
        dialogInterface.dismiss();
    }
}
