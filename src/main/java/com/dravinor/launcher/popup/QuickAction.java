/*
 * Builds a popup menu of tappable rows placed beside an anchor rectangle, with a white triangle
 * arrow lined up with the anchor's centre. The caller constructs it, optionally calls setItemNum,
 * adds rows with addItem, then calls show. Tapping a row dismisses the popup and passes that row's
 * integer tag to the listener. Releasing the back key, or releasing a touch outside the content's
 * hit rectangle, also dismisses the popup and reports action 100. Each dismissal is posted 50 ms
 * later.
 */
package com.dravinor.launcher.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.dravinor.launcher.R;
import com.dravinor.launcher.graphics.TriangleShape;

public final class QuickAction implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Reused by onTouch for every hit test, so no Rect is allocated per event.
     */
    private final Rect mScrollRect = new Rect();
    protected ViewGroup mContentView;
    private Rect mAnchor;
    private onActionListener mListener;
    private int mArrowPaddingLeft = 0;
    private int mArrowPaddingRight = 0;
    private PopupWindow mPopupWindow;
    private View mPView;
    private LinearLayout mItemGroup;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * mNum is the row count given to setItemNum and mCount counts the rows already given a visible
     * bar; with the default of 1, no row shows its bar.
     */
    private int mNum = 1;
    private int mCount = 1;
    private Object mTarget;

    public QuickAction(Context context, View obj, Rect anchor, View pView, onActionListener onActionClickListener) {
        mListener = onActionClickListener;
        mAnchor = anchor;
        mContext = context;
        mTarget = obj;
        mPView = pView;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here and used only to clamp the popup's horizontal position in
        // show.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so show sets the layout params itself before measuring.
        mContentView = (ViewGroup) mInflater.inflate(R.layout.quick_action, null);
        mContentView.setOnKeyListener(this);
        mContentView.setOnTouchListener(this);
        mPopupWindow = new PopupWindow(mContentView);
        mItemGroup = mContentView.findViewById(R.id.tracks);

        Resources resources = context.getResources();
        // These paddings keep the arrow at least this far from the popup's left and right edges.
        mArrowPaddingLeft = resources.getDimensionPixelOffset(R.dimen.dropdown_arraw_padding_left);
        mArrowPaddingRight = resources.getDimensionPixelOffset(R.dimen.dropdown_arraw_padding_right);
    }

    /**
     * Resets the bar counter, so call it before adding rows; each later addItem counts toward num.
     */
    public final void setItemNum(int num) {
        mCount = 1;
        mNum = num;
    }

    public final void addItem(int id, int icon, int titleId) {
        try {
            ViewGroup mTrackGroup = (ViewGroup) mInflater.inflate(R.layout.quick_action_item, mItemGroup, false);
            TextView title = mTrackGroup.findViewById(R.id.icon);
            // The id is tagged on both the text and its row, so onClick reads the same id
            // whichever of the two was tapped.
            title.setTag(id);
            title.setFocusable(true);
            Drawable img = mContext.getResources().getDrawable(icon);
            Drawable drawable = DrawableCompat.wrap(img);
            DrawableCompat.setTint(drawable, Color.GRAY);
            title.setText(titleId);
            title.setTextColor(Color.BLACK);
            mTrackGroup.setTag(id);
            mTrackGroup.setOnClickListener(this);
            title.setOnClickListener(this);
            View mIcon = mTrackGroup.findViewById(R.id.track_icon);
            mIcon.setBackgroundDrawable(img);

            View mTrackBar = mTrackGroup.findViewById(R.id.track_bar);
            // Only the first num-1 rows show a bar; with num 3, rows one and two show it (mCount
            // goes 1 to 2 to 3) and row three hides it.
            if (mCount < mNum) {
                mTrackBar.setVisibility(View.VISIBLE);
                mCount++;
            } else {
                mTrackBar.setVisibility(View.GONE);
            }
            mItemGroup.addView(mTrackGroup);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
        // Dismisses even when the view has no Integer tag; the listener is only told about integer
        // ids.
        dismiss();
        Object any = v.getTag();
        int id = 0;
        if (any != null && (any instanceof Integer)) {
            id = (int) any;
            if (mListener != null) mListener.onActionClick(id);
        }
    }

    public final void dismiss() {
        if (!mPopupWindow.isShowing()) return;
        // The dismiss is posted, so isShowing stays true for about 50 ms after this returns.
        mContentView.postDelayed(() -> mPopupWindow.dismiss(), 50);
    }

    public final void show() {
        if (mPopupWindow.isShowing()) dismiss();
        if (mContentView == null)
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mContentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentView.setFocusableInTouchMode(true);
        mContentView.setFocusable(true);
        mContentView.requestFocus();

        // The measured size is what the position maths below uses for the popup's size.
        int rootHeight = mContentView.getMeasuredHeight();

        int rootWidth = mContentView.getMeasuredWidth();
        // Centres the popup on the anchor and then clamps it to the screen: with screen width 1080
        // and popup width 300, anchor centre 500 gives 350, and anchor centre 1000 overflows (1150
        // > 1080) and gives 780.
        int xPos = (mAnchor.centerX() - (rootWidth / 2));
        if (rootWidth > mScreenWidth)
            xPos = 0;
        if (((rootWidth / 2) + mAnchor.centerX()) > mScreenWidth)
            xPos = mScreenWidth - rootWidth;
        if (xPos < 0)
            xPos = 0;
        int yPos;
        boolean onTop;

        // The anchor's height as a share of screen height; for example, an 1700 px anchor on a
        // 2000 px screen gives 0.85 and is centred.
        float rate = mAnchor.height() / (float) mScreenHeight;

        boolean shouldCenter = rate > 0.8f;
        if (shouldCenter) {
            // For large anchors, let's center the quick action on the anchor
            yPos = mAnchor.centerY() - rootHeight/2;
            onTop = false;
        } else {
            // The popup goes above the anchor only when the space above it is taller than the
            // popup; otherwise it goes just below the anchor's bottom edge.
            onTop = mAnchor.top > rootHeight;
            yPos = onTop ? mAnchor.top - rootHeight : mAnchor.bottom;
        }
        // The anchor's centre measured from the popup's left edge, which is where the arrow should
        // point.
        int arrowPos = (mAnchor.centerX() - xPos);
        final View arrow = new View(mContext);
        final int arrowWidth, arrowHeight;
        arrowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.popup_window_corner_width);
        arrowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popup_window_corner_height);
        final int arrowMargin = mContext.getResources().getDimensionPixelSize(R.dimen.popup_window_corner_margin);
        final LinearLayout.LayoutParams arrowLayout = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
        for (int i = 0; i < mItemGroup.getChildCount(); i++) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mItemGroup.getChildAt(i).getLayoutParams();
            // Clears the bottom margin on every row except the last row of a popup placed above
            // its anchor.
            if (!onTop || i != mItemGroup.getChildCount() - 1) {
                layout.bottomMargin = 0;
            }
        }
        ShapeDrawable drawable = new ShapeDrawable(TriangleShape.create(arrowWidth, arrowWidth,
                !onTop));
        drawable.getPaint().setColor(Color.WHITE);
        arrow.setBackgroundDrawable(drawable);
        // Centres the arrow on arrowPos and keeps it between the paddings: with arrowPos 150 and
        // width 40 the arrow starts at 130, unless that is below mArrowPaddingLeft or runs past
        // rootWidth minus mArrowPaddingRight.
        int xpos = arrowPos - arrowWidth / 2;
        xpos = Math.max(mArrowPaddingLeft, xpos);
        int maxPos = (rootWidth - mArrowPaddingRight);
        if (xpos + arrowWidth > maxPos) {
            xpos = maxPos - arrowWidth;
        }
        arrowLayout.leftMargin = xpos;
        arrowLayout.width = arrowWidth;
        arrowLayout.height = arrowHeight;
        // Index 0 puts the arrow first, nearest an anchor above the popup; index 1 puts it after
        // the first child when the popup sits above the anchor.
        mContentView.addView(arrow, onTop ? 1 : 0, arrowLayout);
        if (onTop) {
            mPopupWindow.setAnimationStyle(R.style.QuickAction_Animations_PopUpMenu_Left);
        } else {
            mPopupWindow.setAnimationStyle(R.style.QuickAction_Animations_PopDownMenu_Left);
        }
        // xPos and yPos are absolute, since no gravity is applied, in the window of mPView.
        mPopupWindow.showAtLocation(mPView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key presses are ignored and only the key release acts, so a back key press is not
        // consumed here.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mPopupWindow.isShowing()) {
                        dismiss();
                        // Reports 100, the same action code onTouch sends for a touch outside the
                        // popup.
                        if (mListener != null) mListener.onActionClick(100);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The event is in the content view's own coordinates while getHitRect gives the rectangle
        // in its parent's coordinates, and the test compares the two as given.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            mContentView.getHitRect(mScrollRect);
            if (mPopupWindow.isShowing() && !mScrollRect.contains(x, y)) {
                dismiss();
                if (mListener != null) mListener.onActionClick(100);
                return true;
            }
        }
        return false;
    }

    /**
     * Receives a row's tag id, or 100 when the popup is closed by back or an outside touch.
     */
    public interface onActionListener {
        void onActionClick(int action);
    }
}
