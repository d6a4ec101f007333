/*
 * Binds one layout's views. A static table maps view ids to slots 1 to 57, the public constructor
 * has mapBindings walk the view tree into a 58-slot array, and the private constructor casts those
 * slots and hands them to the base class. The root is then tagged and registered, and
 * invalidateAll marks the binding dirty and requests a rebind. The layout has no variables or
 * observed fields, so executeBindings only clears the dirty flags, and hasPendingBindings reports
 * whether that has happened yet.
 */
package app.databinding.adaptiveicon;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import com.dravinor.launcher.R;

public final class AdaptiveIconBindingImpl
extends AdaptiveIconBindingBase {
    /**
     * Starts as -1 (all bits set), so hasPendingBindings is already true before the constructor
     * calls invalidateAll, which sets it to 2. Only executeBindings sets it to 0. It is read and
     * written only under this object's lock.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private static final SparseIntArray viewIndexes;

    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.fragment, 1);
        viewIndexes.put(R.id.store_id_0096, 2);
        viewIndexes.put(R.id.preview_icons, 3);
        viewIndexes.put(R.id.preview_icon, 4);
        viewIndexes.put(com.dravinor.launcher.R.id.content, 5);
        viewIndexes.put(R.id.shape_scroll_view, 6);
        viewIndexes.put(R.id.enable_icon_shape, 7);
        // Framework ids from android.R share this table with the app's own ids. Every key must be
        // distinct, because SparseIntArray.put replaces an existing key's slot.
        viewIndexes.put(android.R.id.title, 8);
        viewIndexes.put(android.R.id.widget_frame, 9);
        viewIndexes.put(R.id.icon_theme_masking, 10);
        viewIndexes.put(R.id.shape_group, 11);
        // Slots 12 to 27 are keyed by literal ids, so if those resources were renumbered, these
        // keys would no longer match them.
        viewIndexes.put(2131362322, 12);
        viewIndexes.put(2131363093, 13);
        viewIndexes.put(2131363097, 14);
        viewIndexes.put(2131363098, 15);
        viewIndexes.put(2131363099, 16);
        viewIndexes.put(2131363100, 17);
        viewIndexes.put(2131363101, 18);
        viewIndexes.put(2131363102, 19);
        viewIndexes.put(2131363103, 20);
        viewIndexes.put(2131363104, 21);
        viewIndexes.put(2131363094, 22);
        viewIndexes.put(2131363095, 23);
        viewIndexes.put(2131363096, 24);
        viewIndexes.put(2131363113, 25);
        viewIndexes.put(2131363111, 26);
        viewIndexes.put(2131363121, 27);
        viewIndexes.put(R.id.shape_rounded_square, 28);
        viewIndexes.put(R.id.shape_squircle, 29);
        viewIndexes.put(R.id.shape_square, 30);
        viewIndexes.put(R.id.shape_circle, 31);
        viewIndexes.put(R.id.shape_teardrop, 32);
        viewIndexes.put(R.id.shape_hexagon, 33);
        viewIndexes.put(R.id.shape_4, 34);
        viewIndexes.put(R.id.shape_amber, 35);
        viewIndexes.put(R.id.shape_stamp, 36);
        viewIndexes.put(R.id.shape_octagon, 37);
        viewIndexes.put(R.id.shape_lemon, 38);
        viewIndexes.put(R.id.shape_hive, 39);
        viewIndexes.put(R.id.shape_round_pentagon, 40);
        viewIndexes.put(R.id.shape_round_rectangle, 41);
        viewIndexes.put(R.id.shape_heart, 42);
        viewIndexes.put(R.id.shape_star, 43);
        viewIndexes.put(R.id.shape_1, 44);
        viewIndexes.put(R.id.shape_2, 45);
        viewIndexes.put(R.id.shape_3, 46);
        viewIndexes.put(R.id.shape_5, 47);
        viewIndexes.put(R.id.shape_6, 48);
        viewIndexes.put(R.id.shape_7, 49);
        viewIndexes.put(R.id.shape_8, 50);
        viewIndexes.put(R.id.shape_9, 51);
        viewIndexes.put(R.id.shape_10, 52);
        viewIndexes.put(R.id.shape_11, 53);
        viewIndexes.put(R.id.shape_12, 54);
        viewIndexes.put(R.id.shape_13, 55);
        viewIndexes.put(R.id.shape_14, 56);
        viewIndexes.put(R.id.shape_15, 57);
    }

    public AdaptiveIconBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 58 is one more than the highest slot (57), so every index in the table fits, and null
        // means there are no included layouts. mapBindings runs inside the this(...) argument so
        // the array exists before the private constructor reads it.
        this(bindingComponent, view, AdaptiveIconBindingImpl.mapBindings(bindingComponent, view, 58, null, viewIndexes));
    }

    // Views are mapped once and then handed to the base class.
    private AdaptiveIconBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must match the view's actual class, or a ClassCastException is thrown here.
        // Arguments follow the base constructor's order; for example, slot 44 (shape_1) becomes
        // radioButton1 and slot 25 becomes titleText.
        super((Object)bindingComponent, view, (ImageView)bindings[2], (FrameLayout)bindings[5], (LinearLayout)bindings[7], (LinearLayout)bindings[12], (SwitchCompat)bindings[10], (LinearLayout)bindings[3], (RadioButton)bindings[44], (RadioButton)bindings[52], (RadioButton)bindings[53], (RadioButton)bindings[54], (RadioButton)bindings[55], (RadioButton)bindings[56], (RadioButton)bindings[57], (RadioButton)bindings[45], (RadioButton)bindings[46], (RadioButton)bindings[34], (RadioButton)bindings[47], (RadioButton)bindings[48], (RadioButton)bindings[49], (RadioButton)bindings[50], (RadioButton)bindings[51], (RadioButton)bindings[35], (RadioButton)bindings[31], (RadioButton)bindings[13], (RadioButton)bindings[22], (RadioButton)bindings[23], (RadioButton)bindings[24], (RadioButton)bindings[14], (RadioButton)bindings[15], (RadioButton)bindings[16], (RadioButton)bindings[17], (RadioButton)bindings[18], (RadioButton)bindings[19], (RadioButton)bindings[20], (RadioButton)bindings[21], (GridLayout)bindings[11], (RadioButton)bindings[42], (RadioButton)bindings[33], (RadioButton)bindings[39], (RadioButton)bindings[38], (RadioButton)bindings[26], (RadioButton)bindings[37], (TextView)bindings[25], (RadioButton)bindings[40], (RadioButton)bindings[41], (RadioButton)bindings[28], (RadioButton)bindings[30], (RadioButton)bindings[27], (RadioButton)bindings[29], (RadioButton)bindings[36], (RadioButton)bindings[43], (RadioButton)bindings[32]);
        RelativeLayout relativeLayout = (RelativeLayout)bindings[1];
        TextView textView = (TextView)bindings[4];
        ScrollView scrollView = (ScrollView)bindings[6];
        TextView textView2 = (TextView)bindings[8];
        LinearLayout linearLayout = (LinearLayout)bindings[9];
        ((LinearLayout)bindings[0]).setTag("layout/activity_adaptiveicon_0");
        // Stores this binding on the root view under R.id.dataBinding, so the binding can later be
        // found from that view.
        view.setTag(R.id.dataBinding, (Object)this);
        // Sets the dirty flags to 2 and schedules the first executeBindings.
        this.invalidateAll();
    }

    /**
     * There are no expressions to evaluate, so binding only clears the flags under the lock, after
     * which hasPendingBindings returns false.
     */
    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
            return;
        }
    }

    /**
     * True from construction, and again after each invalidateAll, until the next executeBindings
     * runs.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * requestRebind is called after the synchronized block ends, so the lock is not held while the
     * rebind is scheduled.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    /**
     * The layout declares no variables, so every variableId is reported as not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered (the base passes 0), so nothing here ever marks the
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
