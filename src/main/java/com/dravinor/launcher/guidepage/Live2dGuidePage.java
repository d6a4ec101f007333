/*
 * Steps through a two-page guide. Each page is a GIF, a caption and a button label, taken from
 * parallel resource arrays at the same index. onFinishInflate shows page zero, and each button
 * click moves to the next page. A click past the last page fades the view out over 200 ms, sets it
 * to GONE and then calls the optional OnCloseListener.
 */
package com.dravinor.launcher.guidepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.R;
import com.dravinor.launcher.widget.weather.GifView;

public class Live2dGuidePage extends ConstraintLayout implements
        Insettable, View.OnClickListener {

    /**
     * DRAWABLES, TEXTS and TEXTS_BUTTON are read at the same index, and only DRAWABLES.length is
     * checked, so all three arrays must stay the same length.
     */
    private static final int[] DRAWABLES = new int[]{
            R.drawable.guide_live2d_anim1,
            R.drawable.guide_live2d_anim2
    };

    private static final int[] TEXTS = new int[]{
            R.string.live2d_guide_1,
            R.string.live2d_guide_2,
    };

    private static final int[] TEXTS_BUTTON = new int[]{
            R.string.live2d_guide_button_next,
            R.string.live2d_guide_button_ok,
    };

    public interface OnCloseListener {
        void onClose();
    }

    private GifView gifView;
    private TextView textView;
    private TextView ok;

    /**
     * Current page, starting at zero; it reaches DRAWABLES.length when the close fade begins.
     */
    private int index = 0;

    OnCloseListener closeListener;

    public Live2dGuidePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Live2dGuidePage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gifView = findViewById(R.id.guide_gif);
        textView = findViewById(R.id.guide_text);
        ok = findViewById(R.id.guide_button);

        gifView.setImageResource(DRAWABLES[index]);
        textView.setText(TEXTS[index]);
        ok.setText(TEXTS_BUTTON[index]);
        ok.setOnClickListener(this);
    }

    @Override
    public void setInsets(Rect insets) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_button) {
            // Trace: index 0 becomes 1, which is below 2, so page two is shown; the next click
            // makes it 2, which fails the check and starts the fade.
            ++index;
            if (index < DRAWABLES.length) {
                gifView.setImageResource(DRAWABLES[index]);
                textView.setText(TEXTS[index]);
                ok.setText(TEXTS_BUTTON[index]);
            } else {
                animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hiding comes before the callback, so the listener sees the page already
                        // gone; with no listener set, the page simply stays hidden.
                        setVisibility(View.GONE);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * May be set any time before the fade ends, because the listener is read only when the fade
     * completes.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }
}
