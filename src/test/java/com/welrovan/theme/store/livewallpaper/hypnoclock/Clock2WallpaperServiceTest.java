/*
 * Builds Clock2WallpaperService, creates its engine and drives the engine's renderer by hand with
 * a proxy GL10 that logs every method name. The first surface's setup is checked through its
 * texture parameter calls. One frame is checked through its draw calls and a rotation. No OpenGL
 * context is needed for any of it.
 */
package com.welrovan.theme.store.livewallpaper.hypnoclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import livewallpaper.render.LiveWallpaperRenderer;

@RunWith(RobolectricTestRunner.class)
public class Clock2WallpaperServiceTest {

    /** A GL10 that records the names of the calls made on it and hands out texture names. */
    static GL10 recordingGl(List<String> calls) {
        // A one-element array, so the lambda can advance the counter. Names start at 1 because
        // OpenGL keeps 0 to mean no texture.
        int[] next = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("glGenTextures")) {
                        // glGenTextures(n, textures, offset) writes n names into textures from
                        // offset on. Two calls asking for 2 names each at offset 0 get 1, 2 and
                        // then 3, 4.
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (int) args[0]; i++) {
                            names[(int) args[2] + i] = next[0]++;
                        }
                    }
                    // Every call returns null, which suits GL10's void methods. A proxied method
                    // that returns a primitive, such as glGetError, would throw a
                    // NullPointerException when the null is unboxed.
                    return null;
                });
    }

    @Test
    public void engineRendersTheClockPartsWithTheirTextures() {
        Clock2WallpaperService service = Robolectric.buildService(Clock2WallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // No SurfaceHolder is passed; the test uses only the renderer the engine creates.
        engine.onCreate(null);
        LiveWallpaperRenderer renderer = ((Clock2WallpaperService.ClockEngine) engine).getRenderer();

        List<String> calls = new ArrayList<>();
        GL10 gl = recordingGl(calls);
        renderer.onSurfaceCreated(gl, null);
        // 24 clock textures are uploaded on the first surface.
        assertEquals(24, calls.stream().filter("glTexParameterf"::equals).count() / 2);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        // Cleared so that only the calls of one frame are counted.
        calls.clear();
        renderer.onDrawFrame(gl);
        long sprites = calls.stream().filter("glDrawArrays"::equals).count();
        // Each part drawn makes one glDrawArrays call, and at least 40 are expected on a 1080 by
        // 1920 surface.
        assertTrue("parts drawn: " + sprites, sprites >= 40);
        assertTrue(calls.contains("glRotatef"));
    }
}
