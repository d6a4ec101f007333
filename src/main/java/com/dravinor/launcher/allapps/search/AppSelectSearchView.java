/*
 * A full-screen overlay for picking several apps from an alphabetical grid that has a search box
 * and a letter ruler. Its layout is inflated lazily on the first openSelectSearch. Until then,
 * setInsets only runs the base handling and hideSelectSearch returns false. Each open marks apps
 * that match the given shortcuts' components as selected, registers this view as the launcher's
 * multiSelect and fades the overlay in. Tapping an app toggles its selection. OK passes the
 * selection to the SearchComfit callback and then hides the overlay; cancel only hides it. Hiding
 * clears the selection, the callback and the registration, then fades the overlay out to GONE.
 */
package com.dravinor.launcher.allapps.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.ExtendedEditText;
import com.dravinor.launcher.InsettableFrameLayout;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.AllAppsGridAdapter;
import com.dravinor.launcher.allapps.AllAppsStore;
import com.dravinor.launcher.allapps.AlphabeticalAppsList;
import com.dravinor.launcher.allapps.MultiSelect;
import com.dravinor.launcher.databinding.AppSelectSearchLayoutBinding;
import com.dravinor.launcher.keyboard.FocusedItemDecorator;
import com.dravinor.launcher.util.ComponentKey;
import com.dravinor.launcher.util.ItemInfoMatcher;
import com.dravinor.launcher.views.RulerView;
import com.dravinor.launcher.views.RulerViewTextToast;

import helper.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppSelectSearchView extends InsettableFrameLayout implements View.OnClickListener, View.OnLongClickListener,
        AllAppsStore.OnUpdateListener, RulerView.OnRulerChangeListener, MultiSelect, View.OnTouchListener {

    Launcher launcher;
    AppSelectSearchLayoutBinding binding;
    AlphabeticalAppsList apps;
    AllAppsGridAdapter appsGridAdapter;
    /**
     * False until openSelectSearch inflates the binding; onMeasure, setInsets and hideSelectSearch
     * check it before touching the binding or the list.
     */
    private boolean inflate;
    RulerView rulerView;

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        DeviceProfile grid = launcher.mDeviceProfile;
        // Despite its name, this holds the vertical drawer column count, and that count is written
        // back into the profile on every measure.
        int availableWidthPx = grid.inv.verticalDrawerColumns;
        grid.allAppsNumCols = availableWidthPx;

        // The grid is rebuilt only when the layout exists and the column count has changed, so
        // repeated measure passes do not repeat the setup.
        if (inflate && mNumAppsPerRow != availableWidthPx) {
            mNumAppsPerRow = availableWidthPx;
            binding.appsListView.setNumAppsPerRow(grid, mNumAppsPerRow);
            appsGridAdapter.setNumAppsPerRow(mNumAppsPerRow);
            apps.setNumAppsPerRow(mNumAppsPerRow, mNumAppsPerRow);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts at 0, so the first measure after inflation applies the column count as long as it is
     * nonzero.
     */
    int mNumAppsPerRow;
    RulerViewTextToast rulerToastView;
    /*
     * @param insets paddings for left,top, right, bottom
     */
    @Override
    public final void setInsets(Rect insets) {
        super.setInsets(insets);
        // Before inflation there are no child views to pad; openSelectSearch applies the stored
        // insets again once it has inflated them.
        if (! inflate) {
            return;
        }
        // The top inset becomes top padding on the search area, and the bottom inset becomes the
        // bottom margin of the bottom bar.
        binding.searchLayoutContainer.setPadding(0, insets.top, 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.bottomLayout.getLayoutParams();
        lp.bottomMargin = insets.bottom;

        // center the search box
        View view = binding.searchContainerAllApps.searchContainerAllApps.findViewById(R.id.search_box_edit);
        if (view != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.CENTER;
            }
        }

        int padding = launcher.mDeviceProfile.allAppsRecycleViewPaddingLeftRight;
        // The left padding is half of the profile padding and the right is all of it; for example
        // 32 gives 16 on the left and 32 on the right.
        binding.appsListView.setPadding(padding / 2, binding.appsListView.getPaddingTop(), padding, binding.appsListView.getPaddingBottom());

        // Only in portrait with ruler touch animation on: the fast scroller is padded by 9% of the
        // screen height at top and bottom, for example 72dp each for an 800dp screen.
        if (RulerView.mTouchAnima && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenHeighdt = getResources().getConfiguration().screenHeightDp;
            binding.allAppsFastScroller.setPadding(0,
                    Utilities.pxFromDp(screenHeighdt * 0.09f, getResources().getDisplayMetrics()), 0,
                    Utilities.pxFromDp(screenHeighdt * 0.09f, getResources().getDisplayMetrics()));
        }
    }

    public AppSelectSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    /**
     * Receives the selected app infos when OK is tapped.
     */
    public interface SearchComfit {
        void onComfit(List<AppInfo> infos);
    }

    SearchComfit searchComfit;
    /**
     * The last letter the ruler scrolled to; a repeated letter does not request another layout.
     */
    String mLastLetter;

    /**
     * Each element of selectedApps is cast to ShortcutInfo, so any other element type throws
     * ClassCastException.
     */
    public final void openSelectSearch(ArrayList selectedApps, SearchComfit searchComfit) {
        if (! inflate) {
            // Everything in this block runs only on the first open: it inflates into this view and
            // wires the list, adapter, search box and ruler.
            binding = DataBindingUtil.inflate(LayoutInflater.from(launcher), R.layout.app_select_search_layout, this, true, null);
            AllAppsStore mApps = launcher.getAppsView().getAppsStore();
            // With this listener registered, store changes refresh the list through onAppsUpdated.
            mApps.addUpdateListener(this);
            apps = new AlphabeticalAppsList(launcher, mApps);
            rulerToastView = new RulerViewTextToast(launcher, launcher.getDragLayer());
            if (Utilities.IS_4D_LAUNCHER)
                rulerToastView.setAnimeType();
            if (Utilities.IS_ANIME_LAUNCHER) {
                rulerToastView.setBackgroundColor();
                rulerToastView.setTextColor();
                rulerToastView.setTextSize();
                Path path = new Path();
                // Corner radii of 50 on the top-left, top-right and bottom-left corners leave the
                // bottom-right corner square on a 100 by 100 shape.
                path.addRoundRect(0,0f,100f,100f, new float[]{50,50,50,50, 0f,0f,50,50}, Path.Direction.CCW);
                rulerToastView.setBackgroundPath(path);
            }
            appsGridAdapter = new AllAppsGridAdapter(launcher, apps, this, this);
            binding.appsListView.setApps(apps);
            binding.appsListView.setLayoutManager(appsGridAdapter.getLayoutManager());
            binding.appsListView.setAdapter(appsGridAdapter);
            binding.appsListView.setHasFixedSize(true);
            apps.setAdapter(appsGridAdapter);
            apps.setShouldShowVerticalWithSection(false);
            binding.appsListView.setItemAnimator(null);

            AppsSearchContainerLayout searchContainerAllApps = binding.searchContainerAllApps.searchContainerAllApps;
            ExtendedEditText editText = searchContainerAllApps.getInputView();
            // The search box and the recycler share the same app list, so search results and
            // selection stay in step.
            searchContainerAllApps.initialize(apps, binding.appsListView, null);
            searchContainerAllApps.setSelectSearchStyle();
            FocusedItemDecorator decor = new FocusedItemDecorator(binding.appsListView);
            binding.appsListView.addItemDecoration(decor);
            binding.appsListView.preMeasureViews(appsGridAdapter);
            binding.appsListView.setInputView(editText);
            rulerView = binding.allAppsFastScroller.findViewById(R.id.all_apps_ruler_bar);
            rulerView.setOnRulerChangeListener(this);
            rulerView.setAlpha(1f);
            binding.appsListView.setSpringAnimationHandler(appsGridAdapter.getSpringAnimationHandler());
            setOnClickListener(this);
            // onTouch consumes every touch on the overlay's own background.
            setOnTouchListener(this);
            binding.cancelTv.setOnClickListener(this);
            binding.okTv.setOnClickListener(this);

            // The content height is the available height minus 126dp, split into 6 rows per page;
            // for example 2000 px at 3x density leaves 1622 px.
            int totalContentHeight = launcher.mDeviceProfile.availableHeightPx -
                    Utilities.pxFromDp(126, getResources().getDisplayMetrics());
            int per = 6;
            appsGridAdapter.updateRowPerPage(per, totalContentHeight);

            inflate = true;

            // Insets that arrived before inflation are applied now.
            if (mInsets.top != 0) {
                setInsets(mInsets);
            }
        }

        // Only shortcuts that have an intent and a target component count, and the set merges
        // duplicate component-user pairs.
        HashSet<ComponentKey> keys = new HashSet<>();
        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) selectedApps) {
            if (info.intent != null && info.getTargetComponent() != null)
                keys.add(new ComponentKey(info.getTargetComponent(), info.user));
        }
        // While this list is still empty, matches are taken from the main all-apps view's apps;
        // otherwise they come from this list's own apps.
        if (CollectionUtils.isNullOrEmpty(apps.getApps())) {
            ArrayList<AppInfo> appInfos = new ArrayList<>(ItemInfoMatcher.ofComponentKeys(keys)
                    .filterAppInfos(launcher.getAppsView().mApps.getApps()));
            for (int i = 0; i < appInfos.size(); i++) {
                apps.addSelected(appInfos.get(i));
            }
        } else {
            ArrayList<AppInfo> appInfos = new ArrayList<>(ItemInfoMatcher.ofComponentKeys(keys)
                    .filterAppInfos(apps.getApps()));
            for (int i = 0; i < appInfos.size(); i++) {
                apps.addSelected(appInfos.get(i));
            }
        }

        // The list is rebuilt and redrawn so the preselected apps show as selected.
        apps.onAppsUpdated();
        appsGridAdapter.notifyDataSetChanged();
        launcher.multiSelect = this;
        bringToFront();
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        // The listener is cleared so an unfinished hide animation cannot set GONE after the
        // overlay reopens.
        animate().alpha(1f).setDuration(200).setListener(null).start();
        this.searchComfit = searchComfit;
    }

    public final boolean hideSelectSearch() {
        if (! inflate)
            return false;
        // Cleanup runs whenever the layout exists, even if the overlay is already hidden; in that
        // case the method returns false.
        launcher.multiSelect = null;
        apps.clearSelectedInfos();
        binding.appsListView.scrollToTop();
        searchComfit = null;
        if (getVisibility() == View.VISIBLE) {
            // The query is emptied so the next open starts with no search.
            binding.searchContainerAllApps.searchContainerAllApps.emptySearch();
            animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view becomes GONE only after the fade ends.
                    setVisibility(GONE);
                }
            }).start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void removeRulerChange() {

    }

    @Override
    public final void onRulerChange(String letter) {
        // An empty letter or "cancel_ruler" ends a ruler drag: the toast is cancelled at once, and
        // 200ms later the ruler and scroll bar are restored and the fast scroll is marked
        // complete.
        if (TextUtils.isEmpty(letter) || TextUtils.equals(letter, "cancel_ruler")) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rulerView != null) {
                        rulerView.setAlpha(1f);
                        binding.appsListView.setShowScrollBar();
                        binding.appsListView.onFastScrollCompleted();
                    }
                }
            }, 200);
            rulerToastView.cancel();
        } else {
            if (rulerView != null) {
                if (rulerView.getAlpha() == 0f) {
                    rulerView.setAlpha(1f);
                }
                // The letter toast appears at the ruler's screen position in every flavor except
                // anime and 3D.
                if (! Utilities.IS_ANIME_LAUNCHER && ! Utilities.IS_3D_LAUNCHER) {
                    int left = rulerView.getLocationXOnScreen();
                    int top = rulerView.getLocationYOnScreen();
                    rulerToastView.show(left, top, letter);
                }
            }

            binding.appsListView.setShowScrollBar();
            // The list always scrolls to the letter's section, but it requests a layout only when
            // the letter changes.
            binding.appsListView.scrollToPositionAtSectionName(letter);
            if (! TextUtils.equals(mLastLetter, letter)) {
                binding.appsListView.requestLayout();
                mLastLetter = letter;
            }
        }
    }

    @Override
    public final void onAppsUpdated() {
        // apps stays null until the first open, so store updates that arrive earlier are ignored.
        if (apps != null) {
            apps.onAppsUpdated();
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Long clicks are never consumed.
        return false;
    }

    @Override
    public final boolean isMultiSelectMode() {
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v == binding.cancelTv || v == binding.okTv) {
            // The selection is delivered before hideSelectSearch, because hiding clears both the
            // selection and the callback.
            if (v == binding.okTv) {
                if (searchComfit != null) {
                    searchComfit.onComfit(apps.getSelectedInfos());
                }
            }
            hideSelectSearch();
        } else {
            Object item = v.getTag();
            // Views tagged with an AppInfo toggle their selected state and mirror it into the
            // list's selection; other tags are ignored.
            if (item instanceof AppInfo) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    apps.addSelected((AppInfo) item);
                } else
                    apps.removeSelectedInfo((AppInfo) item);
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {


        // Returning true consumes every touch, so the views beneath the overlay do not react.
        return true;
    }
}
