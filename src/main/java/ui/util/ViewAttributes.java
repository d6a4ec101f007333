/*
 * Applies a style resource to an existing View at runtime by reading the Backgrounds styleable
 * attributes from it and calling the matching setters. The loop visits only the attribute indices
 * the style defines and handles each one once. Padding values are only collected in the loop and
 * applied afterwards, so all-sides, absolute and relative padding can be combined with the view's
 * current values. For a TextView, the same style is then applied again as a text appearance.
 */
package ui.util;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import res.R;

public final class ViewAttributes {
    public static final int NONE;

    static {
        NONE = 0;
        new AtomicInteger(1);
    }

    /**
     * getIndexCount and getIndex iterate only the attributes present in the style, so anything
     * absent keeps the view's current value. The TypedArray is recycled once padding is applied
     * and must not be read after that.
     */
    public static void applyStyle(View view, int styleRes) {
        boolean leftSet;
        boolean rightSet;
        int attr;
        TypedArray styled = view.getContext().obtainStyledAttributes(null, R.styleable.Backgrounds, 0, styleRes);
        int a, b, c, d;
        int padAll, padLeft, padTop, padRight, padBottom, padStart, padEnd;

        // Sentinels: -1 marks an absolute padding as not given, and Integer.MIN_VALUE marks a
        // relative padding as not given.
        padStart = Integer.MIN_VALUE;
        padEnd = Integer.MIN_VALUE;
        padBottom = -1;
        padRight = -1;
        padTop = -1;
        padLeft = -1;
        padAll = -1;

        leftSet = false;
        rightSet = false;

        boolean startSet =false, endSet =false;



        for(int i=0,n =styled.getIndexCount();i<n;i++){

            attr = styled.getIndex(i);

            if(attr == 3){
                view.setBackground(styled.getDrawable(attr));



            }else if(attr == 26){
                ColorStateList color = styled.getColorStateList(attr);

                view.setBackgroundTintList(color);
            }else if(attr == 27){
                // A missing value defaults to 3, which maps to SRC_OVER just like an explicit 3.
                int mode = styled.getInt(attr, 3);

                PorterDuff.Mode tint = PorterDuff.Mode.SRC_OVER;

                switch (mode){
                    default:
                        // unknown modes leave the tint mode untouched
                        continue;
                    case 3:
                        tint = PorterDuff.Mode.SRC_OVER;
                        break;
                    case 5:
                        tint = PorterDuff.Mode.SRC_IN;
                        break;
                    case 9:
                        tint = PorterDuff.Mode.SRC_ATOP;
                        break;
                    case 14:
                        tint = PorterDuff.Mode.MULTIPLY;
                        break;
                    case 15:
                        tint = PorterDuff.Mode.SCREEN;
                        break;
                    case 16:
                        tint = PorterDuff.Mode.ADD;
                        break;

                }
                view.setBackgroundTintMode(tint);
            }
            else if(attr == 25){
                // The pixel offset truncates the dimension, and setElevation receives it as a
                // float.
                int elevation = styled.getDimensionPixelOffset(attr, 0);

                view.setElevation(elevation);
            }
            else if(attr == 4){
                // a padding for all sides counts as both left and right being set
                padAll = styled.getDimensionPixelSize(attr, -1);
                leftSet =true;
                rightSet =true;

            }else if(attr == 5){
                padLeft = styled.getDimensionPixelSize(attr, -1);
                leftSet =true;
            }else if(attr == 6){
                padTop = styled.getDimensionPixelSize(attr, -1);
            }else if(attr == 7){
                padRight = styled.getDimensionPixelSize(attr, -1);
                rightSet =true;

            }else if(attr == 8){
                padBottom = styled.getDimensionPixelSize(attr, -1);

            }else if(attr == 23){
                // Using Integer.MIN_VALUE as the default tells a real value apart from none. Only
                // a real value sets startSet.
                padStart = styled.getDimensionPixelSize(attr, Integer.MIN_VALUE);
                if(padStart !=Integer.MIN_VALUE){
                    startSet =true;
                }else {
                    startSet =false;
                }

            }else if(attr == 24){
                padEnd = styled.getDimensionPixelSize(attr, Integer.MIN_VALUE);
                if(padEnd !=Integer.MIN_VALUE){
                    endSet =true;
                }else {
                    endSet =false;
                }
            }else if(attr == 18){
                boolean enable = styled.getBoolean(attr, true);

                view.setScrollbarFadingEnabled(enable);
            }else if(attr == 11){
                int edge = styled.getDimensionPixelOffset(attr, 0);

                view.setFadingEdgeLength(edge);
            }else if (attr == 14) {
                int min = styled.getDimensionPixelSize(attr, 0);
                view.setMinimumHeight(min);
            }else if (attr == 13) {
                int min = styled.getDimensionPixelSize(attr, 0);
                view.setMinimumWidth(min);
            }else if (attr == 19) {
                boolean enable = styled.getBoolean(attr, true);
                view.setVerticalFadingEdgeEnabled(enable);
            }else if (attr == 17) {
                int delay = styled.getInteger(attr, 0);
                view.setScrollBarDefaultDelayBeforeFade(delay);
            }else if (attr == 16) {
                int duration = styled.getInteger(attr, 0);

                view.setScrollBarFadeDuration(duration);
            }else if (attr == 1) {
                int size = styled.getDimensionPixelSize(attr, 0);
                view.setScrollBarSize(size);
            }else if (attr == 2) {
                // The four values match View.SCROLLBARS_INSIDE_OVERLAY, INSIDE_INSET,
                // OUTSIDE_OVERLAY and OUTSIDE_INSET. Any other integer is ignored.
                int style = styled.getInteger(attr, 0);
                switch (style) {
                    case 0:
                        style = 0;
                        view.setScrollBarStyle(style);
                        break;
                    case 0x01000000:
                        style = 0x01000000;
                        view.setScrollBarStyle(style);
                        break;
                    case 0x02000000:
                        style = 0x02000000;
                        view.setScrollBarStyle(style);
                        break;
                    case 0x03000000:
                        style = 0x03000000;
                        view.setScrollBarStyle(style);
                        break;
                }

            }else if (attr == 15) {
                boolean is = styled.getBoolean(attr, true);
                view.setSoundEffectsEnabled(is);

            }else if (attr == 21) {
                // Integers 0 to 6 map in order to the alignment constants below. Other values
                // leave the alignment unchanged.
                int text = styled.getInteger(attr, 0);
                switch (text) {
                    case 0:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                        break;
                    case 1:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        break;
                    case 2:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    case 3:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    case 4:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    case 5:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    case 6:
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                }

            }else if (attr == 20) {
                // Integers 0 to 5 map in order to the text direction constants. Other values are
                // ignored.
                int direction = styled.getInteger(attr, 0);
                switch (direction){
                    case 0:
                        view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                        break;
                    case 1:
                        view.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
                        break;
                    case 2:
                        view.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                        break;
                    case 3:
                        view.setTextDirection(View.TEXT_DIRECTION_LTR);
                        break;
                    case 4:
                        view.setTextDirection(View.TEXT_DIRECTION_RTL);
                        break;
                    case 5:
                        view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        break;
                }
            }else if (attr == 10) {
                // Values 0, 1 and 2 map to VISIBLE, INVISIBLE and GONE. Other values leave the
                // visibility unchanged.
                int visi = styled.getInteger(attr, 0);
                switch (visi) {
                    case 0:
                        view.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        view.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        view.setVisibility(View.GONE);
                        break;
                }

            }else if (attr == 22) {
                // Values 0 to 3 map to LTR, RTL, INHERIT and LOCALE. Other values are ignored.
                int direction = styled.getInteger(attr, 0);
                switch (direction){
                    case 0:
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        break;
                    case 1:
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        break;
                    case 2:
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
                        break;
                    case 3:
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                        break;
                }
            }else if (attr == 12) {
                // Only an ImageView takes the source; for any other view this attribute is
                // skipped.
                if(view instanceof ImageView){
                    int src = styled.getResourceId(attr, 0);
                    ((ImageView)view).setImageResource  (src);

                }
            }
        }
        // A non-negative all-sides padding overrides every individual side. With padding 8 and
        // paddingLeft 4 in the style, all four sides become 8.
        if(padAll>=0){
            view.setPadding(padAll,padAll,padAll,padAll);
        }else {
            // Sides missing from the style keep the view's current padding, and top and bottom
            // count as given only when non-negative. For example, paddingLeft 4 alone on a view
            // padded 2,3,2,3 gives 4,3,2,3.
            if(leftSet||rightSet){
                a = leftSet? padLeft: view.getPaddingLeft();
                b = padTop>=0? padTop: view.getPaddingTop();
                c = rightSet? padRight: view.getPaddingRight();
                d = padBottom>=0? padBottom: view.getPaddingBottom();

                view.setPadding(a, b, c, d);
            }
            // Relative padding is applied after absolute padding, so start and end win over left
            // and right when both are given. The same top and bottom rules apply.
            if(startSet||endSet){
                a = startSet? padStart: view.getPaddingStart();
                b = padTop<0? view.getPaddingTop(): padTop;
                c = endSet? padEnd: view.getPaddingEnd();
                d = padBottom<0? view.getPaddingBottom(): padBottom;
                view.setPaddingRelative(a, b, c, d);
            }

        }
        // Released before the text appearance step, which reads the style resource itself rather
        // than this array.
        styled.recycle();
        if(view instanceof TextView){
            TextView instance = (TextView) view;
            // Applies the text attributes of the same style resource to the TextView.
            instance.setTextAppearance(instance.getContext(), styleRes);

        }

    }
}
