/*
 * Shows a deprecated first-run guide step that chooses between a "standard" and an "unbounded"
 * option, with title and summary text picked by the launcher-variant flags. A click on a label,
 * card or checkbox stores the option string in mCheckedWhich, and updateUI redraws. The check
 * button's ripple completion sets the static isChange flag for "unbounded" and finishes with true,
 * while the skip text binds a favorite shortcut and finishes with false. makeViewInvisible
 * restores the brother DragLayer, turns off the first wallpaper-recommendation preference,
 * detaches the view synchronously and reports to mOnCompleteListener.
 */
package com.dravinor.launcher.welcomeguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.util.AppUtil;
import com.welrovan.theme.store.RippleView;

import java.lang.ref.WeakReference;

import prefs.PrefsHelper;

@Deprecated
public class ThemeShapeSelectView extends RelativeLayout implements Insettable, View.OnClickListener {

    private LinearLayout guideCommonBottom;
    private View brother;
    private TextView stardard_tv, unbounded_tv;
    private RippleView check;
    /**
     * Only the literals "standard" and "unbounded" are acted on; any other value leaves the UI
     * untouched and makes the check button return early.
     */
    String mCheckedWhich = "standard";
    private Context mContext;
    public OnCompleteListener mOnCompleteListener;
    private WeakReference<Launcher> mLauncher;
    /**
     * Static, so the flag is shared across instances and outlives this view; it is set to true
     * only when "unbounded" is confirmed and is not reset in this class.
     */
    public static boolean isChange = false;
    private TextView mSkipTheme;
    private RelativeLayout leftSelect, rightSelect;
    private CheckBox mCheckBox1, mCheckBox2;

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        TextView titleText = (TextView) findViewById(R.id.title);
        TextView descText = (TextView) findViewById(R.id.summary);
        stardard_tv = (TextView) findViewById(R.id.stardard_tv);
        unbounded_tv = (TextView) findViewById(R.id.unbounded_tv);
        guideCommonBottom = (LinearLayout) findViewById(R.id.guideCommonBottom);
        check = (RippleView) findViewById(R.id.check);
        mSkipTheme = (TextView) findViewById(R.id.skip_theme);

        leftSelect = (RelativeLayout) findViewById(R.id.left_select);
        rightSelect = (RelativeLayout) findViewById(R.id.right_select);
        mCheckBox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkbox2);

        // When neither variant flag is set, the title and summary keep whatever text the layout
        // supplies.
        if (Utilities.IS_PIE_LAUNCHER) {
            titleText.setText(R.string.desktop_setting_title);
            descText.setText(R.string.desktop_setting_desc);
        } else if (Utilities.IS_MI_LAUNCHER) {
            titleText.setText(R.string.desktop_setting_title_mi);
            descText.setText(R.string.desktop_setting_desc_mi);
        }
        stardard_tv.setOnClickListener(this);
        unbounded_tv.setOnClickListener(this);

        updateUI();

        leftSelect.setOnClickListener(this);
        rightSelect.setOnClickListener(this);
        mCheckBox1.setOnClickListener(this);
        mCheckBox2.setOnClickListener(this);

        check.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // true for "standard", false for "unbounded"; it decides only whether isChange is
                // set and is not passed on.
                boolean isArcRect;
                if (TextUtils.equals(mCheckedWhich, "standard")) {
                    isArcRect = true;
                } else if (TextUtils.equals(mCheckedWhich, "unbounded")) {
                    isArcRect = false;
                } else {
                    return;
                }
                if (!isArcRect) {
                    isChange = true;
                }
                makeViewInvisible(true);
            }
        });

        mSkipTheme.setOnClickListener(this);
    }

    public ThemeShapeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The selected side gets the bg1 background and the other side's background is cleared; the
     * unselected label and checkbox drop to half alpha, and the checked states always stay
     * opposite.
     */
    private void updateUI() {
        if (TextUtils.equals(mCheckedWhich, "standard")) {
            leftSelect.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg1));
            rightSelect.setBackground(null);
            stardard_tv.setAlpha(1.0f);
            unbounded_tv.setAlpha(0.5f);

            mCheckBox1.setChecked(true);
            mCheckBox1.setAlpha(1.0f);
            mCheckBox2.setChecked(false);
            mCheckBox2.setAlpha(0.5f);
        } else if (TextUtils.equals(mCheckedWhich, "unbounded")) {
            rightSelect.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg1));
            leftSelect.setBackground(null);
            stardard_tv.setAlpha(0.5f);
            unbounded_tv.setAlpha(1.0f);

            mCheckBox1.setChecked(false);
            mCheckBox1.setAlpha(0.5f);
            mCheckBox2.setChecked(true);
            mCheckBox2.setAlpha(1.0f);
        }
    }

    /**
     * Hidden as soon as it is registered; makeViewInvisible shows it again when the Launcher is
     * still alive.
     */
    public final void setBrother(DragLayer brother) {
        this.brother = brother;
        this.brother.setVisibility(GONE);
    }

    public final void setInsets(Rect insets) {

    }

    public interface OnCompleteListener {
        void onComplete(boolean complete);
    }

    public final void setLauncher(Launcher launcher) {
        this.mLauncher = new WeakReference(launcher);
    }

    /**
     * Adds the navigation bar height to the bottom bar's margin in place, only when a bar exists
     * and its height is nonzero.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources res = getResources();
        int barSize = Utilities.getNavBarHeight(res);
        if (Utilities.hasNavBar(res)) {
            if (barSize != 0 && this.guideCommonBottom != null) {
                MarginLayoutParams params = (MarginLayoutParams) this.guideCommonBottom.getLayoutParams();
                params.bottomMargin += barSize;
            }
        }
    }

    /**
     * Runs synchronously on the calling thread, not posted. The preference write happens on every
     * call, while removal and the callback need the view to still be attached. whichShape is
     * passed to the listener unchanged.
     */
    private void makeViewInvisible(final boolean whichShape) {
        // mLauncher is set only by setLauncher, so that call must come first.
        Launcher launcher = mLauncher.get();
        if (launcher != null) {
            brother.setVisibility(VISIBLE);
        }

        //绕过首次用户引导中的壁纸推荐
        PrefsHelper.getInstance(getContext()).putBoolean(PrefsHelper.getPrefsName(getContext()), "pref_first_recommend_wallpaper", false);

        // A detached view gets no callback, so a second call does nothing beyond the preference
        // write.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            setVisibility(GONE);
            parent.removeView(ThemeShapeSelectView.this);
            mOnCompleteListener.onComplete(whichShape);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stardard_tv:
            case R.id.left_select:
            case R.id.checkbox1:
                mCheckedWhich = "standard";
                updateUI();
                break;
            case R.id.unbounded_tv:
            case R.id.right_select:
            case R.id.checkbox2:
                mCheckedWhich = "unbounded";
                updateUI();
                break;
            // The favorite shortcut is bound only while the Launcher reference is live; the view
            // finishes with false either way.
            case R.id.skip_theme:
                final Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    AppUtil.bindFavoriteShortcut(launcher);
                }
                makeViewInvisible(false);
                break;
        }
    }
}
