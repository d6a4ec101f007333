/*
 * Shows or hides a preference group's children in place, toggled by clicks on the group's row.
 * Binding keeps a weak reference to the row and sets the arrow icon from the state. Expanding
 * walks up from that row to its RecyclerView and posts a PositionScroller to scroll the row into
 * view.
 */
package com.midelor.notify.badge.setting.fragment;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.iconshape.PreferenceStyleable;
import com.dravinor.launcher.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ExpandablePreferenceGroup extends PreferenceGroup {

    /**
     * Starts false, so the group is collapsed until the first click.
     */
    private boolean expanded;
    /**
     * Weak, so a recycled row is not kept alive; null before the first bind.
     */
    private WeakReference<View> itemViewRef;

    public ExpandablePreferenceGroup(FragmentActivity context) {
        super(context, null);
        TypedArray array = context.obtainStyledAttributes(null, PreferenceStyleable.PREFERENCE_GROUP);
        array.getBoolean(0, true);
        array.recycle();
        setLayoutResource(2131558696);
    }

    /**
     * The library reads this to decide whether children appear inline; notifyHierarchyChanged in
     * onClick makes it read the value again.
     */
    @Override
    protected final boolean isOnSameScreenAsChildren() {
        return expanded;
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View item = holder.itemView;
        itemViewRef = new WeakReference<>(item);

        ImageView arrow = item.findViewById(R.id.extend_icon);
        if (arrow != null) {
            arrow.setImageResource(expanded ? 2131231339 : 2131231338);
        }
    }

    @Override
    protected final void onClick() {
        expanded = !expanded;
        notifyHierarchyChanged();
        if (expanded && itemViewRef != null) {
            RecyclerView rV = null;
            // Walk up the view parents to find the enclosing RecyclerView
            Object p = itemViewRef.get();
            // Stops at the first RecyclerView, or when the weak reference is cleared or a parent
            // is not a View.
            while (p != null) {
                if (p instanceof RecyclerView) {
                    rV = (RecyclerView) p;
                    break;
                } else if (p instanceof View) {
                    p = ((View) p).getParent();
                } else break;
            }
            if (rV != null) {
                // getChildAdapterPosition gives -1 for a view without an adapter position; max
                // turns that into 0.
                int position = Math.max(0, rV.getChildAdapterPosition(itemViewRef.get()));
                rV.postDelayed(new PositionScroller(rV, position), 100);
            }
        }
    }

}
