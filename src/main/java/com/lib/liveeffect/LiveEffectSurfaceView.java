/*
 * Renders a list of theme effect holders onto a translucent SurfaceView from a dedicated render
 * thread. setEffects wraps each EffectItem in a ThemeEffectHolder keyed by its type, then shows
 * the view and wakes the thread, or hides the view when no holder results. The thread waits on
 * frameLock until drawRequested is set, then calls drawFrame repeatedly, which clears the canvas,
 * draws every holder and sleeps to keep about 25 ms per frame. Touches, screen state and page
 * changes are forwarded to all holders, and the surface callbacks create, size and stop
 * everything.
 */
package com.lib.liveeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.dravinor.launcher.Launcher;

import java.util.ArrayList;

import animation.GifAnimationConfig;
import app.breath.BreathLightConfig;
import app.breath.BreathLightDrawable;
import app.breath.GradientConfig;
import app.breath.MarqueeDrawable;
import app.effect.AnimalTheme;
import app.effect.EffectItem;
import app.effect.FootprintTheme;
import app.effect.LoveSignalTheme;
import app.effect.NeonLightEffect;
import app.effect.ThemeEffectHolder;
import app.effect.ThemeRegistry;
import app.clock.EffectKindFive;
import app.points.EffectPoints;
import app.pendulum.PendulumConfig;
import animation2.EffectKindSix;
import app.wobble.WobbleConfig;

public class LiveEffectSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Used only to give each render thread a distinct name; shared by all instances and
     * incremented after each start.
     */
    private static int sSurfaceCount = 1;

    private final SurfaceHolder holder;

    /**
     * Canvas locked by drawFrame; reset to null after posting so the finally block knows whether
     * it still needs unlocking.
     */
    private Canvas canvas;
    private Context context;
    private RenderThread renderThread;
    /**
     * Set by resumeEffects and cleared by pauseEffects under frameLock; the render thread idles
     * while it is false.
     */
    private boolean drawRequested;
    /**
     * Monitor guarding drawRequested and the stop flag; all waits and wake-ups of the render
     * thread go through it.
     */
    private final Object frameLock = new Object();
    /**
     * True between surfaceCreated and surfaceDestroyed; the render loop exits as soon as it is
     * false.
     */
    private boolean surfaceReady;
    private ArrayList<ThemeEffectHolder> effects;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Mirrors whether the holder list is non-empty; drawFrame skips locking the canvas when it is
     * false.
     */
    private boolean hasEffects;

    /**
     * Target frame time in milliseconds; drawFrame sleeps the remainder, so a 10 ms frame is
     * followed by a 15 ms sleep.
     */
    private int frameIntervalMs = 25; // 40 FPS

    private int[] screenLocation = new int[2];

    /**
     * Set via setIconLocationListener; drawFrame casts it to Launcher, so it must be one.
     */
    private IconLocationListener iconLocationListener;

    public interface IconLocationListener {

    }

    public LiveEffectSurfaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEffectSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);

        // Sits below the window but above other surfaces, with a translucent format so the cleared
        // canvas lets content behind show through.
        setZOrderOnTop(false);
        setZOrderMediaOverlay(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (effects != null) {
            for (ThemeEffectHolder holder : effects) {
                holder.initialize(i1, i2);
            }
        }

        surfaceWidth = i1;
        surfaceHeight = i2;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (effects != null) {
            for (ThemeEffectHolder item : effects) {
                item.create();
            }
        }

        surfaceReady = true;
        renderThread = new RenderThread();
        renderThread.setName("surface_thread " + sSurfaceCount);
        renderThread.start();
        sSurfaceCount++;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if (renderThread != null) {
            synchronized (frameLock) {
                renderThread.stopRequested = true;
                frameLock.notifyAll();
            }
        }
    }

    /**
     * Destroys all holders and drops the context and listener references, so the view is not to be
     * given new effects afterwards.
     */
    public void release() {
        clearEffects();
        context = null;
        iconLocationListener = null;
    }

    /**
     * Scans holders in list order and returns the first non-null effect points, or null when none
     * has any or no list exists.
     */
    public EffectPoints getFirstAlternateInfo() {
        if (effects != null) {
            EffectPoints points;
            for (ThemeEffectHolder effect : effects) {
                points = effect.getEffectPoints();
                if (points != null) {
                    return points;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan for the breath light drawable; the setting screens use it to push
     * colors, width and length.
     */
    public BreathLightDrawable getFirstBitmapInfo() {
        if (effects != null) {
            BreathLightDrawable drawable;
            for (ThemeEffectHolder effect : effects) {
                drawable = effect.getBreathLight();
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan for the marquee drawable.
     */
    public MarqueeDrawable getFirstPathInfo() {
        if (effects != null) {
            MarqueeDrawable marquee;
            for (ThemeEffectHolder effect : effects) {
                marquee = effect.getMarquee();
                if (marquee != null) {
                    return marquee;
                }
            }
        }
        return null;
    }

    /**
     * Each holder gets the raw coordinates plus this view's on-screen position, which is refreshed
     * on every call.
     */
    public void onTouchDown(float x, float y) {
        if (effects != null) {
            getLocationOnScreen(screenLocation);

            for (ThemeEffectHolder effect : effects) {
                effect.onTouchDown(x, y, screenLocation);
            }
        }
    }

    public void onEffectTouch(MotionEvent event) {
        if (effects != null) {
            getLocationOnScreen(screenLocation);

            for (ThemeEffectHolder effect : effects) {
                effect.onTouch(event, screenLocation);
            }
        }
    }

    /**
     * Forwards the page count, current page and last page to each holder's setSize; no color is
     * involved.
     */
    public void onColorChanged(int pageCount, int page, int lastPage) {
        if (effects != null) {
            for (ThemeEffectHolder effect : effects) {
                effect.setSize(pageCount, page, lastPage);
            }
        }
    }

    /**
     * Stops every holder, then clears drawRequested under frameLock so the render thread blocks in
     * its wait loop after the current frame.
     */
    public void pauseEffects() {
        if (effects != null) {
            for (ThemeEffectHolder effect : effects) {
                effect.stop();
            }
        }

        synchronized (frameLock) {
            drawRequested = false;
        }
    }

    /**
     * Starts every holder, and wakes the render thread only when there is something to draw and it
     * was idle.
     */
    public void resumeEffects() {
        if (effects != null) {
            for (ThemeEffectHolder effect : effects) {
                effect.start();
            }
        }

        if (!drawRequested && hasEffects) {
            synchronized (frameLock) {
                drawRequested = true;
                frameLock.notifyAll();
            }
        }
    }

    /**
     * A null item yields a null list, which setEffects turns into an empty one, hiding the view.
     */
    public void setEffect(EffectItem item) {
        ArrayList<EffectItem> effects = null;
        if (item != null) {
            effects = new ArrayList<>();
            effects.add(item);
        }
        setEffects(effects);
    }

    public void setEffects(ArrayList<EffectItem> list) {
        // hasEffects is cleared first so drawFrame stops drawing while the list is replaced.
        hasEffects = false;

        // Pausing needs a live surface; before surfaceCreated there is no render thread to pause.
        if (surfaceReady) {
            pauseEffects();
        }

        clearEffects();

        effects = new ArrayList<>();
        String effectName;
        EffectItem item;
        ArrayList<EffectItem> themes;

        if (list != null) {
            for (EffectItem info : list) {
                ThemeEffectHolder holder = null;
                item = info;
                // Family markers are resolved to the concrete theme named in default preferences,
                // falling back to the listed default name; if the lookup yields null, none of the
                // type checks below match and no holder is added.
                if (item instanceof AnimalTheme) {
                    themes = ThemeRegistry.getBirdThemes();
                    effectName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "pref_animals_live_effect_name", "firefly");
                    item = ThemeRegistry.findThemeByNameIn(effectName, themes);
                } else if (item instanceof NeonLightEffect) {
                    themes = ThemeRegistry.getLampThemes();
                    effectName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "pref_neon_light_live_effect_name", "lamb1");
                    item = ThemeRegistry.findThemeByNameIn(effectName, themes);
                } else if (item instanceof FootprintTheme) {
                    themes = ThemeRegistry.getFootprintThemes();
                    effectName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "pref_footprint_live_effect_name", "footprint_default");
                    item = ThemeRegistry.findThemeByNameIn(effectName, themes);
                }

                // the second argument selects the kind of effect the holder renders
                if (item instanceof GradientConfig) {
                    holder = new ThemeEffectHolder(context, 2, item);
                } else if (item instanceof BreathLightConfig) {
                    holder = new ThemeEffectHolder(context, 3, item);
                } else if (item instanceof WobbleConfig) {
                    holder = new ThemeEffectHolder(context, 4, item);
                } else if (item instanceof EffectKindFive) {
                    holder = new ThemeEffectHolder(context, 5, item);
                } else if (item instanceof EffectKindSix) {
                    holder = new ThemeEffectHolder(context, 6, item);
                } else if (item instanceof PendulumConfig) {
                    holder = new ThemeEffectHolder(context, 7, item);
                } else if (item instanceof GifAnimationConfig) {
                    holder = new ThemeEffectHolder(context, 8, item);
                } else if (item instanceof LoveSignalTheme) {
                    holder = new ThemeEffectHolder(context, 9, item);
                }

                // Items matching none of the types above leave holder null and are skipped.
                if (holder != null) {
                    effects.add(holder);
                }
            }
        }
        // A null or empty input, or one whose items all went unmatched, hides the view and leaves
        // the render thread idle.
        hasEffects = effects.size() > 0;

        if (hasEffects) {
            setVisibility(View.VISIBLE);
            resumeEffects();
        } else {
            setVisibility(View.GONE);
        }
    }

    public void startEffects() {
        if (effects != null) {
            for (ThemeEffectHolder effect : effects) {
                effect.onTapUp();
            }
        }
    }

    public void stopEffects() {
        if (effects != null) {
            for (ThemeEffectHolder holder : effects) {
                holder.onRelease();
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (effects != null) {
            for (ThemeEffectHolder effect : effects) {
                effect.setLevel(screenState);
            }
        }
    }

    /**
     * Runs under the surface holder's lock, the same one drawFrame holds while drawing, so
     * destruction cannot interleave with a frame in progress.
     */
    public void clearEffects() {
        synchronized (holder) {
            if (effects != null) {
                for (ThemeEffectHolder effect : effects) {
                    effect.destroy();
                }
                effects.clear();
                effects = null;
            }
        }
    }

    public void setIconLocationListener(IconLocationListener listener) {
        iconLocationListener = listener;
    }

    /**
     * Draws one frame and paces it: the canvas is locked and cleared to transparent, each holder
     * is lazily initialized, may report its effect points and draws, then the canvas is posted. If
     * drawing took 10 ms the thread sleeps 15 ms; a frame over 25 ms gets no sleep.
     */
    static void drawFrame(LiveEffectSurfaceView surfaceView) {
        try {
            long startTime = System.currentTimeMillis();

            if (surfaceView.hasEffects) {
                synchronized (surfaceView.holder) {
                    surfaceView.canvas = surfaceView.holder.lockCanvas();
                    if (surfaceView.canvas != null) {
                        surfaceView.canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        ArrayList<ThemeEffectHolder> effects = surfaceView.effects;
                        if (effects != null) {
                            for (ThemeEffectHolder holder : effects) {
                                holder.create();
                                // A holder added after surfaceChanged is initialized here with the
                                // last known surface size.
                                if (!holder.isInitialized()) {
                                    holder.create();
                                    holder.initialize(surfaceView.surfaceWidth, surfaceView.surfaceHeight);
                                }
                                // Holders with pending points hand them, with their loop flag, to
                                // the icon location listener on each frame.
                                if (holder.getEffectPoints() != null && holder.getEffectPoints().hasPoints()) {
                                    if (surfaceView.iconLocationListener != null) {
                                        ((Launcher) surfaceView.iconLocationListener).onRequestIconLocation(
                                                holder.getEffectPoints().getPoints(),
                                                holder.getEffectPoints().isLoop());
                                    }
                                }

                                holder.draw(surfaceView.canvas);
                            }
                        }

                        surfaceView.holder.unlockCanvasAndPost(surfaceView.canvas);
                        surfaceView.canvas = null;
                    }
                }
            }

            int duration = (int) (System.currentTimeMillis() - startTime);

            if (duration <= surfaceView.frameIntervalMs) {
                long delay = Math.max(0, surfaceView.frameIntervalMs - duration);
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            }
        } catch (Exception e) {
        } finally {
            // If an exception left the canvas locked, it is posted here so the surface is
            // released; errors while posting are ignored.
            synchronized (surfaceView.holder) {
                if (surfaceView.canvas != null) {
                    try {
                        surfaceView.holder.unlockCanvasAndPost(surfaceView.canvas);
                    } catch (Exception e) {
                    }
                }
                surfaceView.canvas = null;
            }
        }
    }

    /**
     * Loops while the surface is ready and no stop is requested, blocking on frameLock whenever
     * drawing is not requested.
     */
    final class RenderThread extends Thread {
        /**
         * Written under frameLock by surfaceDestroyed and read by this thread in both loop
         * conditions.
         */
        private boolean stopRequested;

        @Override
        public void run() {
            super.run();

            while (surfaceReady && !stopRequested) {
                synchronized (frameLock) {
                    while (!drawRequested && surfaceReady && !stopRequested) {
                        try {
                            // Notifies other waiters before waiting; all three conditions are
                            // rechecked after every wake-up, including spurious ones and
                            // interrupts.
                            frameLock.notify();
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // drawFrame runs outside frameLock, so pause and resume calls are not blocked by a
                // frame in progress.
                drawFrame(LiveEffectSurfaceView.this);
            }
        }
    }
}
