/*
 * Holds typed references to the views of one layout, so callers reach them as public final fields
 * instead of looking them up by id. A subclass maps the view tree into an array, casts each slot
 * and passes the results to the protected constructor, which stores each one exactly once. Nothing
 * here reassigns or observes those fields afterwards. The ViewDataBinding base keeps the binding
 * state, while dirty-flag handling and rebinding are left to the subclass.
 */
package app.databinding.adaptiveicon;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it can only be built by a subclass that has already located every view. The
 * constructor fixes the view set at 52 parameters, 44 of them radio buttons.
 */
public abstract class AdaptiveIconBindingBase
extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final FrameLayout frameLayout;
    /**
     * Despite its name, this is filled from slot 7, the view whose id is enable_icon_shape in the
     * subclass's table.
     */
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * Filled from slot 12, whose id the subclass's table gives as a literal number rather than an
     * R constant.
     */
    @NonNull
    public final LinearLayout headerLayout;
    /**
     * Filled from slot 10, the view with id icon_theme_masking.
     */
    @NonNull
    public final SwitchCompat switchButton;
    /**
     * Despite its name, this is filled from slot 3, the view with id preview_icons.
     */
    @NonNull
    public final LinearLayout footerLayout;
    /**
     * The numbering does not follow the shape ids. For example, radioButton1 is shape_1 (slot 44),
     * radioButton2 is shape_10 (slot 52) and radioButton10 is shape_4 (slot 34).
     */
    @NonNull
    public final RadioButton radioButton1;
    @NonNull
    public final RadioButton radioButton2;
    @NonNull
    public final RadioButton radioButton3;
    @NonNull
    public final RadioButton radioButton4;
    @NonNull
    public final RadioButton radioButton5;
    @NonNull
    public final RadioButton radioButton6;
    @NonNull
    public final RadioButton radioButton7;
    @NonNull
    public final RadioButton radioButton8;
    @NonNull
    public final RadioButton radioButton9;
    @NonNull
    public final RadioButton radioButton10;
    @NonNull
    public final RadioButton radioButton11;
    @NonNull
    public final RadioButton radioButton12;
    @NonNull
    public final RadioButton radioButton13;
    @NonNull
    public final RadioButton radioButton14;
    @NonNull
    public final RadioButton radioButton15;
    @NonNull
    public final RadioButton radioButton16;
    @NonNull
    public final RadioButton radioButton17;
    @NonNull
    public final RadioButton radioButton18;
    @NonNull
    public final RadioButton radioButton19;
    @NonNull
    public final RadioButton radioButton20;
    @NonNull
    public final RadioButton radioButton21;
    @NonNull
    public final RadioButton radioButton22;
    @NonNull
    public final RadioButton radioButton23;
    @NonNull
    public final RadioButton radioButton24;
    @NonNull
    public final RadioButton radioButton25;
    @NonNull
    public final RadioButton radioButton26;
    @NonNull
    public final RadioButton radioButton27;
    @NonNull
    public final RadioButton radioButton28;
    @NonNull
    public final RadioButton radioButton29;
    /**
     * The container at slot 11, id shape_group. In the constructor it sits between radioButton29
     * and radioButton30, so that position must be kept when views are added.
     */
    @NonNull
    public final GridLayout gridLayout;
    @NonNull
    public final RadioButton radioButton30;
    @NonNull
    public final RadioButton radioButton31;
    @NonNull
    public final RadioButton radioButton32;
    @NonNull
    public final RadioButton radioButton33;
    @NonNull
    public final RadioButton radioButton34;
    @NonNull
    public final RadioButton radioButton35;
    /**
     * Filled from slot 25, another entry keyed by a literal id. Like gridLayout, it interrupts the
     * run of radio buttons, here between radioButton35 and radioButton36.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RadioButton radioButton36;
    @NonNull
    public final RadioButton radioButton37;
    @NonNull
    public final RadioButton radioButton38;
    @NonNull
    public final RadioButton radioButton39;
    @NonNull
    public final RadioButton radioButton40;
    @NonNull
    public final RadioButton radioButton41;
    @NonNull
    public final RadioButton radioButton42;
    @NonNull
    public final RadioButton radioButton43;
    @NonNull
    public final RadioButton radioButton44;

    /**
     * Each argument is stored in the field at the same position. Parameter names such as
     * linearLayout, linearLayout3 or radioButton (for radioButton1) differ from the field names,
     * so callers must pass views strictly by position.
     */
    protected AdaptiveIconBindingBase(Object object, View view, ImageView imageView, FrameLayout frameLayout, LinearLayout linearLayout, LinearLayout linearLayout2, SwitchCompat switchCompat, LinearLayout linearLayout3, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7, RadioButton radioButton8, RadioButton radioButton9, RadioButton radioButton10, RadioButton radioButton11, RadioButton radioButton12, RadioButton radioButton13, RadioButton radioButton14, RadioButton radioButton15, RadioButton radioButton16, RadioButton radioButton17, RadioButton radioButton18, RadioButton radioButton19, RadioButton radioButton20, RadioButton radioButton21, RadioButton radioButton22, RadioButton radioButton23, RadioButton radioButton24, RadioButton radioButton25, RadioButton radioButton26, RadioButton radioButton27, RadioButton radioButton28, RadioButton radioButton29, GridLayout gridLayout, RadioButton radioButton30, RadioButton radioButton31, RadioButton radioButton32, RadioButton radioButton33, RadioButton radioButton34, RadioButton radioButton35, TextView textView, RadioButton radioButton36, RadioButton radioButton37, RadioButton radioButton38, RadioButton radioButton39, RadioButton radioButton40, RadioButton radioButton41, RadioButton radioButton42, RadioButton radioButton43, RadioButton radioButton44) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which matches the
        // subclass's onFieldChange always returning false.
        super(object, view, 0);
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.contentLayout = linearLayout;
        this.headerLayout = linearLayout2;
        this.switchButton = switchCompat;
        this.footerLayout = linearLayout3;
        this.radioButton1 = radioButton;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioButton5 = radioButton5;
        this.radioButton6 = radioButton6;
        this.radioButton7 = radioButton7;
        this.radioButton8 = radioButton8;
        this.radioButton9 = radioButton9;
        this.radioButton10 = radioButton10;
        this.radioButton11 = radioButton11;
        this.radioButton12 = radioButton12;
        this.radioButton13 = radioButton13;
        this.radioButton14 = radioButton14;
        this.radioButton15 = radioButton15;
        this.radioButton16 = radioButton16;
        this.radioButton17 = radioButton17;
        this.radioButton18 = radioButton18;
        this.radioButton19 = radioButton19;
        this.radioButton20 = radioButton20;
        this.radioButton21 = radioButton21;
        this.radioButton22 = radioButton22;
        this.radioButton23 = radioButton23;
        this.radioButton24 = radioButton24;
        this.radioButton25 = radioButton25;
        this.radioButton26 = radioButton26;
        this.radioButton27 = radioButton27;
        this.radioButton28 = radioButton28;
        this.radioButton29 = radioButton29;
        this.gridLayout = gridLayout;
        this.radioButton30 = radioButton30;
        this.radioButton31 = radioButton31;
        this.radioButton32 = radioButton32;
        this.radioButton33 = radioButton33;
        this.radioButton34 = radioButton34;
        this.radioButton35 = radioButton35;
        this.titleText = textView;
        this.radioButton36 = radioButton36;
        this.radioButton37 = radioButton37;
        this.radioButton38 = radioButton38;
        this.radioButton39 = radioButton39;
        this.radioButton40 = radioButton40;
        this.radioButton41 = radioButton41;
        this.radioButton42 = radioButton42;
        this.radioButton43 = radioButton43;
        this.radioButton44 = radioButton44;
    }
}
