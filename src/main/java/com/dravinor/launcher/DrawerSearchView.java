/*
 * Provides an abstract search overlay for the app drawer: a search bar inflated through data
 * binding, a results view supplied by a subclass, and animated reveal and collapse transitions.
 * setLauncher must run before the view is used, because it stores the launcher, applies colors,
 * attaches the results view and wires the listeners, and many methods read mLauncher. Typed text
 * passes through a TextWatcher into refreshQuery, which updates the clear and market icons and
 * hands the raw and normalized query to onSearch. The reveal and collapse paths share
 * currentAnimator, isAnimating and isCollapsing, so clicks are ignored while animating and a
 * collapse cancels a running reveal.
 */
package com.dravinor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Property;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.anim.BgColorEvaluator;
import com.dravinor.launcher.anim.RectRevealOutlineProvider;
import com.dravinor.launcher.databinding.DrawerSearchLayoutBinding;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.util.DisplayHelper;
import com.dravinor.launcher.views.RippleScrollView;

import java.text.Collator;
import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class DrawerSearchView extends LinearLayout implements View.OnClickListener, Insettable {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Palette built by createColors; applyColors uses index 0 for the search text, 1 to tint both
     * icons and 2 for the hint text.
     */
    public int[] mColors;
    protected Launcher mLauncher;
    /**
     * Set by setLauncher from createResultsView and added to contentLayout.
     */
    protected ViewGroup resultsView;
    protected DrawerSearchLayoutBinding searchBinding;

    /**
     * Stays true until the window first becomes visible, when the keyboard is shown once and the
     * flag is cleared.
     */
    private boolean pendingSoftInputShow = true;
    /**
     * The latest reveal or collapse set, kept so animateCollapse and cancelAnimationsAndHide can
     * cancel it.
     */
    private AnimatorSet currentAnimator = null;
    /**
     * Written by animateReveal as the distance that moves the panel to the tapped y position;
     * animateCollapse reuses it when the apps view is not visible.
     */
    private int searchBarOffsetY = 0;
    /**
     * Last text passed to onSearch. Null means no query has been handled yet, and applyColors only
     * re-runs the query when it is not null.
     */
    protected String declared = null;
    /**
     * Set when a collapse starts and cleared only by the next reveal. While it is set, further
     * collapse calls do nothing and cancelAnimationsAndHide lets the collapse finish.
     */
    private boolean isCollapsing = false;
    /**
     * Package-private; while it is true, onClick ignores every click.
     */
    boolean isAnimating = false;

    public DrawerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Collator.getInstance();
        // Makes getChildDrawingOrder take effect, and that method reverses the default order.
        setChildrenDrawingOrderEnabled(true);
        searchBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.drawer_search_layout, this, true, null);
        searchBinding.searchbar.requestFocus();
        // Clicks on the overlay itself, outside its children, reach onClick's view == this branch,
        // which closes the search.
        setOnClickListener(this);
        setClipToPadding(false);
    }

    /**
     * Called once per setLauncher call; the returned view is added to contentLayout.
     */
    public abstract RippleScrollView createResultsView();

    /**
     * Rebuilds the palette and tints the rounded background with the drawer color using MULTIPLY.
     * If a query was already handled, it forces onSearch to run again for the current text.
     */
    public void applyColors() {
        mColors = createColors();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_corner);
        int bgColor = getDrawerBackgroundColor();
        drawable.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        searchBinding.linearlayout.setBackground(drawable);

        searchBinding.searchbar.setTextColor(mColors[0]);
        searchBinding.searchbar.setHintTextColor(mColors[2]);
        int icColor = mColors[1];
        searchBinding.searchbarIconClear.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        searchBinding.searchbarIcon.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        if (declared != null) {
            refreshQuery(true);
        }
    }

    /**
     * Does nothing unless the view is attached. cx is used directly as the mask centre, and cy is
     * a window y coordinate the search bar should start from. It plays three animators together:
     * panel alpha and slide, background dim, and outline reveal.
     */
    public static void animateReveal(final DrawerSearchView searchView, int cx, int cy) {
        if (searchView.isAttachedToWindow()) {
            searchView.isCollapsing = false;
            searchView.isAnimating = true;
            // The cursor stays hidden during the reveal and comes back with focus in
            // onAnimationEnd.
            searchView.searchBinding.searchbar.setCursorVisible(false);
            int top = searchView.searchBinding.searchbarLayout.getTop();
            int centerY = top + searchView.searchBinding.searchbarLayout.getMeasuredHeight() / 2;
            Rect bound = new Rect();
            // The mask rectangle comes from the measured size, so the panel must have been
            // measured before this call.
            bound.set(0, 0, searchView.searchBinding.linearlayout.getMeasuredWidth(), searchView.searchBinding.linearlayout.getMeasuredHeight());
            RectRevealOutlineProvider mask = new RectRevealOutlineProvider(cx, centerY, DisplayHelper.get().spFromDp(48), bound);
            ValueAnimator va = mask.createRevealAnimator(searchView.searchBinding.linearlayout, false);
            mask.setProgress(0);
            // Animate the reveal
            va.setInterpolator(RectRevealOutlineProvider.interpolator);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // The hardware layer is used only for the duration of the reveal and is
                    // dropped at the end.
                    searchView.searchBinding.linearlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    searchView.searchBinding.linearlayout.setVisibility(View.VISIBLE);
                    searchView.searchBinding.contentScrollviewParent.setVisibility(View.VISIBLE);
                    searchView.searchBinding.searchbarBackground.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchView.searchBinding.linearlayout.setLayerType(View.LAYER_TYPE_NONE, null);
                    searchView.isAnimating = false;
                    searchView.searchBinding.searchbar.setCursorVisible(true);
                    searchView.searchBinding.searchbar.requestFocus();
                }
            });
            // This 350 ms is overridden, because the set's setDuration(400) applies to every child
            // animation.
            va.setDuration(350);
            float alpha = 1f;
            float startTranslateY = 0f;
            float startAlpha = 0.5f;

            searchView.searchBinding.linearlayout.setAlpha(startAlpha);
            int[] corLocOnScreen = new int[2];
            searchView.searchBinding.linearlayout.getLocationInWindow(corLocOnScreen);
            // Offset that puts the search bar at the given y position in the window
            searchView.searchBarOffsetY = (int) (cy - corLocOnScreen[1] - (searchView.searchBinding.searchbar.getHeight() / 2f));
            startTranslateY = searchView.searchBarOffsetY;
            searchView.searchBinding.linearlayout.setTranslationY(startTranslateY);
            searchView.searchBinding.linearlayout.setAlpha(alpha);

            // Percent runs from 0 to 1. With endVal 1 the alpha formula reduces to percent, so
            // alpha rises from 0 to 1. Translation falls from the offset to 0; with an offset of
            // 550 it is 275 at the halfway point.
            ValueAnimator animContainer = ValueAnimator.ofFloat(0, 1f);
            animContainer.addUpdateListener(animation -> {
                float percent = (float) animation.getAnimatedValue();
                float startVal = 0.5f;
                float endVal = 1f;
                float calculateVl = (percent - startVal) * endVal + startVal;
                searchView.searchBinding.linearlayout.setAlpha(calculateVl);
                float offsetRevealY = (1f - percent) * searchView.searchBarOffsetY;
                searchView.searchBinding.linearlayout.setTranslationY(offsetRevealY);
            });
            animContainer.setInterpolator(RectRevealOutlineProvider.interpolator);

            // The dim starts from the current background color when that is a ColorDrawable, and
            // from 0 otherwise.
            int colorFrom = 0;
            if (searchView.getBackground() != null && searchView.getBackground() instanceof ColorDrawable) {
                colorFrom = ((ColorDrawable) searchView.getBackground()).getColor();
            }
            int colorTo = 0x8C080808;
            // Animate the dim view
            ObjectAnimator bgAnim = ObjectAnimator.ofInt(searchView, "backgroundColor", colorFrom, colorTo);
            // ObjectAnimator drives setBackgroundColor on this view through the "backgroundColor"
            // property name, from colorFrom to the fixed dim color.
            ObjectAnimator bgColorAnimator = ObjectAnimator.ofInt(searchView, "backgroundColor", colorFrom, colorTo);
            bgColorAnimator.setEvaluator(BgColorEvaluator.with());
            bgColorAnimator.setInterpolator(RectRevealOutlineProvider.interpolator);
            bgColorAnimator.setDuration(350);
            searchView.searchBinding.searchbarBackground.setAlpha(alpha);
            bgColorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    searchView.isAnimating = true;
                    searchView.searchBinding.searchbarBackground.setVisibility(View.VISIBLE);
                    searchView.searchBinding.contentScrollviewParent.setVisibility(View.VISIBLE);
                }
            });
            searchView.currentAnimator = new AnimatorSet();
            searchView.currentAnimator.playTogether(animContainer, bgColorAnimator, va);
            // Applies to all three children, so the whole reveal lasts 400 ms.
            searchView.currentAnimator.setDuration(400);
            searchView.currentAnimator.start();
        }
    }

    /**
     * Does nothing while a collapse is already running. Otherwise it cancels a running reveal and
     * plays a shrinking outline, a container animation and a background animator together. When
     * the outline animator ends, the panel is hidden and the launcher is asked to remove the
     * search view. The set has no duration of its own, so each child keeps its own duration.
     */
    @SuppressLint("NewApi")
    public final void animateCollapse() {
        // Read before any cancel, so it holds the offset from the last reveal.
        int oldOffset = searchBarOffsetY;
        int leftMargin = ((MarginLayoutParams) searchBinding.searchbarBackground.getLayoutParams()).leftMargin;
        if (!isCollapsing) {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            // Set after the cancel, because cancelling an AnimatorSet also runs its end listeners,
            // and the reveal's end listener clears isAnimating.
            isAnimating = true;
            isCollapsing = true;
            searchBinding.searchbar.setCursorVisible(false);
            int cx = searchBinding.linearlayout.getMeasuredWidth() / 2;
            // Example: with the apps view visible and a panel 1200 px tall, the panel starts 600
            // px up. Otherwise it starts at the last reveal offset.
            int cy = (mLauncher.isAppsViewVisible() ? -(searchBinding.linearlayout.getMeasuredHeight() / 2) : oldOffset);

            Rect bound = new Rect();
            final int radius = DisplayHelper.get().spFromDp(8);
            // The rectangle's top is inset by the DisplayHelper value derived from 8, so it begins
            // below the panel's top edge.
            bound.set(0, radius, searchBinding.linearlayout.getMeasuredWidth(), searchBinding.linearlayout.getMeasuredHeight());
            // The mask is centred horizontally, and vertically at one third of the rectangle
            // height; a height of 900 gives 300.
            int calculateCy = (int) (bound.height() / 3.0f);

            RectRevealOutlineProvider mask = new RectRevealOutlineProvider(cx, calculateCy, DisplayHelper.get().spFromDp(48), bound);
            ValueAnimator va = mask.createRevealAnimator(searchBinding.linearlayout, true);
            mask.setProgress(1);
            // Animate the reveal
            va.setInterpolator(RectRevealOutlineProvider.interpolator);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    searchBinding.linearlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    searchBinding.linearlayout.setVisibility(View.VISIBLE);
                    searchBinding.contentScrollviewParent.setVisibility(View.VISIBLE);
                    searchBinding.searchbarBackground.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchBinding.linearlayout.setVisibility(View.INVISIBLE);
                    searchBinding.linearlayout.setLayerType(View.LAYER_TYPE_NONE, null);
                    isAnimating = false;
                    // This runs after the panel has been made invisible and its layer dropped.
                    mLauncher.removeSearchView(false);
                }
            });
            va.setDuration(350);
            // Replaces the interpolator set two lines above, so this one is used.
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            float startAlpha = 1f;

            searchBinding.linearlayout.setAlpha(startAlpha);
            // The panel jumps to cy at once; ConfettiBounds is given the same cy for the container
            // animation.
            searchBinding.linearlayout.setTranslationY(cy);

            ValueAnimator animContainer = ValueAnimator.ofFloat(0, 1f);
            animContainer.addUpdateListener(new ConfettiBounds(this, cy));
            animContainer.setInterpolator(RectRevealOutlineProvider.interpolator);

            int[] colorValues = new int[2];
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                colorValues[0] = ((ColorDrawable) getBackground()).getColor();
            } else {
                colorValues[0] = 0x8C080808;
            }
            colorValues[0] = 0;
            Property<Drawable, Integer> property = LauncherAnimUtils.DRAWABLE_ALPHA;
            // Animate the dim view
            ObjectAnimator bgColorAnimator = new ObjectAnimator();
            bgColorAnimator.setTarget(this);
            bgColorAnimator.setPropertyName("backgroundColor");
            bgColorAnimator.setIntValues(colorValues);
            bgColorAnimator.addListener(LauncherAnimUtils.sEndAnimListener);
            new FirstFrameAnimatorHelper(bgColorAnimator, this);
            bgColorAnimator.setEvaluator(BgColorEvaluator.with());
            bgColorAnimator.setInterpolator(RectRevealOutlineProvider.interpolator);
            bgColorAnimator.setDuration(350);
            bgColorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    searchBinding.contentScrollviewParent.setVisibility(View.VISIBLE);
                    searchBinding.searchbarBackground.setVisibility(View.VISIBLE);
                }
            });
            // Kept so cancelAnimationsAndHide can see it; isCollapsing stops that method from
            // cancelling it.
            currentAnimator = new AnimatorSet();
            currentAnimator.playTogether(animContainer, bgColorAnimator, va);
            currentAnimator.start();
        }
    }

    /**
     * The first time the window becomes visible, the keyboard is toggled with SHOW_IMPLICIT. The
     * flag is then cleared so later visibility changes do not toggle it again, since toggling a
     * shown keyboard would hide it.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (pendingSoftInputShow && visibility == VISIBLE) {
            ((InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            pendingSoftInputShow = false;
        }
    }

    /**
     * Cancels a running reveal but lets a running collapse finish, so its end listener still
     * removes the view. It then hides the keyboard in both cases.
     */
    public final void cancelAnimationsAndHide() {
        if (!isCollapsing && currentAnimator != null) {
            currentAnimator.cancel();
        }
        hideSoftInput();
    }

    /**
     * Hides the content and makes the panel transparent, then posts RevealRunnable so the reveal
     * runs on a later message. getHandler returns null when the view is not attached, so this must
     * be called after attachment.
     */
    public final void postEnterAnimation(final int cy) {
        isAnimating = true;
        searchBinding.searchbar.requestFocus();
        searchBinding.contentScrollviewParent.setVisibility(View.INVISIBLE);
        searchBinding.searchbarBackground.setAlpha(0f);
        searchBinding.linearlayout.setAlpha(0);
        getHandler().post(new RevealRunnable(this, cy));
    }

    /**
     * Acts only on ACTION_DOWN events that no child consumed. Printable non-whitespace keys are
     * sent to the search bar, so typing starts a query even without focus. For example, 'a' has
     * unicode 97 and is forwarded, while a space or an arrow key (unicode 0) falls through to
     * preDispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean preDispatch = super.dispatchKeyEvent(event);
        if (!preDispatch && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // With an empty field, left Ctrl closes the search view; otherwise it replaces the
            // field's text. Both cases consume the event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) {
                if (searchBinding.searchbar.length() != 0) {
                    searchBinding.searchbar.setText("aosp");
                } else {
                    mLauncher.removeSearchView(true);
                }
                return true;
            } else {
                int uniChar = event.getUnicodeChar();
                // Forward printable keys to the search field
                if ((uniChar > 0 && !Character.isWhitespace(uniChar) ? 1 : null) != null) {
                    searchBinding.searchbar.requestFocus();
                    searchBinding.searchbar.onKeyDown(event.getKeyCode(), event);
                    return true;
                }
            }
        }
        return preDispatch;
    }

    /**
     * Ignored while animating. The overlay background and the search icon both hide the keyboard
     * and close the search. Clear empties the field, which triggers refreshQuery through the
     * TextWatcher, and then refocuses it.
     */
    @Override
    public final void onClick(View view) {
        if (!isAnimating) {
            Launcher launcher = mLauncher;
            if (view == this) {
                hideSoftInput();
                launcher.removeSearchView(true);
            } else {
                switch (view.getId()) {
                    case R.id.searchbar_icon:
                        hideSoftInput();
                        launcher.removeSearchView(true);
                        break;
                    case R.id.searchbar_icon_clear:
                        searchBinding.searchbar.setText("");
                        searchBinding.searchbar.requestFocus();
                        break;
                    case R.id.searchbar_icon_market:
                        String query = searchBinding.searchbar.getText().toString();
                        Intent launchMarket = new Intent(Intent.ACTION_MAIN)
                                .addCategory(Intent.CATEGORY_APP_MARKET);
                        if (!TextUtils.isEmpty(query)) {
                            query = "market://search?c=apps&q=" + Uri.encode(query);
                            launchMarket = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(query));
                        }
                        launchMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            launcher.startActivitySafely(view, launchMarket, null);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Hook for subclasses, empty here. formatQuery is the text lower-cased in the default locale
     * with all whitespace removed, so "Google Maps" becomes "googlemaps".
     */
    public void onSearch(String query, String formatQuery) {
    }

    /** Empties the search field; the next query is handled as new. */
    public void reset() {
        declared = null;
        searchBinding.searchbar.setText("");
    }

    /**
     * Skips the update when the text equals the last handled query, unless forced. The clear icon
     * shows only when there is text, and the market icon only when the field is empty. declared is
     * updated before onSearch runs.
     */
    public final void refreshQuery(boolean forceRefresh) {
        Editable text = searchBinding.searchbar.getText();
        if (forceRefresh || !TextUtils.equals(text, declared)) {
            searchBinding.searchbarIconClear.setVisibility(
                    TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            searchBinding.searchbarIconMarket.setVisibility(
                    TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
            declared = text.toString();
            onSearch(declared, declared.toLowerCase(Locale.getDefault()).replaceAll("\\s", ""));
        }
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int index) {
        // Reverses the draw order; with 3 children, index 0 draws child 2, so the first child in
        // the layout is drawn last, on top.
        return childCount - index - 1;
    }

    public final void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * The "Black" drawer style uses the grey900 resource through the deprecated
     * Resources.getColor, which the class-level suppression covers. Any other value gives a fixed
     * light color.
     */
    public final int getDrawerBackgroundColor() {
        return "Black".equals(SettingData.getDrawerBgColorStyle(mLauncher))
                ? mLauncher.getResources().getColor(R.color.material_grey900)
                : 0xFFF8F8F8;
    }

    /**
     * Order matters because applyColors reads indexes 0 to 2. It is public and not final, so a
     * subclass can return its own palette of the same shape.
     */
    public int[] createColors() {
        Context context = getContext();
        return new int[]{
                ContextCompat.getColor(context, R.color.quantum_panel_text_color),
                ContextCompat.getColor(context, R.color.all_apps_tab_text),
                ContextCompat.getColor(context, R.color.all_apps_label_text),
                ContextCompat.getColor(context, R.color.quantum_panel_hint_text_color),
                ContextCompat.getColor(context, R.color.all_apps_tab_text)
        };
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // A touch-down below the top of the results area hides the keyboard, but the method still
        // defers to super, so the event keeps going to the children.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getY() > searchBinding.contentScrollviewParent.getTop()) {
            hideSoftInput();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Calling super keeps click handling, so background taps still reach onClick. Returning
        // true stops touches from falling through to views behind the overlay.
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void setInsets(Rect insets) {
        // Insets become padding; with clipToPadding off, children can still draw into that
        // padding.
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * mLauncher must be set before applyColors, because getDrawerBackgroundColor reads it. Each
     * call adds another results view and another TextWatcher. The final forced refreshQuery runs
     * the first onSearch and sets the icons' visibility.
     */
    public void setLauncher(Launcher mLauncher) {
        this.mLauncher = mLauncher;
        applyColors();
        resultsView = createResultsView();
        searchBinding.contentLayout.addView(resultsView);
        searchBinding.searchbarBackground.setOnClickListener(new DialogCancelListener(this));
        searchBinding.searchbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                refreshQuery(false);
            }
        });
        searchBinding.searchbarIcon.setOnClickListener(this);
        searchBinding.searchbarIconMarket.setOnClickListener(this);
        searchBinding.searchbarIconClear.setOnClickListener(this);
        refreshQuery(true);
    }
}
