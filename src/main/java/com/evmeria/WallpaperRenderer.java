/*
 * Renders a layered parallax wallpaper with OpenGL ES 2.0. A reload, requested through
 * requestReload or forced by onSurfaceChanged, runs at the start of the next onDrawFrame: it
 * rebuilds the layer list from a path list stored in shared preferences, reads optional per-layer
 * settings from a JSON cfg.txt, and decodes each image, plus an optional mask, into a
 * TextureRenderer. Tilt arrives through setTilt or setTiltAngles, and a 16 ms scheduled task
 * copies it into smoothX/smoothY and asks the callback for a render. Each frame eases a smoothed
 * offset toward that tilt and builds a separate view matrix for every layer. onSurfaceCreated must
 * run before onSurfaceChanged and onDrawFrame, because it creates the snow and backdrop renderers
 * that those methods use.
 */
package com.evmeria;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.wallpaper.PrefsUtil;
import app.wallpaper.SphericalPoint;
import effects.BackdropRenderer;
import effects.SnowRenderer;
import ui.graphics.TextureRenderer;

/**
 * 按配置加载多层图片，并根据倾斜量渲染视差效果的壁纸渲染器
 */

public final class WallpaperRenderer implements GLSurfaceView.Renderer {

    /**
     * Camera distance passed to eye.setSpherical. It is static, so when any instance is
     * constructed in landscape it is set to 1.3 for every instance.
     */
    private static float cameraZ = 2.0f;
    /**
     * Viewport width divided by height. The frustum spans -aspect/2..aspect/2 at the near plane,
     * and overflowX compares each layer's half width against this value.
     */
    private float aspect;

    /**
     * Wall-clock milliseconds of the previous frame. frameTime holds the gap between the last two
     * frames in seconds, and it becomes the easing weight when ready is false.
     */
    private long lastFrameTime;
    private float frameTime;


    private boolean snowEnabled;
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];


    /**
     * Tilt sampled by frameTask on the scheduler thread and read on the GL thread, so each frame
     * sees the value copied at the latest 16 ms tick.
     */
    private float smoothX;
    private float smoothY;
    /**
     * Raw tilt in the range -1..1, written by setTilt or setTiltAngles.
     */
    private float tiltX, tiltY;
    /**
     * Multipliers applied to the sampled tilt before easing. Both default to 1.
     */
    private float scaleX;
    private float scaleY;
    private final ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;
    /**
     * Layers in draw order. Index i also selects entry i of every per-layer config array.
     */
    private ArrayList<TextureRenderer> layers;
    private boolean needsReload;
    private final Runnable frameTask;
    private RenderCallback listener;
    private SnowRenderer snow;
    /**
     * Eased x/y offset carried from frame to frame. target holds this frame's goal.
     */
    private float[] smoothed;
    private float[] target;
    private ArrayList<String> paths;

    private SharedPreferences prefs;
    /**
     * Per-layer arrays parsed from cfg.txt. Each is null when its key is absent or empty, and all
     * are cleared on every reload so that a list without cfg.txt falls back to defaults.
     */
    private boolean[] enableScale;
    private boolean[] scaleUp;
    private float[] offsetX;
    private float[] offsetY;
    private float[] pixelX;
    private float[] pixelY;
    private float[] angleX;
    private float[] angleY;

    private BackdropRenderer backdrop;
    private final Context context;

    /**
     * Selects the "picPreURL" preference list instead of "picURL".
     */
    private boolean preview;
    /**
     * Picks the orbiting-camera drawing path and a fixed 0.3 easing weight in onDrawFrame.
     */
    private boolean ready;
    /**
     * Reused for every layer to compute the camera position.
     */
    private SphericalPoint eye;

    // 渲染回调接口
    public interface RenderCallback {
        /**
         * Called after each reload, with true when at least one image layer was loaded.
         */
        void onLayersReady(boolean hasFg);
        /**
         * Called by frameTask on every scheduler tick.
         */
        void requestRender();
    }

    /**
     * Sets defaults and builds frameTask and a single-thread scheduler without scheduling
     * anything, so render requests only flow after start is called.
     */
    public WallpaperRenderer(Context context, RenderCallback callback, boolean preview) {
        this.layers = new ArrayList();
        this.smoothed = new float[2];
        this.target = new float[2];
        this.snowEnabled = false;
        this.paths = new ArrayList();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.preview = false;
        this.ready = true;
        this.eye = new SphericalPoint();
        this.frameTask = () -> {
            smoothX = tiltX;
            smoothY = tiltY;
            listener.requestRender();
        };
        this.scheduler = Executors.newScheduledThreadPool(1);

        this.context = context;
        this.listener = callback;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.preview = preview;
        // A landscape context moves the camera closer, from 2.0 to 1.3.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           cameraZ = 1.3f;
        }
    }


    /**
     * Resets every per-layer array so values from an earlier cfg.txt cannot apply to a new layer
     * list.
     */
    private void clearConfig() {
        this.enableScale = null;
        this.scaleUp = null;
        this.offsetX = null;
        this.offsetY = null;
        this.pixelX = null;
        this.pixelY = null;
        this.angleX = null;
        this.angleY = null;
    }

    /**
     * Returns null for a missing or empty array, so callers treat both the same as no setting. A
     * non-boolean entry throws, which stops parsing of the remaining keys at the catch in
     * onDrawFrame while keeping the arrays already assigned.
     */
    private static boolean[] parseBooleans(JSONArray array) throws JSONException {
        boolean[] res = null;
        if ((array != null) && (array.length() > 0)) {
            res = new boolean[array.length()];

            for(int i = 0; i < array.length(); ++i) {
                res[i] = array.getBoolean(i);
            }
        }

        return res;
    }

    /**
     * Same contract as parseBooleans, converting each entry with getDouble and narrowing it to
     * float.
     */
    private static float[] parseFloats(JSONArray array) throws JSONException {
        float[] res = null;
        if ((array != null) && (array.length() > 0)) {
            res = new float[array.length()];

            for(int i = 0; i < array.length(); ++i) {
                res[i] = (float) array.getDouble(i);
            }
        }

        return res;
    }

    /**
     * Matches the literal text "[snowflake]" anywhere in the name. A null name gives false.
     */
    private static boolean isSnowflake(String animationName) {
        return (animationName != null) && (animationName.contains("[snowflake]"));
    }

    /**
     * Sizes a buffer from available(), reads once and decodes the bytes as UTF-8. Returns null
     * when the asset cannot be opened or read.
     */
    public static String readAsset(Context ctx, String path) {
        InputStream is = null;
        String res = null;

        try {
            is = ctx.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            res = new String(buffer, 0, size, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    // 工具类方法，用于读取本地文件
    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            File f = new File(path);
            if (f.exists()) {
                String line;
                for(br = new BufferedReader(new FileReader(f)); (line = br.readLine()) != null; sb.append("\n")) {
                    sb.append(line);
                }

                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Stops the periodic render requests. After shutdown the scheduler rejects new tasks, so start
     * cannot be used again on this instance.
     */
    public final void release() {
        this.cancelTask();
        this.scheduler.shutdown();
    }

    // 根据加速度值更新倾斜量
    public final void setTilt(float x, float y) {
        tiltX = Math.max(Math.min(x / 9.8f, 1.0f), -1.0f);
        tiltY = Math.max(Math.min(y / 9.8f, 1.0f), -1.0f);
    }

    // 标记下一帧重新加载图层
    public final void requestReload() {
        needsReload = true;
    }

    // 更新Tilt
    public final void setTiltAngles(float x, float y) {
        tiltX = (float) Math.sin(x);
        tiltY = (float) Math.sin(y);
    }

    public final void setScaleX(float x) {
        scaleX = x;
    }

    public final void setScaleY(float y) {
        scaleY = y;
    }

    /**
     * Cancels any earlier schedule first so only one periodic task runs. The task runs immediately
     * and then every 16 ms, about 60 times a second.
     */
    public final void start() {
        lastFrameTime = System.currentTimeMillis();
        this.cancelTask();
        scheduledTask = scheduler.scheduleAtFixedRate(frameTask, 0L, 16L, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) interrupts a run already in progress. The cancelled future stays in the field,
     * and cancelling it again has no effect.
     */
    public final void cancelTask() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int x, int y) {
        if (y == 0) {
            y = 1;
        }

        aspect = (float) x / (float) y;
        GLES20.glViewport(0, 0, x, y);
        Matrix.frustumM(projectionMatrix, 0, -aspect / 2.0f, aspect / 2.0f, -0.5f, 0.5f, 1.0f, 15.0f);
        // Forces the layers to be rebuilt on the next frame.
        needsReload = true;
        if (backdrop != null) {
            backdrop.resize(x, y);
        }

        snow.resize(x, y);
        listener.requestRender();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 设置混合模式
        GLES20.glEnable( GLES20.GL_BLEND );
        GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,  // 颜色通道
                GLES20.GL_ONE, GLES20.GL_ONE                         // Alpha通道
        );

        TextureRenderer.initPrograms(context);
        backdrop = new BackdropRenderer(context);
        backdrop.init();
        snow = new SnowRenderer(context);
        snow.init();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (needsReload) {
            String animationName = "";

            // Frees each old layer before the list is cleared, so no reference to its GL resources
            // is lost.
            for (TextureRenderer layer: layers) {
                layer.release();
            }

            layers.clear();

            this.paths.clear();
            this.clearConfig();
            if (preview) {
                PrefsUtil.loadList(paths, prefs, "picPreURL");
            } else {
                PrefsUtil.loadList(paths, prefs, "picURL");
            }
            Objects.toString(paths);

            try {
                AssetManager assetManager = context.getAssets();

                String lastName = "";
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    // Paths starting with "data" are read as assets and all others as local files.
                    // Each cfg.txt found reassigns all eight arrays, so the last one in the list
                    // wins.
                    if(path.endsWith("cfg.txt")){
                        String cfgText;
                        if (path.startsWith("data")) {
                            cfgText = readAsset(context, path);
                        } else {
                            cfgText = readFile(path);
                        }

                        if (!TextUtils.isEmpty(cfgText)) {
                            try {
                                JSONObject jsonObject = new JSONObject(cfgText);
                                enableScale = parseBooleans(jsonObject.optJSONArray("enableScale"));
                                scaleUp = parseBooleans(jsonObject.optJSONArray("scaleUp"));
                                offsetX = parseFloats(jsonObject.optJSONArray("offsetX"));
                                offsetY = parseFloats(jsonObject.optJSONArray("offsetY"));
                                pixelX = parseFloats(jsonObject.optJSONArray("pixelX"));
                                pixelY = parseFloats(jsonObject.optJSONArray("pixelY"));
                                angleX = parseFloats(jsonObject.optJSONArray("angleX"));
                                angleY = parseFloats(jsonObject.optJSONArray("angleY"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (path.endsWith(".png")||path.endsWith(".jpg")||path.endsWith(".webp")||path.endsWith(".jpeg")){
                        String ext = path.substring(path.lastIndexOf("."));
                        // 如果是（Msk）类型文件，就跳过
                        if(path.endsWith("_mask"+ext)||path.endsWith("Msk"+ext)){
                            continue;
                        }
                        String nameNoExt = "";
                        // nameNoExt is the final path segment without its extension, for example
                        // "dir/a_b.png" gives "a_b".
                        String[] array = path.split("/");
                        if (array.length > 0){
                            lastName = array[array.length - 1].trim();
                            boolean guang= lastName.lastIndexOf(".")<0;
                            if (guang){
                                //错误格式，过滤
                                continue;
                            }else{
                               nameNoExt = lastName.substring(0,lastName.lastIndexOf("."));
                            }
                        }
                        // Candidate mask paths keep the extension: "dir/fg.png" gives
                        // "dir/fg_mask.png" and then "dir/fgMsk.png".
                        String maskPath=path.substring(0,path.lastIndexOf("."))+"_mask"+ext;
                        String msk=path.substring(0,path.lastIndexOf("."))+"Msk"+ext;

                        if (path.startsWith("data")) {
                            // The second "_"-separated field of the whole path, including its
                            // directories, becomes animationName when there are at least three
                            // fields. It is overwritten for each image, so the last image decides
                            // whether snow is shown.
                            String[] name = paths.get(i).split("_");
                            if (name.length > 2 ){
                                animationName = name[1];
                            }else{
                                animationName = "";
                            }
                            // A missing asset throws here and is caught by the outer handler,
                            // which ends the loop and leaves later paths unloaded.
                            TextureRenderer layer = new TextureRenderer(BitmapFactory.decodeStream(assetManager.open(paths.get(i))));
                            layer.setName(nameNoExt);
                            // Tries the "_mask" asset first and then the "Msk" asset. If both
                            // fail, the layer stays unmasked.
                            try{
                                layer.setMaskBitmap(BitmapFactory.decodeStream(assetManager.open(maskPath)));
                                ready = true;
                            }catch (Exception e){
                                e.printStackTrace();
                                try{
                                    layer.setMaskBitmap(BitmapFactory.decodeStream(assetManager.open(msk)));
                                    ready = true;
                                }catch (Exception e2){
                                    e2.printStackTrace();
                                }
                            }

                            layers.add(layer);
                        } else {
                            // 本地文件
                            File fg = new File(path);
                            // Local images are loaded only if they exist as regular files. The
                            // mask is chosen by file existence, and "_mask" wins over "Msk".
                            if(fg.exists()&&!fg.isDirectory()){
                                String[] name = paths.get(i).split("_");
                                if (name.length > 2 ){
                                    animationName = name[1];
                                }else{
                                    animationName = "";
                                }
                                TextureRenderer layer = new TextureRenderer(BitmapFactory.decodeStream(new FileInputStream(paths.get(i))));
                                layer.setName(nameNoExt);
                                File maskFile = new File(maskPath);
                                File msk2File = new File(msk);
                                if(maskFile.exists()){
                                    try{
                                        Bitmap bitmap = BitmapFactory.decodeFile(maskPath);
                                        layer.setMaskBitmap(bitmap);
                                        ready=true;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else if(msk2File.exists()){
                                    try{
                                        Bitmap bitmap = BitmapFactory.decodeFile(msk);
                                        layer.setMaskBitmap(bitmap);
                                        ready=true;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                layers.add(layer);
                            }
                        }
                    }
                }

                // Configures layers after all of them are loaded, because the defaults depend on
                // the final layer count.
                for (int i = 0; i < layers.size(); i++) {
                    TextureRenderer layer = layers.get(i);
                    if (ready){
                        // Per-layer scale flags apply only when enableScale has exactly one entry
                        // per layer. Otherwise every layer's scale is reset.
                        if(enableScale != null && scaleUp != null && enableScale.length==layers.size()){
                            if(enableScale[i]){
                                layer.setPressed(scaleUp[i]);
                            }else{
                                layer.resetScale();
                            }
                        }else{
                            layer.resetScale();
                        }
                    }

                    // A file name with exactly five "_" fields whose fourth and fifth fields parse
                    // to values within -1..1 sets that layer's movement factors. For example,
                    // "l_a_b_0.5_-0.2" gives 0.5 and -0.2.
                    boolean parsed = false;
                    float nameX = 0f;
                    float nameY = 0f;
                    String getName = layer.getName();
                    if (!TextUtils.isEmpty(getName)) {
                        String[] nameArr = getName.split("_");
                        if(nameArr.length == 5){
                            try {
                                nameX = Float.parseFloat(nameArr[3].trim());
                                nameY = Float.parseFloat(nameArr[4].trim());
                                // 如果字符串符合要求
                                parsed = (nameX <= 1 && nameY <= 1 && nameX>=-1 && nameY>=-1);
                            } catch (Exception e) {
                                parsed = false;
                            }
                        }
                    }

                    if (parsed) {
                        layer.setScaleX(Math.min(1.0F, Math.max(-1.0F, nameX)));
                        layer.setScaleY(Math.min(1.0F, Math.max(-1.0F, nameY)));
                    } else {
                        // The default factor falls with draw order. With 4 layers, indices 0..3
                        // get 1, 0.75, 0.5 and 0.25, so earlier layers move more.
                        layer.setScaleX((layers.size() - i) * 1.0F / layers.size());
                        layer.setScaleY((layers.size() - i) * 1.0F / layers.size());
                    }

                    // cfg.txt values are applied after the defaults and override them;
                    // offsetX/offsetY replace any factor taken from the name. Each array is
                    // indexed by layer position.
                    if (angleX != null) {
                        layer.setRotationX(angleX[i]);
                    }

                    if (angleY != null) {
                        layer.setRotationY(angleY[i]);
                    }

                    if (offsetX != null) {
                        layer.setScaleX(offsetX[i]);
                    }

                    if (offsetY != null) {
                        layer.setScaleY(offsetY[i]);
                    }

                    if (pixelX != null) {
                        layer.setFocusX(pixelX[i]);
                    }

                    if (pixelY != null) {
                        layer.setFocusY(pixelY[i]);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // 其他异常忽略
            }

            // "snowleopard" gives 80 flakes. A name containing "[snowflake]" gives 40, or 80 when
            // it also contains "snowscape".
            if (TextUtils.equals(animationName, "snowleopard") ||
                    isSnowflake(animationName)) {
                snowEnabled = true;
                if ((!animationName.contains("snowscape")) && (!animationName.contains("snowleopard"))) {
                    snow.setFlakeCount(40);
                } else {
                    snow.setFlakeCount(80);
                }
            } else {
                snowEnabled = false;
            }

            if (listener != null) {
                listener.onLayersReady(layers.size() > 0);
            }

            System.gc();
            if (preview) {
                int size = layers.size();
            }

            // Cleared only after loading completes, so the next frame draws without reloading.
            needsReload = false;
        }

        // 绘制实现
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending for the layers. It replaces the separate blend function set
        // in onSurfaceCreated.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 使用 scaleX/Y 调整目标偏移
        target[0] = smoothX * scaleX;
        target[1] = smoothY * scaleY;

        // 平滑更新偏移量
        smoothed[0] = smoothed[0] * (1.0F - (ready ? 0.3F : this.frameTime))
                + target[0] * (ready ? 0.3F : this.frameTime);
        smoothed[1] = smoothed[1] * (1.0F - (ready ? 0.3F : this.frameTime))
                + target[1] * (ready ? 0.3F : this.frameTime);

        // 渲染每一层
        for (TextureRenderer layer : layers) {
            // The horizontal shift is how far the layer's half width exceeds the view's half
            // width, times tilt and the layer factor, so a layer no wider than the view never
            // shifts. For example, half width 1.2, aspect 0.5, tilt 0.5 and factor 1 give 0.35.
            // The vertical shift uses the layer's zoom amount instead.
            float overflowX = Math.max(0.0f, layer.getHalfWidth() - aspect) * smoothed[0]
                    * layer.getScaleX();
            float overflowY = smoothed[1] * layer.getZoomAmount()
                    * layer.getScaleY();

            if (ready) {
                // Masked layers also receive an offset scaled by their focus values.
                if (layer.isMasked()) {
                    layer.setOffset(smoothed[0] * layer.getFocusX(), smoothed[1] * layer.getFocusY());
                }

                // Tilt scaled by the layer's rotation values, together with cameraZ, positions
                // eye. The view then looks from there toward the origin with +y up.
                eye.setSpherical(smoothed[1] * layer.getRotationY(),
                        smoothed[0] * layer.getRotationX(), cameraZ);

                Matrix.setLookAtM(viewMatrix, 0,
                        eye.posX, eye.posY, eye.posZ,
                        0f, 0f, 0f,
                        0f, 1f, 0f);

                // Shifts the scene opposite to the overflow, so the layer slides against the tilt.
                Matrix.translateM(viewMatrix, 0, -overflowX, -overflowY, 0f);

                // The animation is advanced before its scale is read, so the scale reflects this
                // frame.
                layer.updateAnimation();
                float scale = layer.interpolatedScale();
                Matrix.scaleM(viewMatrix, 0, scale, scale, scale);
            } else {
                // Without the orbit, the camera looks straight down -z from distance 2, moved by
                // the overflow.
                Matrix.setLookAtM(viewMatrix, 0,
                        overflowX, overflowY, 2.0f,
                        overflowX, overflowY, 0.0f,
                        0f, 1f, 0f);
            }

            // The MVP matrix is recomputed per layer because every layer has its own view matrix.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            layer.draw(mvpMatrix);
        }

        // 恢复渲染状态
        GLES20.glDisable(GLES20.GL_BLEND);

        // 绘制雪花
        if (snowEnabled) {
            snow.draw();
        }

        // 更新帧间隔
        if (lastFrameTime != 0) {
            frameTime = (System.currentTimeMillis() - lastFrameTime) / 1000.0f;
        }
        lastFrameTime = System.currentTimeMillis();
    }

}
