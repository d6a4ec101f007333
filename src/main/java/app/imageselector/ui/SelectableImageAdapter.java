/*
 * Shows a grid of images the user can select, keeping the chosen Image objects in selectedImages
 * in the order they were picked. Two tap paths add to the selection. ImageSelectClickListener on
 * the whole tile calls addSelected and notifies the OnImageCheckedListener. CheckClickListener on
 * the check area calls selectImage and notifies the OnSelectionChangeListener. deselectImage and
 * removeSelected hide the check mark directly on the visible row, found through the RecyclerView
 * from setRecyclerView; other rows get the right state on their next bind.
 */
package app.imageselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import java.util.ArrayList;

public final class SelectableImageAdapter extends RecyclerView.Adapter {
    private ArrayList<Image> images;
    /**
     * Public and changed by the tap listeners; membership in this list, not the Image's own flag,
     * decides whether a bound row shows its check mark.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    private OnImageCheckedListener checkListener;
    private OnSelectionChangeListener selectionListener;
    /**
     * Used only to find visible rows when a selection is removed; null skips that view update.
     */
    private RecyclerView recyclerView;
    /**
     * Upper limit on selected images; 0 or less means no limit, and 1 makes a tap replace the
     * current pick.
     */
    int maxCount;

    public interface OnImageCheckedListener {
        void onImageChecked(Image imageModel, boolean isChecked, int size);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(Image image, int size);
    }
    public SelectableImageAdapter(Context c, int maxCount) {
        context = c;
        inflater = LayoutInflater.from(c);
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.store_layout_0039, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ImageViewHolder imageHolder = (ImageViewHolder) holder;

        // Leaves the row as inflated until setImages has supplied data.
        if (images != null && images.size() > 0 ) {
            // The thumbnail loads from the Uri when one is present and from the path otherwise,
            // decoded at 250 by 250 with no disk cache, no transformation and no animation.
            final Image image = images.get(position);

            (image.getUri() != null
                    ? Glide.with(context).load(image.getUri())
                    : Glide.with(context).load(image.getPath()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .dontTransform()
                    .override(250,250)
                    .into(imageHolder.thumbnail);

            // Recomputed on every bind, so a recycled holder never keeps the check of the image it
            // showed before.
            final boolean selected = selectedImages.contains(image);
            imageHolder.checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);

            // Both listeners are replaced on every bind, so they refer to this row's current
            // image.
            imageHolder.itemView.setOnClickListener(new ImageSelectClickListener(SelectableImageAdapter.this, image, imageHolder));
            imageHolder.clickArea.setOnClickListener(new CheckClickListener(SelectableImageAdapter.this, image));

        }


    }

    static void showCheckMark(SelectableImageAdapter adapter, ImageViewHolder imageViewHolder) {
        imageViewHolder.checkMark.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

// images logic

    public ArrayList<Image> getImages() { return images; }



    /**
     * Replaces the list and redraws every row; selectedImages is kept, so earlier picks still show
     * checked if the new list contains them.
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }


// selection logic

    public void addSelected(Image image) {
        // Unlike selectImage, this reports to the checked listener with true and the new size; for
        // example, the third pick reports 3.
        selectedImages.add(image);

        if (checkListener != null) {
            checkListener.onImageChecked(image, true, selectedImages.size());
        }
    }

    /**
     * Adds the image with no limit check of its own, so callers enforce maxCount.
     */
    static void selectImage(SelectableImageAdapter adapter, Image image) {
        adapter.selectedImages.add(image);

        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged(image, adapter.selectedImages.size());
        }
    }

    public void setOnImageCheckedListener(OnImageCheckedListener listener)
    {
        checkListener = listener;
    }

    public void setOnSelectionChangeListener(SelectableImageAdapter.OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    public void setRecyclerView(RecyclerView r) {
        recyclerView = r;
    }

    /**
     * Removes the image, clears its selected flag and reports false with the reduced size, then
     * hides the check if the row is on screen.
     */
    static void deselectImage(SelectableImageAdapter adapter, Image image) {
        adapter.selectedImages.remove(image);
        image.setSelected(false);

        if (adapter.checkListener != null) {
            adapter.checkListener.onImageChecked(image, false, adapter.selectedImages.size());
        }

        // indexOf gives -1 for an image that is not in the current list, and that skips the view
        // update.
        int imageIndex = adapter.images.indexOf(image);

        if (imageIndex >= 0 && adapter.recyclerView != null) {
            for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
                // Only rows that are laid out are children, so each child is mapped back to its
                // adapter position to find this image's row.
                if (adapter.recyclerView.getChildAdapterPosition(adapter.recyclerView.getChildAt(i)) == imageIndex) {
                    RecyclerView.ViewHolder holder = adapter.recyclerView.getChildViewHolder(adapter.recyclerView.getChildAt(i));
                    if (holder instanceof ImageViewHolder) {
                        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                        imageViewHolder.checkMark.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void removeSelected(Image image) {
        selectedImages.remove(image); // Remove from the list of selected images

        // remove drops only the first match, so if the image was listed twice it stays selected,
        // and the contains check below then keeps its mark.
        int imageIndex = images.indexOf(image); // Find the index of the image in the images list

        // Check if the image is valid and not selected anymore
        if (imageIndex >= 0 && !selectedImages.contains(image) && recyclerView != null) {
            // Loop through the RecyclerView to update the corresponding item
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                // Check if the current view corresponds to the image index
                if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == imageIndex) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

                    // If the holder is an instance of ImageViewHolder, remove the checkmark
                    if (holder instanceof ImageViewHolder) {
                        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                        imageViewHolder.checkMark.setVisibility(View.GONE); // Hide the checkmark
                    }
                }
            }
        }

    }


    static final class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkMark;
        LinearLayout clickArea;



        /**
         * Finds the child views once per holder; the check mark and the click area are the views
         * the listeners and the removal code use.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.store_id_02d8);
            ImageView placeholder = itemView.findViewById(R.id.store_id_02e6);
            checkMark = itemView.findViewById(R.id.store_id_02e1);
            clickArea = itemView.findViewById(R.id.store_id_02af);
        }
    }

}
