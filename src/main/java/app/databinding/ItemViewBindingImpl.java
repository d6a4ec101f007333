/*
 * Builds the item binding from an inflated view tree. ViewDataBinding.mapBindings fills a
 * five-slot array using the id-to-index table, and the constructor casts those slots into the base
 * fields. A dirty-flag field tracks whether a rebind is pending. No variables or observable fields
 * are bound, so a rebind only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.R;

public final class ItemViewBindingImpl extends ItemViewBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each entry maps a view id to its slot in the array that mapBindings fills. Slot 0, cast
    // below to the root RelativeLayout, has no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(2131362657, 2);
    sViewsWithIds.put(2131361912, 3);
    sViewsWithIds.put(2131361910, 4);
  }

  /**
   * Starts with every bit set, so hasPendingBindings reports true before the first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;
  public ItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (TextView) bindings[3],(ImageView) bindings[1],(CheckBox) bindings[2]);
    TextView textView2 = (TextView) bindings[4];
    // initialize components
    ((RelativeLayout) bindings[0]).setTag(null);
    // Stores this binding on the root view as a keyed tag.
    root.setTag(2131362151, this);
    // Invalidate, requestRebind
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole rebind, because setVariable accepts no variable.
      mDirtyFlags = 0l;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
