/*
 * Renders the chosen themes on a GLSurfaceView through a list of ThemeEffectHolder objects.
 * setThemes only stores the list and raises a flag. The next onDrawFrame builds new holders,
 * replays the last page values into them, disposes the previous holders, sizes any holder not yet
 * sized, and steps each one. Size, page, touch, pause, resume, level and reset calls fan out to
 * every current holder. release destroys the holders and drops the context, so no further rebuild
 * happens.
 */
package app.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.effects.ParticleConfig;
import app.effects.PictureEffectSettings;
import app.wave.ImageEffectInfo;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ThemeRenderer implements GLSurfaceView.Renderer {
    private ArrayList<EffectItem> themes;
    private ArrayList effects;
    private ArrayList previousEffects;
    /**
     * Starts true, so the first frame builds holders from whatever themes were set before it.
     */
    private boolean needsReload = true;
    private Context context;
    private int width;
    private int height;
    /** The last page the launcher told: page count, page index, last page index. */
    private int[] page;
    /**
     * Package-visible. It is -1 until the first frame, which makes that frame skip the sleep
     * below.
     */
    long lastFrameTime = -1L;

    @Override
    public final void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (this.needsReload && this.context != null) {
            // The old list is set aside and disposed only after the new one is built. If themes is
            // null, effects still refers to that same list, so the disposal below leaves it empty.
            this.previousEffects = this.effects;
            if (this.themes != null) {
                this.effects = new ArrayList();
                Iterator themeIterator = this.themes.iterator();
                while (themeIterator.hasNext()) {
                    EffectItem theme = (EffectItem) themeIterator.next();
                    if (theme != null) {
                        ThemeEffectHolder effectHolder = null;
                        // Only particle or picture items map to kind 0 and image items to kind 1;
                        // any other theme, including a plain "none" EffectItem, gets no holder.
                        if ((theme instanceof ParticleConfig) || (theme instanceof PictureEffectSettings)) {
                            effectHolder = new ThemeEffectHolder(this.context, 0, theme);
                        } else if (theme instanceof ImageEffectInfo) {
                            effectHolder = new ThemeEffectHolder(this.context, 1, theme);
                        }
                        if (effectHolder != null) {
                            // Replays the last dispatchSize values, so holders built after a page
                            // change still learn the current page.
                            if (this.page != null) {
                                effectHolder.setSize(this.page[0], this.page[1], this.page[2]);
                            }
                            this.effects.add(effectHolder);
                        }
                    }
                }
            }
            // Cleared even when themes is null, so the next rebuild waits for another setThemes.
            this.needsReload = false;
        }

        if (this.previousEffects != null) {
            Iterator prevIterator = this.previousEffects.iterator();
            while (prevIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) prevIterator.next();
                // Disposal runs here on the GL thread, after the replacement holders exist.
                holder.dispose();
            }
            this.previousEffects.clear();
            this.previousEffects = null;
        }

        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                // A new holder is created and sized on its first frame with the last
                // onSurfaceChanged size; holders that existed at that call were sized there.
                if (!holder.isInitialized()) {
                    holder.create();
                    holder.initialize(this.width, this.height);
                }
                holder.update();
            }
        }

        // Short sleep when frames come faster than every 16 ms.
        long currentTime = System.currentTimeMillis();
        long deltaTime = lastFrameTime > 0L ? currentTime - lastFrameTime : -1L;
        lastFrameTime = currentTime;
        if (deltaTime > 0L && deltaTime < 16L) {
            // Example: 10 ms since the last frame gives min(5, 6) = 5 ms of sleep, 14 ms gives 2
            // ms, and 16 ms or more gives none.
            long sleepTime = Math.min(5L, 16L - deltaTime);
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public ThemeRenderer(Context context) {
        this.context = context;
    }

    public final void release() {
        this.context = null;
        // clear empties the very list passed to setThemes, not a copy.
        if (this.themes != null) {
            this.themes.clear();
            this.themes = null;
        }
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                // destroy, not dispose, is used here. With the context already null, a later
                // setThemes cannot trigger a rebuild.
                holder.destroy();
            }
            this.effects.clear();
            this.effects = null;
        }
    }

    public final void dispatchTouchDown(float touchX, float touchY, int[] sharedArray) {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.onTouchDown(touchX, touchY, sharedArray);
            }
        }
    }

    public final void dispatchTouch(MotionEvent event, int[] sharedArray) {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.onTouch(event, sharedArray);
            }
        }
    }

    public final void dispatchSize(int pageCount, int page, int lastPage) {
        this.page = new int[]{pageCount, page, lastPage};
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.setSize(pageCount, page, lastPage);
            }
        }
    }

    public final void dispatchResume() {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.start();
            }
        }
    }

    public final void dispatchPause() {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.stop();
            }
        }
    }

    public final void dispatchLevel(int level) {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.setLevel(level);
            }
        }
    }

    public final void dispatchReset() {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.reset();
            }
        }
    }

    /**
     * Stores the caller's list itself; the holders change only at the next frame.
     */
    public final void setThemes(ArrayList<EffectItem> themes) {
        this.themes = themes;
        this.needsReload = true;
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for holders created on later frames; existing holders are resized at once.
        this.width = width;
        this.height = height;
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                holder.initialize(width, height);
            }
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (this.effects != null) {
            Iterator effectIterator = this.effects.iterator();
            while (effectIterator.hasNext()) {
                ThemeEffectHolder holder = (ThemeEffectHolder) effectIterator.next();
                // Only existing holders get this; holders built later call create themselves on
                // their first frame.
                holder.create();
            }
        }
    }
}
