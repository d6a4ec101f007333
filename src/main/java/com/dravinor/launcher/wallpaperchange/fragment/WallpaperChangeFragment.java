/*
 * Drives the wallpaper-change panel: after onCreateView stores the inflated root in mParent,
 * onActivityCreated finds the sliding panel, inflates a button dialog into the result view and
 * routes each button click to onClick. Pressing next starts a spinning arrow, asks the hosting
 * Launcher to load and change the wallpaper, and arms a 20-second timer that cancels the load if
 * it is still pending. The static loadWallpaperFromJson picks a URL from a JSON array, loads it
 * with Glide and hands the bitmap to a WallpaperSetTask, reporting success or failure by
 * package-scoped broadcasts. The flags isAnimate and cancelDownload are shared between these
 * paths: clearing isAnimate after a load lets the spin wind down, and setting cancelDownload
 * discards the next loaded image.
 */
package com.dravinor.launcher.wallpaperchange.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import wallpaperchange.callbacks.WallpaperBackListener;
import wallpaperchange.callbacks.WallpaperRotationListener;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.WallpaperSetTask;
import com.dravinor.launcher.wallpaperchange.SlidingUpPanelLayout;
import com.dravinor.launcher.wallpaperchange.views.WallpaperAdResultPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.net.HttpTasks;
import app.net.NetUtils;
import app.net.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;

import app.wallpaper4.WallpaperCache;

/** The fragment to be shown when click to change wallpaper button. */
public final class WallpaperChangeFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener {

    public static final String TAG = WallpaperChangeFragment.class.getName();

    /**
     * Reads the full physical display size, system decorations included, and pairs twice the
     * shorter side with the longer side; for a 1080 x 2340 screen, max is 2340, min is 1080 and
     * max2 is 2160, giving the point (2160, 2340).
     */
    public static void getWallpaperSuggest(WindowManager windowManager) {
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        int max = Math.max(point.x, point.y);
        float min = (float) Math.min(point.x, point.y);
        int max2 = (int) Math.max(2.0f * min, min);
        new PointF((float) max2, (float) max);
    }

    /**
     * Expects a JSON array of URL strings in str; an empty string, an empty array or a parse error
     * leaves lastOne null and ends in the failure broadcast at the bottom instead of a load.
     */
    public static void loadWallpaperFromJson(final WallpaperChangeFragment wallpaperChangeFragment, final Context context, String str) {
        String lastOne = null;
        try {
            // lastOne is still null here, so only whether str is empty decides if the array is
            // parsed.
            if (lastOne == null && !TextUtils.isEmpty(str)) {
                String string = null;
                JSONArray jSONArray = new JSONArray(str);
                int length = jSONArray.length();
                // Pick the first url that differs from the last used one.
                for (int i = 0; i < length; i++) {
                    // If every entry equals LastWallpaperUri the loop ends without breaking and
                    // string keeps the last entry, so the same wallpaper is reused; for ["a", "b"]
                    // with LastWallpaperUri "a", index 0 is skipped and "b" is chosen and
                    // remembered.
                    string = (String) jSONArray.opt(i);
                    if (!string.equals(LastWallpaperUri)) {
                        LastWallpaperUri = string;
                        break;
                    }
                }
                lastOne = string;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (lastOne != null) {
            // Clears any cancellation left from an earlier request, so only a cancelAsyncTask call
            // made after this point can drop the result.
            wallpaperChangeFragment.cancelDownload = false;
            // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so preload fetches
            // the image at full resolution without binding it to a view; the result arrives only
            // through this listener.
            Glide.with(LauncherApplication.getContext()).load(lastOne).addListener(new RequestListener<Drawable>() {
                @Override
                public final boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                    // A failed load only broadcasts failure; unlike the success path, isAnimate
                    // stays true here.
                    LauncherApplication.getContext().sendBroadcast(new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION").setPackage("com.dravinor.launcher"));
                    return false;
                }

                @Override
                public final boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    WallpaperManager instance;
                    // A cancelled request consumes the flag and drops this image, so one cancel
                    // discards one result, and no broadcast is sent in that case.
                    if (wallpaperChangeFragment.cancelDownload) {
                        wallpaperChangeFragment.cancelDownload = false;
                    } else if (drawable instanceof BitmapDrawable) {
                        // Only a BitmapDrawable is applied; any other drawable type falls through
                        // with no wallpaper set and no broadcast.
                        wallpaperChangeFragment.mNewWallpaperBitmap = ((BitmapDrawable) drawable).getBitmap();
                        try {
                            WallpaperCache.sendWallpaperChangedBroadcast(LauncherApplication.getContext());
                            instance = WallpaperManager.getInstance(LauncherApplication.getContext());
                            WallpaperChangeFragment.getWallpaperSuggest((WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE));
                            // The bitmap is owned by the image cache; the fragment only keeps a
                            // reference, which recycleBitmap and onDestroy drop without recycling.
                            WallpaperSetTask wallpaperSetTask = new WallpaperSetTask(2, instance, wallpaperChangeFragment.mNewWallpaperBitmap);
                            TaskExecutor.execute(wallpaperSetTask);
                            LauncherApplication.getContext().sendBroadcast(new Intent("pie.launcher.pie.CHANGE_WALLPAPER_ACTION").setPackage("com.dravinor.launcher"));
                            // Clearing isAnimate lets the next repeat of the endless spin in
                            // onClick stop and settle the arrow, lets the next button work again
                            // and keeps the 20-second timer from cancelling.
                            wallpaperChangeFragment.isAnimate = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while handing off the bitmap becomes the same failure
                            // broadcast used for a failed load.
                            LauncherApplication.getContext().sendBroadcast(new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION").setPackage("com.dravinor.launcher"));
                        }
                    }
                    return false;
                }
            }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            // Reached when no URL could be chosen, so the failure is reported without any network
            // load.
            context.sendBroadcast(new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION").setPackage("com.dravinor.launcher"));
        }
    }

    /**
     * Sequence built on each next press, an accelerating first turn followed by the endless spin;
     * it is replaced on every press.
     */
    private AnimatorSet mAnimatorSet;

    public ImageView mChangeArrow;

    /**
     * Application context taken in onActivityCreated, used for resources and for starting the
     * store activity.
     */
    private Context mContext;

    /**
     * The main content view of the parent layout.
     */
    public ViewGroup mWallpaperMainView;
    /**
     * Button panel inflated from wallpaper_change_view and attached to the result view's top
     * layout; the four buttons are looked up inside it.
     */
    public ViewGroup mWallpaperDialog;
    public WallpaperAdResultPage mWallpaperResultView;
    public SlidingUpPanelLayout mSlidingUpPanelLayout;
    public FrameLayout WallpaperMainLayout;
    public FrameLayout sliding;

    /** Newly loaded wallpaper bitmap.*/
    Bitmap mNewWallpaperBitmap;
    /**
     * The ImageView of next button.
     */
    public ImageView mNextImage;

    /**
     * Root view inflated in onCreateView; every lookup in onActivityCreated goes through it, so it
     * must be set first, which the fragment lifecycle ensures.
     */
    public FrameLayout mParent;

    /**
     * Starts true, which makes onActivityCreated hide the sliding view and clear its background.
     */
    private boolean hideSlidingUpPanel = true;

    /**
     * Tracks whether the change arrow points up, so repeated expand or collapse callbacks rotate
     * it only once per change of state.
     */
    private boolean mArrowUp = true;

    /**
     * Whether the next button is animating.
     */
    boolean isAnimate = false;
    /**
     * Buttons on the wallpaper dialog.
     */
    public View mCancel;
    public View mSave;
    public View mNext;
    public View mMore;
    /**
     * Shared by all instances; remembers the last URL chosen by loadWallpaperFromJson so the next
     * choice skips it when the array offers another.
     */
    private static String LastWallpaperUri = null;

    /**
     * Wires views once the layout exists: panel callback and height first, then the dialog, then
     * click listeners that all lead to onClick.
     */
    @Override // android.app.Fragment
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        WallpaperManager.getInstance(getActivity());
        mContext = getActivity().getApplicationContext();
        mWallpaperResultView = mParent.findViewById(R.id.wallpaper_result_view);
        mSlidingUpPanelLayout = mParent.findViewById(R.id.sliding_layout);
        sliding = mParent.findViewById(R.id.sliding);
        WallpaperMainLayout = mParent.findViewById(R.id.save_share_view);
        mSlidingUpPanelLayout.setPanelSlideListener(this);
        // The collapsed panel height comes from the slide_panel_hide_height dimension.
        mSlidingUpPanelLayout.setPanelHeight(mContext.getResources().getDimensionPixelSize(R.dimen.slide_panel_hide_height));
        if (hideSlidingUpPanel) {
            mSlidingUpPanelLayout.setTouchEnabled();
            sliding.setVisibility(View.INVISIBLE);
            sliding.setBackgroundColor(0);
        }
        mChangeArrow = mParent.findViewById(R.id.sliding_change);
        // Inflated without a parent and attached by hand below; if the result view has no top
        // layout the dialog is never shown, yet its buttons are still looked up and wired.
        mWallpaperDialog = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wallpaper_change_view, null);
        ViewGroup mTopLayout = mWallpaperResultView.mTopLayout;
        if (mTopLayout != null) {
            mTopLayout.addView(mWallpaperDialog);
        }
        mWallpaperMainView = mParent.findViewById(R.id.main_content);
        mCancel = mWallpaperDialog.findViewById(R.id.sliding_cancel);
        mSave = mWallpaperDialog.findViewById(R.id.sliding_save);
        mNext = mWallpaperDialog.findViewById(R.id.sliding_next);
        mNextImage = mWallpaperDialog.findViewById(R.id.img_next);
        mMore = mWallpaperDialog.findViewById(R.id.sliding_more);
        // WallpaperMainLayout has no case in onClick, so it becomes clickable and its taps end
        // there without effect.
        WallpaperMainLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; cancel, save and more close the fragment through the Launcher, and
     * next starts a wallpaper change.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int id = v.getId();
        // The activity is read once and cast to Launcher, so this code assumes a Launcher host
        // whenever it is attached.
        final Activity activity = getActivity();
        switch (id) {
            case R.id.sliding_cancel:
                if (activity != null) {
                    ((Launcher) activity).hideWallpaperChangeFragment();
                }
                // After closing, cancel starts a fresh URL request off the UI thread; getActivity
                // is read again when the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        checkOrRequestWallpaperUrl(getActivity());
                    }
                }).start();
                break;

            // Save only closes the fragment, since the wallpaper was already applied when the
            // image loaded.
            case R.id.sliding_save:
                if (activity != null) {
                    ((Launcher) activity).hideWallpaperChangeFragment();
                }
                break;

            case R.id.sliding_more:
                if (activity != null) {
                    // Opens the store with the "THEME" argument before closing; with no activity
                    // nothing happens.
                    KKStoreTabHostActivity.startStoreActivity("THEME", mContext, -1);
                    ((Launcher) activity).hideWallpaperChangeFragment();
                    break;
                }
                break;
            case R.id.sliding_next:
                // isAnimate acts as a lock: while a change is in progress further presses are
                // ignored.
                if (activity != null && !isAnimate) {
                    mAnimatorSet = new AnimatorSet();
                    // The endless spin: each 300 ms cycle runs 0 to 360 and
                    // WallpaperRotationListener receives every value; a repeat count of -1 repeats
                    // it until changed.
                    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
                    valueAnimator.setDuration(300);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setRepeatCount(-1);
                    valueAnimator.addUpdateListener(new WallpaperRotationListener(this));
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override // android.animation.AnimatorListenerAdapter
                        public void onAnimationRepeat(Animator animator) {
                            super.onAnimationRepeat(animator);
                            // Checked once per cycle, so after a successful load the arrow keeps
                            // spinning for up to 300 ms before winding down.
                            if (!isAnimate) {
                                // Setting the repeat count to 0 during a repeat makes the current
                                // cycle the last one; 1 is ValueAnimator.RESTART.
                                valueAnimator.setRepeatCount(0);
                                valueAnimator.setRepeatMode(1);
                                // Turns the arrow from its current angle to a full turn over 520
                                // ms, so it comes to rest at 360 degrees instead of wherever the
                                // spin left it.
                                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mNextImage, "rotation",
                                        new float[]{mNextImage.getRotation(), 360.0f});
                                ofFloat.setDuration(520L);
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(ofFloat);
                                animatorSet.setInterpolator(new LinearInterpolator());
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override // android.animation.AnimatorListenerAdapter
                                    public void onAnimationStart(Animator animator) {
                                        super.onAnimationStart(animator);
                                    }

                                    @Override // android.animation.AnimatorListenerAdapter
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                    }
                                });
                                animatorSet.start();
                            }
                        }
                    });
                    // The first turn: 720 ms from 0 to 360 with acceleration, which the spin then
                    // continues at constant speed.
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mNextImage, "rotation", new float[]{0.0f, 360.0f});
                    ofFloat.setDuration(720L);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(ofFloat);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override // android.animation.AnimatorListenerAdapter
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            mNextImage.setRotation(-180.0f);
                        }

                        @Override // android.animation.AnimatorListenerAdapter
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                        }
                    });
                    // Runs the first turn and then the endless spin one after the other.
                    mAnimatorSet.playSequentially(animatorSet, valueAnimator);
                    // The wallpaper load is started from the set's start callback, so it begins
                    // together with the animation.
                    mAnimatorSet.addListener(new AnimatorListenerAdapter() {

                        @Override // android.animation.AnimatorListenerAdapter
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            ((Launcher) activity).startLoadAndChangeWallpaperByShowingFragment();
                        }

                    });
                    // Set before the set starts so the start callback, each repeat check and the
                    // timer all see a change in progress.
                    isAnimate = true;
                    // A new Timer thread per press; the task cancels its own timer so the thread
                    // ends after its single run.
                    final Timer timer = new Timer();
                    // Give up if the wallpaper has not changed after 20 seconds.
                    timer.schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            try {
                                timer.cancel();
                            } catch (Exception e) {
                            }
                            try {
                                cancel();
                            } catch (Exception e) {
                            }
                            // Runs on the timer thread; cancels only while the change is still
                            // marked in progress, the host is a Launcher and
                            // Launcher.hasChangedWallpaper is false, so a change that already
                            // succeeded is left alone.
                            if (isAnimate && getActivity() instanceof Launcher && !Launcher.hasChangedWallpaper) {
                                ((Launcher) getActivity()).cancelLoadAndChangeWallpaper();
                            }
                        }
                    }, 20000);

                    mAnimatorSet.start();
                    break;
                }
                break;
        }
    }

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated against the container for its layout params but not attached, since the
        // fragment system adds the returned view; the root is kept in mParent for
        // onActivityCreated.
        FrameLayout frameLayout = (FrameLayout) layoutInflater
                .inflate(R.layout.wallpaper_change_fragment, viewGroup, false);
        mParent = frameLayout;
        return frameLayout;
    }

    @Override // android.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.app.Fragment
    public final void onDestroy() {
        // The bitmap belongs to the image cache, so only the reference is dropped here.
        mNewWallpaperBitmap = null;
        super.onDestroy();
    }

    // Rotates the arrow between the given angles.
    private void rotateArrow(int start, int end) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mChangeArrow, "rotation", start, end);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A short 150 ms turn with easing at both ends.
        objectAnimator.setDuration(150);
        objectAnimator.start();
    }

    // For slidingup panel under main parent view.
    @Override // com.dravinor.launcher.wallpaperchange.SlidingUpPanelLayout.PanelSlideListener
    public final void onPanelCollapsed() {
        // Coming back from expanded, the arrow turns from 180 to 360, ending in the same
        // orientation it started from.
        if (!mArrowUp) {
            rotateArrow(180, 360);
            mArrowUp = true;
        }
    }

    @Override // com.dravinor.launcher.wallpaperchange.SlidingUpPanelLayout.PanelSlideListener
    public final void onPanelExpanded() {
        // Expanding turns the arrow from 0 to 180; a second expand while mArrowUp is false does
        // nothing.
        if (mArrowUp) {
            rotateArrow(0, 180);
            mArrowUp = false;
        }
    }


    public final void recycleBitmap() {
        // Drops only the fragment's reference; the bitmap itself is not recycled.
        mNewWallpaperBitmap = null;
    }

    /**
     * Set by cancelAsyncTask, read and reset in onResourceReady, and reset at the start of each
     * loadWallpaperFromJson load; a cancel made with no load pending is wiped by the next load.
     */
    boolean cancelDownload = false;

    /**
     * Marks the pending download as cancelled.
     */
    public final void cancelAsyncTask() {
        this.cancelDownload = true;
    }

    public final void checkOrRequestWallpaperUrl(final Context context) {
        // The listener gets this fragment and the context and receives the response of the fetch
        // below.
        final WallpaperBackListener wallpaperBackListener = new WallpaperBackListener(this,context);
        try {
            HttpTasks.fetch(NetUtils.serverUrl("https://wallpapers.example/wp/oneclick_wp.php"), null, wallpaperBackListener);
        } catch (Exception e) {
            // Only an exception thrown by the fetch call itself is reported here, as the same
            // failure broadcast used elsewhere.
            context.sendBroadcast(new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION").setPackage("com.dravinor.launcher"));
        }
    }
}
