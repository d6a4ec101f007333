/*
 * Shows a grid of videos with thumbnails, a duration label for .mp4 paths, and a check mark that
 * follows each Image's own selected flag. VideoItemClickListener does the selecting: it sets the
 * flag, calls select to add the video to selectedVideos and notify the OnVideoCheckedListener, and
 * refreshes the row. deselect and removeSelection clear the flag and hide the mark on any visible
 * row, found through the RecyclerView from setRecyclerView; rows off screen pick up the flag on
 * their next bind. selectionMode caps the number of picks.
 */
package app.imageselector.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so VideoItemClickListener can read the tapped item by position.
     */
    ArrayList<Image> videos;
    public ArrayList<Image> selectedVideos = new ArrayList<>();
    /**
     * The last position picked by a tap; -1 until the first selection.
     */
    int selectedPosition = -1;
    ArrayList selectedPositions = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    /**
     * Maximum number of selected videos: 1 makes a new tap replace the current pick, and 0 or less
     * removes the cap.
     */
    int selectionMode;
    private RecyclerView recyclerView;
    private OnVideoCheckedListener listener;

    public VideoAdapter(Context c, int sm) {
        selectedVideos.clear();
        context = c;
        inflater = LayoutInflater.from(c);
        selectionMode = sm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_003a, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // With no data yet, the row is left as inflated.
        if (videos == null || videos.size() <= 0) return;

        Image video = videos.get(position);
        long totalSeconds;
        try {
            // Loads a 200 by 200 thumbnail from the Uri when one is present and from the path
            // otherwise, with a preview at 10% size shown first; exceptions are caught here, so
            // the row still gets its label and listener.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(video.getUri() != null ? video.getUri() : video.getPath())
                    .dontAnimate()
                    .dontTransform()
                    .override(200, 200)
                    .thumbnail(0.1f);
            requestBuilder.into(videoHolder.thumbnail);
        } catch (Exception e) {
            // Glide load failures are ignored
        }

        // Only paths ending exactly in ".mp4" (case-sensitive) get a duration; other rows hide the
        // label, which also clears it on recycled rows.
        if (videos.get(position).getPath().endsWith(".mp4")) {
            videoHolder.duration.setVisibility(View.VISIBLE);

            // The arithmetic below treats this value as milliseconds.
            totalSeconds = video.getDuration();

            StringBuilder timeString = new StringBuilder();
            // For example, 125500 gives 2 minutes and a remainder of 5500, which gives 5 seconds,
            // shown as "02:05"; past 99 minutes the minute part just grows, as in "125:00".
            long minutes = totalSeconds / 60000;  // Get full minutes
            int seconds = (int) Math.floor((totalSeconds % 60000) / 1000);

            // Format minutes to 2 digits
            if (minutes < 10) {
                timeString.append("0"); // Add leading zero for single-digit minutes
            }
            timeString.append(minutes).append(":");

            // Format seconds to 2 digits
            if (seconds < 10) {
                timeString.append("0"); // Add leading zero for single-digit seconds
            }
            timeString.append(seconds);

            videoHolder.duration.setText(timeString.toString()); // Set the video duration
        } else {
            videoHolder.duration.setVisibility(View.GONE); // Hide duration if not an mp4
        }

        // Set click listener for item
        videoHolder.itemView.setOnClickListener(new VideoItemClickListener(VideoAdapter.this, video, position));

        // Handle checkmark visibility
        boolean selected = videos.get(position).isSelected();
        // The mark follows the Image's selected flag rather than membership in selectedVideos.
        videoHolder.checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);
    }


    /**
     * Adds the video and reports true with the new count; the caller has already set the flag and
     * checked the limit.
     */
    static void select(VideoAdapter adapter, Image video) {
        adapter.selectedVideos.add(video);

        if (adapter.listener != null) {
            adapter.listener.onVideoChecked(video, true, adapter.selectedVideos.size());
        }
    }

    /**
     * Reverses select, reports false with the count after removal, then hides the mark on the row
     * if it is visible.
     */
    static void deselect(VideoAdapter adapter, Image video) {
        adapter.selectedVideos.remove(video);
        video.setSelected(false);

        if (adapter.listener != null) {
            adapter.listener.onVideoChecked(video, false, adapter.selectedVideos.size());
        }

        // Gives -1 when the video is not in the current list, and that skips the view update.
        int videoIndex = adapter.videos.indexOf(video);

        // Only rows that are laid out are children, so each child is mapped back to its adapter
        // position to find this video's row.
        if (videoIndex >= 0 && adapter.recyclerView != null) {
            for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
                if (adapter.recyclerView.getChildAdapterPosition(adapter.recyclerView.getChildAt(i)) == videoIndex) {
                    RecyclerView.ViewHolder holder = adapter.recyclerView.getChildViewHolder(adapter.recyclerView.getChildAt(i));
                    if (holder instanceof VideoViewHolder) {
                        VideoViewHolder videoHolder = (VideoViewHolder) holder;
                        videoHolder.checkMark.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    // videos logic

    public ArrayList<Image> getVideos() {
        return videos;
    }

    /**
     * Replacing the list redraws every row; selectedVideos is left unchanged.
     */
    public void setVideos(ArrayList<Image> vs) {

        videos = vs;
        notifyDataSetChanged();
    }

    public void setOnVideoCheckedListener(OnVideoCheckedListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView r) {
        recyclerView = r;
    }

    /**
     * Clears the flag and removes the video without notifying the listener, then hides the visible
     * mark unless another entry for it remains in selectedVideos.
     */
    public void removeSelection(Image image) {
        image.setSelected(false);
        selectedVideos.remove(image);  // Remove from selected list

        int position = videos.indexOf(image);  // Get the position of the image in the list

        // Check if the image is valid and not still selected
        if (position >= 0 && !selectedVideos.contains(image)) {

            // Without a RecyclerView, the cleared flag shows only when the row is next bound.
            if (recyclerView != null) {
                // Traverse the RecyclerView's child views
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    // Check if the current view's adapter position matches the target position
                    if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == position) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

                        // If the holder is an instance of VideoViewHolder, hide the checkmark
                        if (holder instanceof VideoViewHolder) {
                            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                            videoViewHolder.checkMark.setVisibility(View.GONE);  // Hide the checkmark
                        }
                    }
                }
            }
        }
    }


    static final class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkMark;
        TextView duration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.store_id_02d8);
            ImageView placeholder = itemView.findViewById(R.id.store_id_02e6);
            checkMark = itemView.findViewById(R.id.store_id_02e1);
            duration = itemView.findViewById(R.id.store_id_0649);
        }
    }

    /**
     * Called with true on select and false on deselect; selectedCount is the list size after the
     * change.
     */
    public interface OnVideoCheckedListener {
        void onVideoChecked(Image video, boolean isSelected, int selectedCount);
    }
}
