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

    public static void applyStyle(View context, int attrs) {
        boolean leftSet;
        boolean rightSet;
        int leftPadding;
        TypedArray padding = context.getContext().obtainStyledAttributes(null, R.styleable.Backgrounds, 0, attrs);
        int a, b, c, d;
        int padAll, padLeft, padTop, padRight, padBottom, padStart, padEnd;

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



        for(int i=0,n =padding.getIndexCount();i<n;i++){

            leftPadding = padding.getIndex(i);

            if(leftPadding == 3){
                context.setBackground(padding.getDrawable(leftPadding));



            }else if(leftPadding == 26){
                ColorStateList color = padding.getColorStateList(leftPadding);

                context.setBackgroundTintList(color);
            }else if(leftPadding == 27){
                int mode = padding.getInt(leftPadding, 3);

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
                context.setBackgroundTintMode(tint);
            }
            else if(leftPadding == 25){
                int elevation = padding.getDimensionPixelOffset(leftPadding, 0);

                context.setElevation(elevation);
            }
            else if(leftPadding == 4){
                // a padding for all sides counts as both left and right being set
                padAll = padding.getDimensionPixelSize(leftPadding, -1);
                leftSet =true;
                rightSet =true;

            }else if(leftPadding == 5){
                padLeft = padding.getDimensionPixelSize(leftPadding, -1);
                leftSet =true;
            }else if(leftPadding == 6){
                padTop = padding.getDimensionPixelSize(leftPadding, -1);
            }else if(leftPadding == 7){
                padRight = padding.getDimensionPixelSize(leftPadding, -1);
                rightSet =true;

            }else if(leftPadding == 8){
                padBottom = padding.getDimensionPixelSize(leftPadding, -1);

            }else if(leftPadding == 23){
                padStart = padding.getDimensionPixelSize(leftPadding, Integer.MIN_VALUE);
                if(padStart !=Integer.MIN_VALUE){
                    startSet =true;
                }else {
                    startSet =false;
                }

            }else if(leftPadding == 24){
                padEnd = padding.getDimensionPixelSize(leftPadding, Integer.MIN_VALUE);
                if(padEnd !=Integer.MIN_VALUE){
                    endSet =true;
                }else {
                    endSet =false;
                }
            }else if(leftPadding == 18){
                boolean enable = padding.getBoolean(leftPadding, true);

                context.setScrollbarFadingEnabled(enable);
            }else if(leftPadding == 11){
                int edge = padding.getDimensionPixelOffset(leftPadding, 0);

                context.setFadingEdgeLength(edge);
            }else if (leftPadding == 14) {
                int min = padding.getDimensionPixelSize(leftPadding, 0);
                context.setMinimumHeight(min);
            }else if (leftPadding == 13) {
                int min = padding.getDimensionPixelSize(leftPadding, 0);
                context.setMinimumWidth(min);
            }else if (leftPadding == 19) {
                boolean enable = padding.getBoolean(leftPadding, true);
                context.setVerticalFadingEdgeEnabled(enable);
            }else if (leftPadding == 17) {
                int delay = padding.getInteger(leftPadding, 0);
                context.setScrollBarDefaultDelayBeforeFade(delay);
            }else if (leftPadding == 16) {
                int duration = padding.getInteger(leftPadding, 0);

                context.setScrollBarFadeDuration(duration);
            }else if (leftPadding == 1) {
                int size = padding.getDimensionPixelSize(leftPadding, 0);
                context.setScrollBarSize(size);
            }else if (leftPadding == 2) {
                int style = padding.getInteger(leftPadding, 0);
                switch (style) {
                    case 0:
                        style = 0;
                        context.setScrollBarStyle(style);
                        break;
                    case 0x01000000:
                        style = 0x01000000;
                        context.setScrollBarStyle(style);
                        break;
                    case 0x02000000:
                        style = 0x02000000;
                        context.setScrollBarStyle(style);
                        break;
                    case 0x03000000:
                        style = 0x03000000;
                        context.setScrollBarStyle(style);
                        break;
                }

            }else if (leftPadding == 15) {
                boolean is = padding.getBoolean(leftPadding, true);
                context.setSoundEffectsEnabled(is);

            }else if (leftPadding == 21) {
                int text = padding.getInteger(leftPadding, 0);
                switch (text) {
                    case 0:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                        break;
                    case 1:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        break;
                    case 2:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    case 3:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    case 4:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    case 5:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    case 6:
                        context.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                }

            }else if (leftPadding == 20) {
                int direction = padding.getInteger(leftPadding, 0);
                switch (direction){
                    case 0:
                        context.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                        break;
                    case 1:
                        context.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
                        break;
                    case 2:
                        context.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                        break;
                    case 3:
                        context.setTextDirection(View.TEXT_DIRECTION_LTR);
                        break;
                    case 4:
                        context.setTextDirection(View.TEXT_DIRECTION_RTL);
                        break;
                    case 5:
                        context.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        break;
                }
            }else if (leftPadding == 10) {
                int visi = padding.getInteger(leftPadding, 0);
                switch (visi) {
                    case 0:
                        context.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        context.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        context.setVisibility(View.GONE);
                        break;
                }

            }else if (leftPadding == 22) {
                int direction = padding.getInteger(leftPadding, 0);
                switch (direction){
                    case 0:
                        context.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        break;
                    case 1:
                        context.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        break;
                    case 2:
                        context.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
                        break;
                    case 3:
                        context.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                        break;
                }
            }else if (leftPadding == 12) {
                if(context instanceof ImageView){
                    int src = padding.getResourceId(leftPadding, 0);
                    ((ImageView)context).setImageResource  (src);

                }
            }
        }
        if(padAll>=0){
            context.setPadding(padAll,padAll,padAll,padAll);
        }else {
            if(leftSet||rightSet){
                a = leftSet? padLeft: context.getPaddingLeft();
                b = padTop>=0? padTop: context.getPaddingTop();
                c = rightSet? padRight: context.getPaddingRight();
                d = padBottom>=0? padBottom: context.getPaddingBottom();

                context.setPadding(a, b, c, d);
            }
            if(startSet||endSet){
                a = startSet? padStart: context.getPaddingStart();
                b = padTop<0? context.getPaddingTop(): padTop;
                c = endSet? padEnd: context.getPaddingEnd();
                d = padBottom<0? context.getPaddingBottom(): padBottom;
                context.setPaddingRelative(a, b, c, d);
            }

        }
        padding.recycle();
        if(context instanceof TextView){
            TextView instance = (TextView) context;
            instance.setTextAppearance(instance.getContext(), attrs);

        }

    }
}
