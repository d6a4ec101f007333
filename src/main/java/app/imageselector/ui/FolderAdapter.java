/*
 * Lists image folders in a RecyclerView, showing each folder's name, a count line and a cover
 * taken from its first image, with a check icon on one selected folder. selectedPosition starts at
 * 0, so the first folder is marked until a tap changes it. FolderClickListener sets that position,
 * redraws the list and tells the OnFolderSelectListener. The boolean passed to the constructor
 * only picks which string resources the count line uses.
 */
package app.imageselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery2.ImageFolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ImageFolder> folders;
    private boolean isVideoMode;
    /**
     * Package-private so FolderClickListener can write it; the adapter position of the one row
     * that shows the check icon.
     */
    int selectedPosition;
    /**
     * Set through setOnFolderSelectListener and may stay null, which FolderClickListener checks
     * before calling it.
     */
    OnFolderSelectListener listener;

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }


    public FolderAdapter(Context context, ArrayList<ImageFolder> folders, boolean v2) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        isVideoMode = v2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        final View view = inflater.inflate(R.layout.store_layout_0038, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        final ImageFolder folder = folders.get(position);
        final ArrayList<Image> images = folder.getImages();
        folderViewHolder.name.setText(folder.getName());

        // Setting GONE on every other row also clears the check from recycled rows.
        folderViewHolder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);


        // A folder with images gets a count line and its first image as the cover, loaded from the
        // Uri when one is set and from the file path otherwise, with Glide's memory and disk
        // caches both in use.
        if (images != null && !images.isEmpty()) {

            int textResId;

            // Exactly one item takes the singular resource; for example, 1 image gives "1 " plus
            // that string, and 5 gives "5 " plus the plural one.
            if (images.size() == 1) {
                // Single item format
                textResId = isVideoMode ? R.string.store_string_04d6 : R.string.store_string_04d5;

                folderViewHolder.count.setText(java.lang.String.valueOf(images.size()) + " " + context.getResources().getString(textResId));
            } else {
                // Multiple items format
                textResId = isVideoMode ? R.string.store_string_031c : R.string.store_string_031a;

                folderViewHolder.count.setText(java.lang.String.valueOf(images.size()) + " " + context.getResources().getString(textResId));
            }


            (images.get(0).getUri() != null
                    ? Glide.with(context).load(images.get(0).getUri())
                    : Glide.with(context).load(new File(images.get(0).getPath())))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(folderViewHolder.cover);
        } else {
            // For a null or empty image list, a string with no number is shown and the cover is
            // cleared, so a recycled row keeps no earlier cover.
            int textResId = isVideoMode ? R.string.store_string_035e : R.string.store_string_035d;

            folderViewHolder.count.setText(context.getResources().getString(textResId));
            folderViewHolder.cover.setImageBitmap(null);

        }

        // A new listener is made on each bind, holding this holder and folder; the holder's
        // position is read only at tap time.
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(FolderAdapter.this, folderViewHolder, folder));
    }


    @Override
    public int getItemCount() {
        // A null folder list gives an empty list instead of an exception.
        return folders == null ? 0 : folders.size();
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(ImageFolder folder);
    }

    static final class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView check;
        TextView name;
        TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.store_id_02d8);
            check = itemView.findViewById(R.id.store_id_02e6);
            name = itemView.findViewById(R.id.store_id_0614);
            count = itemView.findViewById(R.id.store_id_0615);
        }
    }


}
