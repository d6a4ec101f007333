/*
 * Shows the downloadable finger-trail effects in a horizontal grid and applies the one the user
 * taps. The adapter starts from the repository's shared list and asks PreviewCache for the effect
 * nodes. MagicFingerLoadCallback hands each delivered list to updateItems, which rebuilds the
 * repository list and refreshes the grid on the UI thread. A tap pushes the item to the live
 * FingerSlideAnimView, stores its name as a preference and redraws the old and new selection;
 * selection is matched by name, so it survives list replacement.
 */
package com.lib.liveeffect.fingerslideanim;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dravinor.launcher.R;
import com.lib.request.NodeBean;

import app.preview.PreviewCache;
import prefs.PrefsHelper;
import app.iconshape.PreferenceStyleable;

import java.util.ArrayList;

/**
 * 磁力喷泉容器控件
 */
public class MagicFingerContainerView extends RecyclerView {

    private MagicFingerAdapter adapter;
    /**
     * Number of rows in the horizontal grid: 1 in landscape, 2 in portrait, fixed when the view is
     * constructed.
     */
    private int spanCount;

    public MagicFingerContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFingerContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is built after inflation, and its constructor already starts the node fetch;
        // any list it delivers is applied through a post, so it lands after setAdapter below.
        adapter = new MagicFingerAdapter(getContext());
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
    }

    /**
     * Binds repository items to thumbnails and handles taps; one listener serves every row, which
     * finds its item through the position stored as the row container's tag.
     */
    final class MagicFingerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private boolean useAlternateLayout = false;
        /**
         * Position of the last bound row whose name matched selectedName, or -1 before any such
         * row is bound; onClick uses it to redraw the previous selection.
         */
        private int selectedPosition = -1;
        private Context context;
        private ArrayList<MagicFingerItem> items;
        /**
         * Name of the chosen effect, read with "none" as the fallback so the leading none entry is
         * selected by default.
         */
        private String selectedName;

        public MagicFingerAdapter(Context context) {
            this.context = context;
            // This is the repository's own list, not a copy, so replaceItems changes what the
            // adapter holds.
            this.items = MagicFingerRepository.getItems();
            this.selectedName = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("pref_magic_finger_position_name", "none");
            useAlternateLayout = false;
            // Passing this adapter makes updateItems refresh the grid; the callback is cast to the
            // raw NodeCallback type for fetchNodes.
            PreviewCache.PreviewLoader.fetchNodes(
                    context,
                    PreferenceStyleable.magicFingerNodeName,
                    (PreviewCache.NodeCallback) new MagicFingerLoadCallback(this),
                    TypeToken.get(MagicFingerItem.class).getType());
        }

        /**
         * Turns each node into its MagicFingerItem by copying the node's name and preview URL onto
         * it, then swaps the list into the repository; three nodes, for example, give a repository
         * list of four.
         */
        static void updateItems(MagicFingerAdapter adapter,
                                ArrayList<NodeBean<MagicFingerItem>> nodeList) {
            ArrayList<MagicFingerItem> addItems = new ArrayList<>();
            for (int i = 0; i < nodeList.size(); i++) {
                NodeBean<MagicFingerItem> nodeBean = nodeList.get(i);
                MagicFingerItem resources = nodeBean.getResources();
                resources.setName(nodeBean.getName());
                resources.setPreviewUrl(nodeBean.getPreview());
                addItems.add(resources);
            }
            // The repository puts the "none" entry first, so adapter position n holds nodeList
            // item n - 1.
            // No adapter: the home screen's finger view asked for the list (findDownloaded).
            if (adapter == null) {
                MagicFingerRepository.replaceItems(addItems);
                return;
            }
            MagicFingerContainerView containerView = adapter.getContainerView();
            // Posted so the list change and the refresh run on the view's UI thread, whichever
            // thread delivered the nodes.
            containerView.post(() -> {
                // Replaced inside the post because the adapter shows this same list, so it changes
                // only on the UI thread right before notifyDataSetChanged; selectedName is reread
                // since the stored choice may have changed.
                MagicFingerRepository.replaceItems(addItems);
                adapter.items = MagicFingerRepository.getItems();
                adapter.selectedName = PreferenceManager.getDefaultSharedPreferences(containerView.getContext())
                        .getString("pref_magic_finger_position_name", "none");
                adapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fl_item) {
                int i = (Integer) view.getTag();
                MagicFingerItem magicFingerItem = items.get(i);

                // The none entry needs no preview; any other effect is ignored until its preview
                // bitmap can be loaded, so such a tap does nothing yet.
                if (magicFingerItem.getImageID() != R.drawable.live_magic_finger_none) {
                    Bitmap previewBitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(
                            context,
                            magicFingerItem.getData()[0],
                            magicFingerItem.getPreviewUrl()
                    );
                    if (previewBitmap == null) {
                        return;
                    }
                }

                final FingerSlideAnimView fingerSlideAnimView = FingerSlideAnimView.instance;
                if (fingerSlideAnimView != null) {
                    fingerSlideAnimView.applyItem(magicFingerItem, true);
                    fingerSlideAnimView.startAnim();
                    // Position 0 is the none entry, whose resource ids are null, so the view is
                    // disabled and given the built-in default item instead.
                    if (i == 0) {
                        fingerSlideAnimView.setEnabled(false);
                        fingerSlideAnimView.applyItem(MagicFingerRepository.createDefaultItem(), false);
                        fingerSlideAnimView.startAnim();
                    } else {
                        fingerSlideAnimView.setEnabled(true);
                    }
                }

                // 更新本地状态
                PreferenceStyleable.magicFingerChanged = true;
                selectedName = magicFingerItem.getName();

                Context context = MagicFingerContainerView.this.getContext();
                PrefsHelper.getInstance(context).putString(
                        PrefsHelper.getPrefsName(context),
                        "pref_magic_finger_position_name",
                        magicFingerItem.getName()
                );

                // Both the tapped row and the previously marked one are rebound; the mark moves
                // because selection is matched by name, and the rebind sets selectedPosition to
                // the new row.
                this.notifyItemChanged(i);
                if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            MagicFingerItem item = items.get(position);

            // 设置预览图
            if (item.getImageID() > 0) {
                holder.thumbnail.setImageResource(item.getImageID());
            } else {
                // Node items keep the default imageID of 0 and land here: a cached preview bitmap
                // is shown at once, otherwise showPreview fills the thumbnail from data[0] and the
                // preview URL.
                Bitmap bitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(
                        MagicFingerContainerView.this.getContext(),
                        item.getData()[0],
                        item.getPreviewUrl()
                );
                if (bitmap != null) {
                    holder.thumbnail.setImageBitmap(bitmap);
                } else {
                    PreviewCache.PreviewLoader.showPreview(
                            MagicFingerContainerView.this.getContext(),
                            holder.thumbnail,
                            item.getData()[0],
                            item.getPreviewUrl()
                    );
                }
            }

            // 显示选中标记
            String name = items.get(position).getName();
            boolean isSelected = TextUtils.equals(selectedName, name);
            if (isSelected) {
                holder.selectedMark.setVisibility(View.VISIBLE);
                // Set only on bind, so it tracks rows that have actually been bound.
                selectedPosition = position;
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }

            // Reset on every bind because holders are recycled across positions; onClick reads it
            // back.
            holder.container.setTag(position);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            int layoutId = useAlternateLayout ? R.layout.live_magic_finger_super_item : R.layout.live_magic_finger_item;
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            return new MagicFingerAdapter.ItemViewHolder(itemView);
        }

        final class ItemViewHolder extends RecyclerView.ViewHolder {
            private View container;
            private ImageView thumbnail;
            private ImageView selectedMark;

            public ItemViewHolder(@NonNull View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_image);
                selectedMark = view.findViewById(R.id.iv_select_mark);
                container = view.findViewById(R.id.fl_item);
                container.setOnClickListener(MagicFingerAdapter.this);
            }
        }

        /**
         * Lets the static updateItems reach the outer view to post on its thread and read its
         * context.
         */
        private MagicFingerContainerView getContainerView() {
            return MagicFingerContainerView.this;
        }
    }
}
