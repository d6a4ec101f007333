/*
 * Tests the photo-frame flow for widget 7. The frame picker lists two frames, and clicking the
 * second saves "round" in PhotoStore and starts ImageSelectorActivity with request code 2. The
 * returned photo list is forwarded to CropPhotoActivity with the widget id, the picker finishes,
 * and the cropper shows frame_round as its mask. A second test checks that MySurfaceView shrinks a
 * 200 by 1000 photo to its 400-pixel height.
 */
package com.midelor.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.gallery.imageselector.ImageSelectorActivity;
import com.midelor.photoframe.util.MySurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import photodata.PhotoStore;

/** The frame picker of a photo frame: the chosen frame is kept, a picked photo goes to cropping. */
@RunWith(RobolectricTestRunner.class)
public class SelectRahmenActivityTest {

    @Test
    public void aChosenFrameIsSavedAndThePickedPhotoGoesToCropping() {
        // The widget id ties the saved frame record to the crop intent, read back below as 7.
        Intent start = new Intent().putExtra("widget_id", 7).putExtra("is_drop_widget", false);
        ActivityController<SelectRahmenActivity> controller = Robolectric.buildActivity(SelectRahmenActivity.class, start).setup();
        SelectRahmenActivity activity = controller.get();
        RecyclerView frames = activity.findViewById(R.id.frame_list);
        assertEquals(2, frames.getAdapter().getItemCount());

        // Clicks the frame view inside the holder at adapter position 1, the second of the two
        // frames.
        frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame).performClick();
        assertEquals("round", new PhotoStore(activity).getRecord(7).getFrameType());
        // The image picker is started for a result, and request code 2 must match what the
        // activity expects back.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.requestCode);

        ArrayList<String> photos = new ArrayList<>();
        photos.add("/sdcard/DCIM/beach.jpg");
        // Delivers the photo list under select_result, in the form the image selector returns it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(7, crop.getIntExtra("widget_id", 0));
        assertEquals(photos, crop.getStringArrayListExtra("is_select_images"));
        // The picker finishes once it hands the photos on to cropping.
        assertEquals(true, activity.isFinishing());

        // The cropper is built from the forwarded intent, so it reads the same widget id and frame
        // record.
        CropPhotoActivity cropper = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        ImageView frame = cropper.findViewById(R.id.mask_img);
        assertEquals(R.drawable.frame_round, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTallNarrowPhotoIsShrunkToTheCropViewsHeight() throws Exception {
        File photo = File.createTempFile("tall", ".png");
        photo.deleteOnExit();
        // Written with javax.imageio on the host JVM as a real 200 by 1000 PNG file.
        ImageIO.write(new BufferedImage(200, 1000, BufferedImage.TYPE_INT_RGB), "png", photo);
        MySurfaceView view = new MySurfaceView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // Laid out at the screen width and 400 pixels high, so height is the limiting side for
        // this photo.
        view.layout(0, 0, screenWidth, 400);
        view.loadImage(Uri.fromFile(photo));
        Bitmap[] shown = new Bitmap[1];
        // The listener captures the bitmap the view hands out when drawing.
        view.setDrawListener(bitmap -> shown[0] = bitmap);
        view.draw(new Canvas(Bitmap.createBitmap(screenWidth, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(400, shown[0].getHeight());
        // With the aspect ratio kept, 200 by 1000 at height 400 is 80 wide; the test asks only
        // that the width is under 200.
        assertTrue(shown[0].getWidth() < 200);
    }
}
