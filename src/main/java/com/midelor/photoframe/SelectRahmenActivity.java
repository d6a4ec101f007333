/*
 * Shows the frames in a three-column grid and forwards a returned photo selection to the crop
 * screen. onCreate builds one FrameItem per entry in frame_res, naming it from the entry at the
 * same index in frame_types. The adapter sizes each cell from the screen size and attaches a click
 * listener carrying that item. When a selection returns OK, the widget's stored record is looked
 * up. Without a record the activity just finishes. Otherwise the selected paths and uris go to
 * CropPhotoActivity and this activity finishes.
 */
package com.midelor.photoframe;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.DisplayUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import photodata.PhotoRecord;
import photodata.PhotoStore;
import photodata.ThumbnailLoader;

public class SelectRahmenActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    private RecyclerView frameList;
    private ArrayList frameItems = new ArrayList();
    /**
     * Collects the thumbnails made for multi-photo selections. The activity keeps the references
     * itself.
     */
    private ArraySet<Bitmap> bitmapCache = new ArraySet<>();
    /**
     * Sent as widget_id and used to look up the stored record. It defaults to 0.
     */
    int widgetId;
    private int screenWidth;
    private int screenHeight;
    /**
     * Gap between grid cells in pixels, set in onCreate from 12dp.
     */
    private int spacing = 0;

    public final class FrameItem {
        private String name;
        private int resId;

        public final int getResId() {
            return resId;
        }

        public final String getName() {
            return name;
        }

        public final void setResId(int resId) {
            this.resId = resId;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_rahmen);
        this.spacing = DisplayUtils.dpToPx(12.0f, getResources().getDisplayMetrics());
        TypedArray allFrameResources = getResources().obtainTypedArray(R.array.frame_res);
        int[] allRahmenRes = new int[allFrameResources.length()];

        for (int i = 0; i < allRahmenRes.length; i++) {
            allRahmenRes[i] = allFrameResources.getResourceId(i, 0);
        }
        allFrameResources.recycle();

        String[] frameTypes = getResources().getStringArray(R.array.frame_types);

        // frame_types needs at least as many entries as frame_res, because both are read at the
        // same index.
        for (int i=0; i < allRahmenRes.length; i++)
        {
            FrameItem frameItem = new FrameItem();
            frameItem.setName(frameTypes[i]);
            frameItem.setResId(allRahmenRes[i]);

            frameItems.add(frameItem);
        }

        frameList = findViewById(R.id.frame_list);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        DisplayUtils.prepareWindow(getWindow());
        DisplayUtils.adjustWindow(getWindow());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        FrameAdapter frameAdapter = new FrameAdapter();
        frameList.setAdapter(frameAdapter);
        // Three columns, matching the modulo in the item offsets and the division in
        // onBindViewHolder.
        frameList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        frameList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives the column of the item, from 0 to 2.
                int childAdapterPosition = parent.getChildAdapterPosition(view) % 3;
                outRect.top = spacing;
                // With a spacing of 36px, column 0 gets 36 on the left and 18 on the right, and
                // column 1 gets 18 on each side. Column 2 keeps the zero left and right set by
                // super, so only the top gap applies.
                if (childAdapterPosition == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else if (childAdapterPosition == 1) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the activity open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
            ArrayList<Uri> selectedPhotoUri = data.getParcelableArrayListExtra("select_result_uri");
            Objects.toString(selectedPhotos);
            Intent intent = new Intent(this, CropPhotoActivity.class);
            intent.setData(data.getData());
            intent.putExtra("widget_id", this.widgetId);
            intent.putExtra("is_select_images", selectedPhotos);
            intent.putExtra("is_select_images_uri", selectedPhotoUri);
            // The record supplies the frame type, so without one the crop screen is not started.
            PhotoRecord photoRecord = new PhotoStore(this).getRecord(this.widgetId);
            Objects.toString(photoRecord);
            if (photoRecord == null) {
                finish();
                return;
            }
            String frameType = photoRecord.getFrameType();
            // With more than one photo, each is turned into a thumbnail sized to the screen and
            // cached. The crop screen is opened in either case.
            if (selectedPhotos.size() > 1) {
                // A single loader is reused. Each path is loaded at screen size before its bitmap
                // is read and cached.
                ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
                Iterator<String> photoPathIterator = selectedPhotos.iterator();
                while (photoPathIterator.hasNext()) {
                    Uri fromFile = Uri.fromFile(new File(photoPathIterator.next()));
                    thumbnailLoader.load(fromFile, screenWidth, screenHeight, this);
                    thumbnailLoader.setFrameType(frameType);
                    Bitmap bitmap = thumbnailLoader.getBitmap();
                    this.bitmapCache.add(bitmap);
                }
                startActivity(intent);
            } else {
                startActivity(intent);
            }
            // Finishes after starting the crop screen in both branches.
            finish();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the image view, with id frame, inside one grid cell.
     */
    final class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frame);
        }
    }
    final class FrameAdapter extends RecyclerView.Adapter{
        final SelectRahmenActivity activity = SelectRahmenActivity.this;
        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectRahmenActivity.this).inflate(R.layout.layout_item_rahmen, parent, false);
            FrameViewHolder frameViewHolder = new FrameViewHolder(view);
            return frameViewHolder;
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewGroup.LayoutParams layoutParams;
            FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
            // Items without layout params get wrap_content params. Width and height are then
            // overwritten to make a square cell.
            if (frameViewHolder.itemView.getLayoutParams() == null) {
                layoutParams = new ViewGroup.LayoutParams(-2, -2);
            } else {
                layoutParams = frameViewHolder.itemView.getLayoutParams();
            }
            // Uses the shorter screen side minus four gaps, divided by three. For example, a side
            // of 1080 and spacing of 36 give (1080 - 144) / 3 = 312 pixels.
            layoutParams.width = (Math.min(SelectRahmenActivity.this.screenWidth, SelectRahmenActivity.this.screenHeight) - (SelectRahmenActivity.this.spacing * 4)) / 3;
            layoutParams.height = layoutParams.width;
            frameViewHolder.itemView.setLayoutParams(layoutParams);
            FrameItem frameItem = (FrameItem) frameItems.get(position);
            ImageView imageView = frameViewHolder.imageView;


                int resId = frameItem.getResId();
                InputStream openRawResource = getResources().openRawResource(resId);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;
                // Decodes a new bitmap from the raw resource on every bind. The stream is closed
                // right after.
                Bitmap bmp = BitmapFactory.decodeStream(openRawResource);

                try {
                    openRawResource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            imageView.setImageBitmap(bmp);

            // Tagging the view with its item lets later code reach the item from the view.
            frameViewHolder.imageView.setTag(frameItem);
            // Each bind attaches a new listener carrying this adapter and the bound item.
            frameViewHolder.imageView.setOnClickListener(new SelectImageClickListener(this, frameItem));
        }

        @Override
        public final int getItemCount() {
            // The count comes from the list filled in onCreate.
            return frameItems.size();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Ends the analytics session for this screen. onResume starts it again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
