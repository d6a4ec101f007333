/*
 * GL surface that draws the chosen live effects through a ThemeRenderer. setEffects swaps each
 * group placeholder for the theme named in default shared preferences and keeps only particle,
 * image or picture effects. It passes them to the renderer, then shows or hides itself. Because
 * setVisibility is overridden, showing resumes the GL thread and hiding pauses it, so rendering
 * runs only while effects exist. Touch, size, reset and screen-state calls are forwarded to the
 * renderer, and after release they all become no-ops because the renderer is null.
 */
package com.lib.liveeffect;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dravinor.launcher.R;

import app.effects.ParticleConfig;
import app.effects.PictureEffectSettings;
import app.effect.AnimalTheme;
import app.effect.EffectItem;
import app.effect.FlowerTheme;
import app.effect.LeafTheme;
import app.effect.ThemeRegistry;
import app.effect.ThemeRenderer;
import app.effect.WeathersEffect;
import app.wave.ImageEffectInfo;

import java.util.ArrayList;

public class LiveEffectGLSurfaceView extends GLSurfaceView {

    /**
     * Set to null by release; every forwarding method checks for null first.
     */
    private ThemeRenderer renderer;

    /**
     * Reused buffer for getLocationOnScreen, filled before each touch is forwarded so the renderer
     * can offset raw screen coordinates.
     */
    private int[] location = new int[2];

    /**
     * Guards onResume so super.onResume runs only once between pauses.
     */
    private boolean resumed;
    /**
     * Set by setEffects; while false, onResume does nothing, so an empty surface never starts
     * rendering.
     */
    private boolean hasEffects;

    public LiveEffectGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requests OpenGL ES 2.0 with an RGBA 8-8-8-8 buffer, a 16-bit depth buffer and no
        // stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // Translucent format so pixels with alpha below 1 let the content behind the surface show
        // through.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(false);
        // Media-overlay ordering keeps the surface behind the window's views but above other media
        // surfaces.
        setZOrderMediaOverlay(true);
        // Asks GL to keep the EGL context across onPause, so resuming need not rebuild GL
        // resources when the device allows it.
        setPreserveEGLContextOnPause(true);
        renderer = new ThemeRenderer(context);
        setRenderer(renderer);
    }

    /**
     * A null list behaves like an empty one: the renderer gets no themes and the view becomes
     * GONE.
     */
    public final void setEffects(ArrayList<EffectItem> effects) {
        ArrayList<EffectItem> cloneEffects = new ArrayList<>();
        if (effects != null) {
            for (EffectItem item : effects) {
                // group items are replaced by the theme currently selected for that group
                EffectItem firstGroupEffect = item;
                String weathersLiveEffectName;
                String flowerLiveEffectName;
                String leaveLiveEffectName;
                String animalLiveEffectName;
                // For each group type, the stored preference name picks one theme from that
                // group's registry list, with a fixed default when nothing is stored.
                if (item instanceof WeathersEffect) {
                    ArrayList<EffectItem> effectItems = ThemeRegistry.getMeteorThemes();
                    weathersLiveEffectName = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getString("pref_weather_live_effect_name", "rain");
                    firstGroupEffect = ThemeRegistry.findThemeByNameIn(weathersLiveEffectName, effectItems);
                } else if (item instanceof FlowerTheme) {
                    ArrayList<EffectItem> effectItems = ThemeRegistry.getFlowerThemes();
                    Context context = getContext();
                    flowerLiveEffectName = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("pref_flower_live_effect_name",
                                    context.getResources().getString(R.string.maple_leaf));
                    firstGroupEffect = ThemeRegistry.findThemeByNameIn(flowerLiveEffectName, effectItems);
                } else if (item instanceof LeafTheme) {
                    ArrayList<EffectItem> effectItems = ThemeRegistry.getLeafThemes();
                    leaveLiveEffectName = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getString("pref_leaves_live_effect_name", "leaves0");
                    firstGroupEffect = ThemeRegistry.findThemeByNameIn(leaveLiveEffectName, effectItems);
                } else if (item instanceof AnimalTheme) {
                    ArrayList<EffectItem> effectItems = ThemeRegistry.getBirdThemes();
                    animalLiveEffectName = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getString("pref_animals_live_effect_name", "firefly");
                    firstGroupEffect = ThemeRegistry.findThemeByNameIn(animalLiveEffectName, effectItems);
                }
                // Items of any other type are dropped. A null result from the lookup is dropped
                // too, since instanceof is false for null.
                if (firstGroupEffect instanceof ParticleConfig || firstGroupEffect instanceof ImageEffectInfo || firstGroupEffect instanceof PictureEffectSettings) {
                    cloneEffects.add(firstGroupEffect);
                }
            }
        }
        if(renderer!=null){
            renderer.setThemes(cloneEffects);
        }
        // The setVisibility override turns VISIBLE into onResume and GONE into onPause, so this
        // also starts or stops the render thread.
        if (cloneEffects.size() > 0) {
            hasEffects = true;
            setVisibility(VISIBLE);
        } else {
            hasEffects = false;
            setVisibility(GONE);
        }
    }

    public final void release(){
        if(renderer!=null){
            renderer.release();
            renderer = null;
        }
    }

    /**
     * Forwards a touch-down point together with the view's current screen position.
     */
    public final void onTouchDown(final float x, final float y) {
        if (renderer != null) {
            getLocationOnScreen(location);
            renderer.dispatchTouchDown(x, y, location);
        }
    }

    public final void dispatchTouch(MotionEvent event){
        if(renderer!=null){
            getLocationOnScreen(location);
            renderer.dispatchTouch(event, location);
        }
    }

    /**
     * Forwards page count, current page and previous page to the renderer.
     */
    public final void setDimensions(final int pageCount, final int page, final int lastPage) {
        if (renderer != null) {
            renderer.dispatchSize(pageCount, page, lastPage);
        }
    }

    public final void reset(){
        if(renderer!=null){
            renderer.dispatchReset();
        }
    }

    /**
     * A new system wallpaper: the effects that draw over it (the ripple) read it again on their
     * next frame.
     */
    public final void onWallpaperChanged() {
        reset();
    }

    /**
     * Wraps one item in a list; a null item passes null, which clears all effects and hides the
     * view.
     */
    public final void setEffect(EffectItem item) {
        ArrayList<EffectItem> effects = item != null ? new ArrayList<EffectItem>() : null;
        if (effects != null) {
            effects.add(item);
        }
        setEffects(effects);
    }

    @Override
    public final void onPause(){
        if(renderer!=null){
            // The renderer is told to pause before the GL thread is paused.
            renderer.dispatchPause();
        }
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onResume(){
        // Resumes only when there are effects and the view is not already resumed. A second call
        // before any pause does nothing.
        if(hasEffects && !resumed){
            if(renderer!=null){
                renderer.dispatchResume();
            }
            super.onResume();
            resumed = true;
        }
    }

    @Override
    public final void onScreenStateChanged(int screenState){
        super.onScreenStateChanged(screenState);
        if(renderer!=null){
            renderer.dispatchLevel(screenState);
        }
    }

    @Override
    public final void setVisibility(int visibility){
        super.setVisibility(visibility);
        // INVISIBLE neither pauses nor resumes; only VISIBLE and GONE change the render state.
        if(visibility == VISIBLE){
            onResume();
        }else if(visibility == GONE){
            onPause();
        }
    }
}
