/*
 * Builds its views in code: a title row with an editable name and a menu button, above a
 * three-column grid that bind fills from the FolderInfo's contents. bind must run before the
 * folder opens or is renamed, since the rename and close paths read mInfo. animateOpen adds the
 * folder to the drag layer and plays a 0-to-1 animation whose listeners set mState to animating at
 * start and open at end; handleClose plays 1-to-0, removes the folder and leaves mState small. A
 * rename runs through focus, editor-action and back-key callbacks that all end in
 * doneEditingFolderName.
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinor.launcher.AbstractFloatingView;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.ExtendedEditText;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAnimUtils;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;

/**
 * An open folder over the home screen: its title and a grid of its items, which open their apps.
 * It grows out of its icon when opened and shrinks back when closed.
 */
public class Folder extends AbstractFloatingView {

    /**
     * mState goes from NONE to ANIMATING (set by CurrentAnimatorListener on start) to OPEN after
     * opening, and to SMALL after closing.
     */
    static final int STATE_NONE = -1;
    static final int STATE_SMALL = 0;
    static final int STATE_ANIMATING = 1;
    static final int STATE_OPEN = 2;

    public Launcher mLauncher;
    public FolderInfo mInfo;
    public FolderIcon mFolderIcon;
    public ExtendedEditText mFolderName;
    public int mState = STATE_NONE;
    /**
     * The set playing the open animation, or null when none runs; the close animator is never
     * stored here.
     */
    public AnimatorSet mCurrentAnimator;
    /** Where the folder starts when it grows out of its icon. */
    public float startScaleX = 0.9f;
    public float startScaleY = 0.9f;
    public float startTranslationX;
    public float startTranslationY;
    public final Interpolator mInterpolator2 = new DecelerateInterpolator(1.5f);
    private final Interpolator mOpenInterpolator = new DecelerateInterpolator(2f);
    private final GridLayout mContent;
    private boolean mIsEditingName;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels, used for both the padding and the corner radius.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6303030);
        bg.setCornerRadius(pad);
        setBackground(bg);
        mFolderName = new ExtendedEditText(context, null);
        mFolderName.setTextColor(0xFFFFFFFF);
        mFolderName.setTextSize(18);
        mFolderName.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title is renamed in place: a tap starts, done saves, back gives the edit up.
        mFolderName.setBackground(null);
        mFolderName.setSingleLine(true);
        mFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mFolderName.setCustomSelectionActionModeCallback(new NoActionModeCallback());
        // Gaining focus is what starts a rename; losing it does not end one, which is left to
        // done, back, or closing the folder.
        mFolderName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                startEditingFolderName();
            }
        });
        mFolderName.setOnEditorActionListener((v, actionId, event) ->
                actionId == EditorInfo.IME_ACTION_DONE && doneEditingFolderName(true));
        // Back gives the edit up: the typed text is replaced by the saved title.
        mFolderName.setOnBackKeyListener(() -> doneEditingFolderName(false));
        // The title row: the name, and the folder's menu button at its end.
        FrameLayout titleRow = new FrameLayout(context);
        titleRow.addView(mFolderName, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView menu = new TextView(context);
        menu.setText("\u22EE");
        menu.setTextColor(0xFFFFFFFF);
        menu.setTextSize(18);
        menu.setPadding(pad, 0, 0, 0);
        menu.setOnClickListener(this::showMenu);
        // Gravity.END puts the button over the end of the full-width name field inside the frame.
        titleRow.addView(menu, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new GridLayout(context);
        mContent.setColumnCount(3);
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Focus goes back to the folder when the rename ends, so that the next tap on the title starts another.
        setFocusableInTouchMode(true);
    }

    static Interpolator getOpenInterpolator(Folder folder) {
        return folder.mOpenInterpolator;
    }

    /** The rename has begun (StartEditingNameRunnable, once the hint is cleared). */
    static boolean setEditingName(Folder folder) {
        folder.mIsEditingName = true;
        return true;
    }

    private void startEditingFolderName() {
        // Posted, so the editing flag is set on a later pass of the message loop, after this focus
        // callback has returned.
        post(new StartEditingNameRunnable(this));
        mFolderName.selectAll();
        mFolderName.showKeyboard();
    }

    /** Ends the rename; when saved, a new name goes to the folder, its icon and the database, and an empty one keeps the old. */
    private boolean doneEditingFolderName(boolean save) {
        String title = mFolderName.getText().toString().trim();
        if (save && !title.isEmpty()) {
            mInfo.setTitle(title);
            mLauncher.getModelWriter().updateItemInDatabase(mInfo);
        }
        // The field is reset from mInfo in every case: to the new title after a save, or back to
        // the old one on cancel or an empty name.
        mFolderName.setText(mInfo.title);
        mIsEditingName = false;
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mFolderName.getWindowToken(), 0);
        return true;
    }

    public void bind(FolderInfo info, FolderIcon icon) {
        mInfo = info;
        mFolderIcon = icon;
        mFolderName.setText(info.title);
        // Old item views are dropped first, so binding again replaces the items rather than
        // appending to them.
        mContent.removeAllViews();
        // Every item cell takes the profile's cell width and folder cell height.
        int cell = mLauncher.mDeviceProfile.cellWidthPx;
        for (ShortcutInfo item : info.contents) {
            BubbleTextView v = (BubbleTextView) mLauncher.createShortcut(item);
            // The launcher itself is the click listener for every item.
            v.setOnClickListener(mLauncher);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = mLauncher.mDeviceProfile.folderCellHeightPx;
            mContent.addView(v, lp);
        }
    }

    /** The folder's menu: add apps to it (FolderActionListener), or pick the folder style (FolderClickHandler). */
    void showMenu(View anchor) {
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(VERTICAL);
        items.setBackgroundColor(0xFF424242);
        // A focusable popup takes the touches outside it and the back key, which dismiss it.
        PopupWindow popup = new PopupWindow(items, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // Both listeners are given the folder, the popup and action code 0.
        items.addView(menuItem(R.string.folder_menu_add_apps, new FolderActionListener(0, this, popup)));
        items.addView(menuItem(R.string.settings_title_ui_desktop_folder_style, new FolderClickHandler(0, this, popup)));
        popup.showAsDropDown(anchor);
    }

    private TextView menuItem(int title, OnClickListener listener) {
        TextView item = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setTextColor(0xFFFFFFFF);
        item.setText(title);
        item.setOnClickListener(listener);
        return item;
    }

    /** Grows the folder out of its icon on the drag layer. */
    public void animateOpen() {
        if (getParent() == null) {
            // Added only when not already attached, so reopening reuses the same view, centred in
            // the drag layer.
            mLauncher.getDragLayer().addView(this, new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // mIsOpen comes from AbstractFloatingView; it is set before the animation, so the folder
        // counts as open while it grows.
        mIsOpen = true;
        ValueAnimator va = LauncherAnimUtils.ofFloat(0f, 1f);
        va.addUpdateListener(new ScaleFadeUpdateListener(this));
        AnimatorSet set = LauncherAnimUtils.createAnimatorSet();
        set.play(va);
        set.setDuration(250);
        // Listeners run in the order added, so at the end the current-animator reference is
        // cleared before mState becomes open.
        set.addListener(new CurrentAnimatorListener(this, set));
        set.addListener(new StateOnEnd(() -> mState = STATE_OPEN));
        set.start();
    }

    @Override
    protected void handleClose(boolean animate) {
        // An unfinished rename is saved, not discarded, when the folder closes.
        if (mIsEditingName) {
            doneEditingFolderName(true);
        }
        ValueAnimator va = LauncherAnimUtils.ofFloat(1f, 0f);
        // The value runs from 1 down to 0, the reverse of the open animation.
        va.addUpdateListener(new ScaleFadeTranslateUpdateListener(this, 0f, 0f));
        // With animate false the duration is 0, and the removal and state change still go through
        // the end listener.
        va.setDuration(animate ? 200 : 0);
        va.addListener(new StateOnEnd(() -> {
            if (getParent() != null) {
                mLauncher.getDragLayer().removeView(this);
            }
            // mCurrentAnimator is left alone here, since the close animator never becomes the
            // current one.
            mState = STATE_SMALL;
        }));
        va.start();
    }

    /** Runs its action when an animation ends. (Folder's other listeners are classes of their own, such as CurrentAnimatorListener.) */
    static final class StateOnEnd extends android.animation.AnimatorListenerAdapter {
        private final Runnable mAction;

        StateOnEnd(Runnable action) {
            mAction = action;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAction.run();
        }
    }
}
