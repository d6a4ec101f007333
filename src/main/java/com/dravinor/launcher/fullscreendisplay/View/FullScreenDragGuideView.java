/*
 * Shows a four-step guide for full-screen gestures. Each tap on the button moves to the next image
 * and text, and the last step relabels the button. A tap on that last step asks the manager to
 * remove the guide. mStage holds the current step, and positions come from the screen size read
 * once at construction.
 */
package com.dravinor.launcher.fullscreendisplay.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.fullscreendisplay.FullScreenManager;

public class FullScreenDragGuideView extends FrameLayout {
    ImageView guideImageView;
    TextView guideTextView;
    TextView buttonTextView;
    int width;
    int height;
    private WindowManager windowManager;
    private Handler mHandler = new Handler();

    /**
     * Current guide step, from 0 to 3; it only moves forward, so the click switch never revisits a
     * step.
     */
    int mStage;

    public FullScreenDragGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.fullscreendragguidelayout, this);
        guideImageView = findViewById(R.id.guideImageView);
        guideTextView = findViewById(R.id.guidetextview);
        // Integer division places the text at one eighth of the height and the button at five
        // sixths of it rounded down; e.g. height 2000 gives 250 and 333 * 5 = 1665.
        guideTextView.setY(height / 8);
        guideTextView.setText(R.string.full_screen_display_guide1);
        buttonTextView = findViewById(R.id.knowbutton);
        // The button's left edge is 120 dp in from the right screen edge.
        buttonTextView.setX(width - dp2px(120));
        buttonTextView.setY(height / 6 * 5);
        buttonTextView.setText(R.string.got_it);

        mStage = 0;
        buttonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case shows the next step's image and text. Case 3 runs only after the final
                // label is showing, and it hands removal to the manager instead of advancing.
                switch (mStage) {
                    case 0:
                        mStage = 1;
                        guideImageView.setImageResource(R.mipmap.full_screen_drag_guide2);
                        guideTextView.setText(R.string.full_screen_display_guide2);
                        break;
                    case 1:
                        mStage = 2;
                        guideImageView.setImageResource(R.mipmap.full_screen_drag_guide3);
                        guideTextView.setText(R.string.full_screen_display_guide3);
                        break;
                    case 2:
                        mStage = 3;
                        guideImageView.setImageResource(R.mipmap.full_screen_drag_guide4);
                        guideTextView.setText(R.string.full_screen_display_guide4);
                        buttonTextView.setText(R.string.given_access);
                        break;
                    case 3:
                        FullScreenManager.getInstance().removeFullScreenDragGuideView(LauncherApplication.getContext());
                        break;
                }
            }
        });
        // Starting image for step 0, matching the first guide text set above.
        guideImageView.setImageResource(R.mipmap.full_screen_drag_guide1);
    }

    /**
     * Rounds dp times density to the nearest pixel; e.g. 120 dp at density 3 is 360.
     */
    private int dp2px(float dp) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
