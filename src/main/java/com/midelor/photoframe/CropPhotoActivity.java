/*
 * Lets the user fit a chosen photo behind a frame mask and saves the framed result as a PNG.
 * onCreate picks a frame drawable and a mask drawable, shows both, and loads the first selected
 * photo into the surface view through applyPhotos. The select button reopens the image selector,
 * and its result calls applyPhotos again. Done snapshots the surface, cuts the mask from its
 * centre, draws the frame on top, writes the file to app storage, updates the widget's PhotoRecord
 * and broadcasts inside the app's own package. The bitmap fields carry data between these steps
 * and are recycled at the end.
 */
package com.midelor.photoframe;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.view.MaskView;
import com.midelor.photoframe.util.MySurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import photodata.PhotoRecord;
import photodata.PhotoStore;

public class CropPhotoActivity extends Activity {
    /**
     * Holds the surface snapshot first, then the masked crop. It is recycled and nulled after
     * saving.
     */
    private Bitmap croppedBitmap;
    /**
     * Only the first selection is used, so paths must be non-null and non-empty or get(0) throws.
     * The uri is built from the file path, but on API level 29 exactly the first content uri
     * replaces it when one was passed.
     */
    private void applyPhotos(ArrayList<String> paths, ArrayList<Uri> uris) {
        photoUri = Uri.fromFile(new File(paths.get(0)));
        if (Build.VERSION.SDK_INT == 29 && uris != null && uris.size() > 0) {
            photoUri = uris.get(0);
        }
        Objects.toString(photoUri);
        // Caps the surface at the mask's size before loading, so the photo is laid out against the
        // same size that Done later crops to.
        surfaceView.setMaxSize(frameBitmap.getWidth(), frameBitmap.getHeight());
        surfaceView.loadImage(photoUri);
        PhotoRecord record = frameRecord;
        // The record is changed in memory only. It is persisted on Done through updateRecord.
        if (record != null) {
            record.setPhotoPath(paths.get(0));
            frameRecord.setPhotoUri(photoUri);
        }
    }
    /**
     * Decoded from maskRes, not frameRes. Its size sets both the crop size and the surface limit.
     */
    private Bitmap frameBitmap;
    /**
     * Frame drawable shown over the photo and drawn on top of the saved result.
     */
    private int frameRes;
    /**
     * Record for widgetId. It can be null when the activity was started with a frame type and no
     * stored record.
     */
    private PhotoRecord frameRecord;
    private PhotoStore frameStore;
    /**
     * Sent as type_frame in the update broadcast.
     */
    String frameType = "";
    private Uri photoUri;

    private Bitmap resultBitmap;
    private int maskRes;
    MySurfaceView surfaceView;
    /**
     * Passed through unchanged to the update broadcast.
     */
    private ArrayList<Uri> selectedUris;
    private MaskView maskView;
    /**
     * Decoded from frameRes only when Done is pressed. It sets the size of the saved image.
     */
    private Bitmap frameImage;
    private int widgetId;
    /**
     * Region of the surface snapshot with the mask's size, taken from its centre.
     */
    private Bitmap centerCrop;
    /**
     * All three buttons share this listener. Select opens the selector and keeps the activity
     * open. Done builds and saves the image and then finishes. Any other id, such as cancel, only
     * finishes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            try {
                if (view.getId() == R.id.btnSelect) {
                    // onActivityResult matches this request code before applying the new
                    // selection.
                    startActivityForResult(new Intent(CropPhotoActivity.this, ImageSelectorActivity.class), 230419);
                    return;
                }
                if (view.getId() == R.id.btnDone) {
                    CropPhotoActivity cropper = CropPhotoActivity.this;
                    MySurfaceView surface = cropper.surfaceView;
                    // Draws the surface view into a bitmap of the view's own size to capture what
                    // the user sees.
                    Bitmap surfaceBitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
                    surface.draw(new Canvas(surfaceBitmap));
                    cropper.croppedBitmap = surfaceBitmap;
                    CropPhotoActivity target = CropPhotoActivity.this;
                    // Centres a mask-sized window. For example, a 1080x1500 surface and an 800x600
                    // mask give x = 140 and y = 450. A mask larger than the surface makes an
                    // offset negative, and createBitmap then throws.
                    target.centerCrop = Bitmap.createBitmap(target.croppedBitmap,
                            (CropPhotoActivity.this.croppedBitmap.getWidth() - CropPhotoActivity.this.frameBitmap.getWidth()) / 2,
                            (CropPhotoActivity.this.croppedBitmap.getHeight() - CropPhotoActivity.this.frameBitmap.getHeight()) / 2,
                            CropPhotoActivity.this.frameBitmap.getWidth(), CropPhotoActivity.this.frameBitmap.getHeight());
                    int frameWidth = CropPhotoActivity.this.frameBitmap.getWidth();
                    int frameHeight = CropPhotoActivity.this.frameBitmap.getHeight();
                    CropPhotoActivity source = CropPhotoActivity.this;
                    Bitmap cropped = source.centerCrop;
                    Bitmap frame = CropPhotoActivity.this.frameBitmap;
                    Rect frameRect = new Rect(0, 0, frameWidth, frameHeight);
                    // If the crop or the mask is missing or recycled, masking is skipped and the
                    // crop is used as it is.
                    if (cropped != null && frame != null && !frame.isRecycled()) {
                        int croppedWidth = cropped.getWidth();
                        int croppedHeight = cropped.getHeight();
                        Bitmap maskedBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
                        Canvas maskCanvas = new Canvas(maskedBitmap);
                        Paint paint = new Paint();
                        int maskWidth = frame.getWidth();
                        int maskHeight = frame.getHeight();
                        // Source and destination are both the crop's size here, so the crop is
                        // copied without scaling.
                        maskCanvas.drawBitmap(cropped, new Rect(0, 0, croppedWidth, croppedHeight), frameRect, paint);
                        Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
                        maskedBitmap.setHasAlpha(true);
                        // Cut the opaque parts of the mask out of the cropped photo
                        PorterDuff.Mode mode = PorterDuff.Mode.DST_OUT;
                        paint.setXfermode(new PorterDuffXfermode(mode));
                        // The whole mask is stretched over the whole crop. Because they are the
                        // same size, they line up pixel for pixel.
                        maskCanvas.drawBitmap(frame, maskRect, new Rect(0, 0, croppedWidth, croppedHeight), paint);
                        if (!cropped.isRecycled()) {
                            // The masked copy replaces the centre crop, so the crop can be
                            // released.
                            cropped.recycle();
                        }
                        cropped = maskedBitmap;
                    }
                    source.croppedBitmap = cropped;
                    CropPhotoActivity holder = CropPhotoActivity.this;
                    holder.frameImage = BitmapFactory.decodeResource(holder.getResources(), CropPhotoActivity.this.frameRes);
                    CropPhotoActivity resultHolder = CropPhotoActivity.this;
                    // The result takes the frame's size, not the mask's. The masked photo is drawn
                    // at the origin with an identity matrix, and the frame is drawn over it.
                    resultHolder.resultBitmap = Bitmap.createBitmap(resultHolder.frameImage.getWidth(), CropPhotoActivity.this.frameImage.getHeight(), Bitmap.Config.ARGB_8888);
                    Bitmap resultCanvasBitmap = CropPhotoActivity.this.resultBitmap;
                    Canvas resultCanvas = new Canvas(resultCanvasBitmap);
                    Bitmap croppedCopy = CropPhotoActivity.this.croppedBitmap;
                    Matrix matrix = new Matrix();
                    OutputStream stream = null;
                    resultCanvas.drawBitmap(croppedCopy, matrix, null);
                    resultCanvas.drawBitmap(CropPhotoActivity.this.frameImage, new Matrix(), null);
                    CropPhotoActivity saver = CropPhotoActivity.this;
                    Bitmap output = saver.resultBitmap;
                    // The name is the current time in milliseconds plus .png. Clearing it to empty
                    // marks a failed write.
                    String fileName = new Date().getTime() + ".png";
                    // The labelled blocks route three outcomes: success leaves saveBlock directly,
                    // an Exception is logged and also leaves saveBlock, and any other Throwable
                    // closes the stream and is rethrown.
                    saveBlock: {
                        Throwable failure;
                        outerCatch: {
                            Throwable exception;
                            innerCatch: {
                                try {
                                    try {
                                        stream = saver.openFileOutput(fileName, 4);
                                    } catch (Exception caught) {
                                        exception = caught;
                                        break innerCatch;
                                    }
                                    try {
                                        // Writes lossless PNG. The quality value 100 does not
                                        // affect PNG output.
                                        output.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        stream.flush();
                                        stream.close();
                                        break saveBlock;
                                    } catch (Exception caught) {
                                        exception = caught;
                                    }
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break outerCatch;
                                }
                            }
                            try {
                                // On a failed open or write, the name is cleared and the trace
                                // printed. Execution then continues to the record update and
                                // broadcast with the empty name.
                                fileName = "";
                                exception.printStackTrace();
                                break saveBlock;
                            } catch (Throwable caught) {
                                failure = caught;
                            }
                        }
                        // Only non-Exception throwables reach here. The stream is closed on a
                        // best-effort basis, and the rethrow aborts Done before the record update,
                        // the broadcast and finish.
                        try {
                            stream.flush();
                            stream.close();
                        } catch (Exception ignored) {}
                        throw failure;
                    }
                    // Runs after success or a handled failure. Errors are swallowed, including the
                    // NullPointerException when the stream was never opened.
                    try {
                        stream.flush();
                        stream.close();
                    } catch (Exception e) {}
                    if (CropPhotoActivity.this.frameRecord != null) {
                        List<String> names = CropPhotoActivity.this.frameRecord.getPhotoFiles();
                        // Replaces the first photo file and deletes the old one from app storage.
                        // An empty list gets the new name appended instead.
                        if (names.size() > 0) {
                            String oldPath = names.get(0);
                            CropPhotoActivity.this.deleteFile(oldPath);
                            names.set(0, fileName);
                        } else {
                            names.add(fileName);
                        }
                        CropPhotoActivity.this.frameRecord.setPhotoFiles(names);
                        CropPhotoActivity.this.frameStore.updateRecord(CropPhotoActivity.this.frameRecord);
                    }
                    Intent intent = new Intent("com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT");
                    intent.putExtra("photo_file_path", fileName);
                    intent.putExtra("type_frame", CropPhotoActivity.this.frameType);
                    intent.putParcelableArrayListExtra("selected_photo_file_path", CropPhotoActivity.this.selectedUris);
                    // Limits delivery to receivers inside this app's package.
                    intent.setPackage(CropPhotoActivity.this.getPackageName());
                    CropPhotoActivity.this.sendBroadcast(intent);
                    // Each bitmap is recycled and nulled once the file and broadcast are done.
                    if (CropPhotoActivity.this.frameBitmap != null) {
                        if (!CropPhotoActivity.this.frameBitmap.isRecycled()) {
                            CropPhotoActivity.this.frameBitmap.recycle();
                        }
                        CropPhotoActivity.this.frameBitmap = null;
                    }
                    if (CropPhotoActivity.this.croppedBitmap != null) {
                        if (!CropPhotoActivity.this.croppedBitmap.isRecycled()) {
                            CropPhotoActivity.this.croppedBitmap.recycle();
                        }
                        CropPhotoActivity.this.croppedBitmap = null;
                    }
                    if (CropPhotoActivity.this.frameImage != null) {
                        if (!CropPhotoActivity.this.frameImage.isRecycled()) {
                            CropPhotoActivity.this.frameImage.recycle();
                        }
                        CropPhotoActivity.this.frameImage = null;
                    }
                    if (CropPhotoActivity.this.resultBitmap != null) {
                        if (!CropPhotoActivity.this.resultBitmap.isRecycled()) {
                            CropPhotoActivity.this.resultBitmap.recycle();
                        }
                        CropPhotoActivity.this.resultBitmap = null;
                    }
                }
                // Reached by Done and by any button other than select.
                CropPhotoActivity.this.finish();
            } catch (Throwable throwable) {
                // Passes the throwable on unchanged instead of wrapping it.
                throw rethrow(throwable);
            }
        }

        // The unchecked cast to T lets a checked throwable escape without a throws clause.
        // Returning RuntimeException lets the caller write throw.
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    /**
     * Returns {frame id, mask id} for the type whose index matches in frame_types. The frame and
     * mask arrays are read at that same index. With no match, both ids stay 0. For example, a type
     * equal to frameTypes[2] yields allFrameRes[2] and allMaskRes[2].
     */
    public static int[] findFrameIds(Context context, String type)
    {
        int[] frameResToMaskRes = new int[2];
        TypedArray frameResources = context.getResources().obtainTypedArray(R.array.all_frame_res);
        // Read into int arrays so the TypedArray can be recycled right away.
        int[] allFrameRes = new int[frameResources.length()];

        for (int i = 0; i < allFrameRes.length; i++) {
            allFrameRes[i] = frameResources.getResourceId(i, 0);
        }
        frameResources.recycle();


        TypedArray maskResources = context.getResources().obtainTypedArray(R.array.all_mask_res);
        int[] allMaskRes = new int[maskResources.length()];

        for (int i = 0; i < allMaskRes.length; i++) {
            allMaskRes[i] = maskResources.getResourceId(i, 0);
        }
        maskResources.recycle();

        String[] frameTypes = context.getResources().getStringArray(R.array.frame_types);
        for (int i=0; i < frameTypes.length; i++)
        {
            // The first match wins, and its index must exist in both resource arrays.
            if (TextUtils.equals(type, frameTypes[i])) {
                frameResToMaskRes[0] = allFrameRes[i];
                frameResToMaskRes[1] = allMaskRes[i];
                break;
            }
        }
        return frameResToMaskRes;
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching OK result must carry select_result with at least one path, which applyPhotos
        // reads.
        if (requestCode == 230419 && resultCode == RESULT_OK) {
            applyPhotos(
                    data.getStringArrayListExtra("select_result"),
                    data.getParcelableArrayListExtra("select_result_uri")
            );
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        Intent intent = getIntent();
        ArrayList<String> selectedPhotos = intent.getStringArrayListExtra("is_select_images");

        selectedUris = intent.getParcelableArrayListExtra("is_select_images_uri");
        Objects.toString(selectedUris);

        String typeFrame = intent.getStringExtra("type_frame");
        int themeRes = intent.getIntExtra("theme_frame", -1);
        // Defaults to 0 when absent. getRecord is still called with that value.
        widgetId = intent.getIntExtra("widget_id", 0);
        frameStore = new PhotoStore(this);
        frameRecord = frameStore.getRecord(widgetId);
        Objects.toString(frameRecord);
        // Finishes only when both sources of a frame type are missing.
        if (frameRecord == null && TextUtils.isEmpty(typeFrame)) {
            finish();
            return;
        }
        // A non-zero widget id takes the type from its stored record, which must then exist.
        if (widgetId != 0) {
            typeFrame = frameRecord.getFrameType();
        }

        int[] frameResources;

        this.frameType = typeFrame;
        // A theme index of 0 or more picks from the fixed tables below. Otherwise the type is
        // looked up in the resource arrays.
        if (themeRes > -1) {
            int themeNumber = 1;
            try {
                // For example, Frame3 parses to 3 and selects table row 2. Text that fails to
                // parse falls back to row 0.
                themeNumber = Integer.parseInt(typeFrame.replace("Frame", ""));
            } catch (NumberFormatException e) {}
            frameResources = new int[2];

            int[][] allRahmenRes = new int[][]{
                    new int[]{R.drawable.ic_frame_1_1, R.drawable.ic_frame_1_2, R.drawable.ic_frame_1_3, R.drawable.ic_frame_1_4},
            new int[]{R.drawable.ic_frame_2_1, R.drawable.ic_frame_2_2, R.drawable.ic_frame_2_3, R.drawable.ic_frame_2_4},
            new int[]{R.drawable.ic_frame_3_1, R.drawable.ic_frame_3_2, R.drawable.ic_frame_3_3},
            new int[]{R.drawable.ic_frame_4_1, R.drawable.ic_frame_4_2},
            new int[]{R.drawable.ic_frame_5_1, R.drawable.ic_frame_5_2, R.drawable.ic_frame_5_3, R.drawable.ic_frame_5_4},
            new int[]{R.drawable.ic_frame_6_1, R.drawable.ic_frame_6_2},
            new int[]{R.drawable.ic_frame_7_1, R.drawable.ic_frame_7_2, R.drawable.ic_frame_7_3},
            new int[]{R.drawable.ic_frame_8_1, R.drawable.ic_frame_8_2, R.drawable.ic_frame_8_3, R.drawable.ic_frame_8_4},
            new int[]{R.drawable.ic_frame_9_1, R.drawable.ic_frame_9_2, R.drawable.ic_frame_9_3},
            new int[]{R.drawable.frame_h_1, R.drawable.frame_h_2, R.drawable.frame_h_3},
            new int[]{R.drawable.frame_v_1, R.drawable.frame_v_2, R.drawable.frame_v_3, R.drawable.frame_v_4, R.drawable.frame_v_5, R.drawable.frame_v_6}};

            // Rows and columns run parallel to the frame table, so both lookups use the same pair
            // of indexes.
            int[][] allMaskRes = new int[][]{
            new int[]{R.drawable.ic_frame_1_1_1, R.drawable.ic_frame_1_1_2, R.drawable.ic_frame_1_1_3, R.drawable.ic_frame_1_1_4},
            new int[]{R.drawable.ic_frame_1_2_1, R.drawable.ic_frame_1_2_2, R.drawable.ic_frame_1_2_3, R.drawable.ic_frame_1_2_4},
            new int[]{R.drawable.ic_frame_1_3_1, R.drawable.ic_frame_1_3_2, R.drawable.ic_frame_1_3_3},
            new int[]{R.drawable.ic_frame_1_4_1, R.drawable.ic_frame_1_4_2},
            new int[]{R.drawable.ic_frame_1_5_1, R.drawable.ic_frame_1_5_2, R.drawable.ic_frame_1_5_3, R.drawable.ic_frame_1_5_4},
            new int[]{R.drawable.ic_frame_1_6_1, R.drawable.ic_frame_1_6_2},
            new int[]{R.drawable.ic_frame_1_7_1, R.drawable.ic_frame_1_7_2, R.drawable.ic_frame_1_7_3},
            new int[]{R.drawable.ic_frame_1_8_1, R.drawable.ic_frame_1_8_2, R.drawable.ic_frame_1_8_3, R.drawable.ic_frame_1_8_4},
            new int[]{R.drawable.ic_frame_1_9_1, R.drawable.ic_frame_1_9_2, R.drawable.ic_frame_1_9_3},
            new int[]{R.drawable.maskh_1_1, R.drawable.maskh_1_2, R.drawable.maskh_1_3},
            new int[]{R.drawable.maskv_1_1, R.drawable.maskv_1_2, R.drawable.maskv_1_3, R.drawable.maskv_1_4, R.drawable.maskv_1_5, R.drawable.maskv_1_6}};
            // themeRes must fit the row's length. Row 2 has three entries, so it accepts 0 to 2.
            frameResources[0] = allRahmenRes[themeNumber - 1][themeRes];
            frameResources[1] = allMaskRes[themeNumber - 1][themeRes];
        } else {
            frameResources = findFrameIds(this, typeFrame);
        }
        this.frameRes = frameResources[0];
        this.maskRes = frameResources[1];

        // Decodes the mask drawable. It feeds the mask view here and the crop size on Done.
        frameBitmap = BitmapFactory.decodeResource(getResources(), maskRes);

        this.maskView = findViewById(R.id.mask_view);
        surfaceView = findViewById(R.id.maskSurface);
        ImageView maskImageView = findViewById(R.id.mask_img);

        maskImageView.getTop();
        maskView.setMaskBitmap(frameBitmap);
        maskView.requestLayout();
        maskView.invalidate();
        // The image view shows the frame, while the mask view holds the mask bitmap.
        maskImageView.setImageResource(frameRes);

        findViewById(R.id.btnCancel).setOnClickListener(clickListener);
        findViewById(R.id.btnDone).setOnClickListener(clickListener);
        findViewById(R.id.btnSelect).setOnClickListener(clickListener);
        // The listeners are set before the photo loads. The launching intent must carry
        // is_select_images.
        this.applyPhotos(selectedPhotos, this.selectedUris);

        surfaceView.setDrawingCacheEnabled(true);
        surfaceView.setDrawListener(new CropSurfaceCallback(this));

        // Opens the selector at once when the caller asked to change the photo.
        if (intent.getBooleanExtra("extra_change_photo", false)) {
            CropPhotoActivity.this.startActivityForResult(new Intent(CropPhotoActivity.this, ImageSelectorActivity.class), 230419);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Ends this screen's analytics session. onResume starts it again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
