/*
 * Checks the photo-frame custom widget end to end under Robolectric. The test finds the widget
 * among the launcher host's custom widgets, builds its host view, and tags it with an ItemInfo
 * whose id the widget then uses as its own. In the first test, a click must start
 * SelectRahmenActivity with that id as "widget_id". Both tests then write a PNG named after the
 * id, save a PhotoRecord listing it in the PhotoStore, send the update broadcast and drain the
 * main looper, after which the image view must hold that bitmap. The second test does the photo
 * part after detaching and reattaching the view, as a move on the home screen does.
 */
package com.dravinor.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.LauncherAppWidgetHost;
import com.dravinor.launcher.LauncherAppWidgetProviderInfo;
import com.midelor.photoframe.SelectRahmenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import photodata.PhotoRecord;
import photodata.PhotoStore;

/** The photo frame from the launcher's widget list: a tap picks a frame, a saved photo shows. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameWrapViewTest {

    @Test
    public void photoFrameWidgetOpensTheFramePickerAndShowsTheCroppedPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // If several custom widgets are of the photo-frame type, the last one wins; if none is,
        // this stays null and the assertion below fails.
        LauncherAppWidgetProviderInfo photoFrame = null;
        for (LauncherAppWidgetProviderInfo info : LauncherAppWidgetHost.getCustomWidgets(activity)) {
            if (info.customWidget instanceof PhotoFrameWrapView.Widget) {
                photoFrame = info;
            }
        }
        assertNotNull(photoFrame);
        // The tag is set before the view is attached, so id 7 is already on the view when the
        // widget joins the window.
        AppWidgetHostView hostView = new LauncherAppWidgetHost(activity, 1024).createView(activity, -100, photoFrame);
        ItemInfo item = new ItemInfo();
        item.id = 7;
        hostView.setTag(item);
        activity.setContentView(hostView);

        // The click goes to the widget's own child view, so the frame picker is started from the
        // activity's context, where the shadow records it.
        hostView.findViewById(com.dravinor.launcher.R.id.store_id_0228).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectRahmenActivity.class.getName(), started.getComponent().getClassName());
        // The id travels from the tag's ItemInfo into the extra; the default 0 makes a missing
        // extra fail instead of passing by chance.
        assertEquals(7, started.getIntExtra("widget_id", 0));

        // Mode 0 is Context.MODE_PRIVATE, so the file sits in the app's private files under the
        // name the record refers to.
        try (FileOutputStream out = activity.openFileOutput("7.png", 0)) {
            // A 5 by 3 bitmap: its width of 5 is what later proves the widget loaded this file.
            Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoRecord record = new PhotoRecord();
        record.setWidgetId(7);
        record.getPhotoFiles().add("7.png");
        // The record is saved before the broadcast so that it is already in the store when the
        // widget reacts to the event.
        new PhotoStore(activity).save(record);
        // setPackage limits delivery to this app's receivers, and idling the main looper runs the
        // receiver and the view update it queues.
        activity.sendBroadcast(new Intent("com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        ImageView photo = hostView.findViewById(com.dravinor.launcher.R.id.store_id_0434);
        // The drawable's bitmap must be 5 pixels wide, the size written above, so a placeholder or
        // empty image would fail here.
        assertEquals(5, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPhotoFrameMovedOnTheHomeScreenStillShowsANewPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherAppWidgetProviderInfo photoFrame = null;
        for (LauncherAppWidgetProviderInfo info : LauncherAppWidgetHost.getCustomWidgets(activity)) {
            if (info.customWidget instanceof PhotoFrameWrapView.Widget) {
                photoFrame = info;
            }
        }
        AppWidgetHostView hostView = new LauncherAppWidgetHost(activity, 1024).createView(activity, -100, photoFrame);
        ItemInfo item = new ItemInfo();
        item.id = 8;
        hostView.setTag(item);
        activity.setContentView(hostView);
        // A move takes the widget out of its page and puts it into another.
        ((ViewGroup) hostView.getParent()).removeView(hostView);
        // After this second attach the widget must still receive the update broadcast, so whatever
        // it registers on attach must survive being detached and attached again.
        activity.setContentView(hostView);

        try (FileOutputStream out = activity.openFileOutput("8.png", 0)) {
            // Width 6 differs from the first test's 5, so the check below can only pass with this
            // file.
            Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoRecord record = new PhotoRecord();
        record.setWidgetId(8);
        record.getPhotoFiles().add("8.png");
        new PhotoStore(activity).save(record);
        activity.sendBroadcast(new Intent("com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        ImageView photo = hostView.findViewById(com.dravinor.launcher.R.id.store_id_0434);
        // Width 6 shows the photo sent after the move reached the reattached view.
        assertEquals(6, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
