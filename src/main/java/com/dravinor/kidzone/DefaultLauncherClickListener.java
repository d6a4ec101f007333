/*
 * Dialog button handler for setting this launcher as the default home app. It first dismisses the
 * dialog. On most devices it resets the default-home choice through HomeReset and notifies this
 * app's own package. For one device brand with country code "cn" it instead shows a Material
 * dialog.
 */
package com.dravinor.kidzone;

import com.dravinor.launcher.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.midelor.launcherguide.HomeReset;

import app.util.WallpaperUtils;

final class DefaultLauncherClickListener implements DialogInterface.OnClickListener {
    final KidZoneGuide guide;
    final Context context;
    final MaterialAlertDialogBuilder dialogBuilder;

    DefaultLauncherClickListener(KidZoneGuide guide, Context context, MaterialAlertDialogBuilder dialogBuilder) {
        this.guide = guide;
        this.context = context;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The reset path runs unless both the brand matches, ignoring case, and the lower-cased
        // country code is "cn".
        if (!Build.BRAND.equalsIgnoreCase("oppo")
                || !WallpaperUtils.getCountryCode().toLowerCase().equals("cn")) {
            try {
                KidZoneGuide guide1 = guide;
                // Any exception from the reset or the broadcast is swallowed, so the click never
                // crashes the guide.
                HomeReset.resetDefaultHome(guide1);
                Intent intent1 = new Intent("open_uide_wait_set_default_launcher_action");
                // setPackage limits the broadcast to receivers inside this app.
                intent1.setPackage("com.dravinor.launcher");
                guide.sendBroadcast(intent1);
            } catch (Exception e_1) {
            }
        } else {
            MaterialAlertDialogBuilder builder1;
            if (android.support.v4.media.session.e_2.getThemeBoolean(guide.getTheme(), R.attr.isLightTheme, true)) {
                builder1 = new MaterialAlertDialogBuilder(context);
            } else {
                builder1 = new MaterialAlertDialogBuilder(context, R.style.MyMAD);
            }
            builder1.setTitle(R.string.dialog_enable_default_launcher_title);
            builder1.setMessage(R.string.dialog_enable_default_launcher_message);
            builder1.setPositiveButton(R.string.dialog_enable_default_launcher_dismiss, new DismissOnClickListener());
            Drawable drawable = dialogBuilder.getBackground();
            if (drawable instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) drawable).setCornerSize(context.getResources().getDimension(
                        R.dimen.dp_16));
            }
            dialogBuilder.show();
        }
    }
}
