/*
 * Draws a looping red stroke that traces a fixed vector path scaled to the screen width, with a
 * softer glow behind its tail. An icon appears once the traced point crosses the horizontal
 * centre, then pulses in size and fades. The constructor parses and fits the path and builds the
 * paints. draw does all the timing from the wall clock, so the surface callbacks and destroy do
 * nothing. The state carried between frames (startTime, duration, started, startY, startProgress)
 * is reset together when a cycle ends.
 */
package app.effect;

import com.dravinor.launcher.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.DisplayMetrics;
import android.view.animation.CycleInterpolator;

import app.net.DisplayUtils;
import app.net.PathParser2;

import java.util.Random;

public final class PathTraceEffect extends LiveEffect {
    private Paint trailPaint,bitmapPaint,glowPaint;   // 主尾迹、图标、光晕画笔
    private Path shapePath;
    private Path trailPath = new Path(),glowPath=new Path();
    /**
     * Elapsed time divided by duration. One unit is one pass of the head along the whole path, and
     * a cycle runs until this passes 3.5.
     */
    private float progress;
    private long startTime;
    private int duration = 3000;
    private int screenWidth, screenHeight;
    private PathMeasure pathMeasure;
    private Context context;

    private Matrix matrix = new Matrix();
    boolean started = false;
    private Bitmap iconBitmap;

    private int iconSize;
    private float startY = 0;
    private float startProgress = 0;
    private CycleInterpolator pulseInterpolator;

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void draw(Canvas canvas) {
        // 1. 进度更新
        if (progress > 3.5f) {
            progress = 0.0f;
            startTime = 0;
            duration=(int) Math.min(2500,1000*new Random().nextFloat() + 2000);
            started = false;
            startY = 0;
            startProgress = 0;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        progress = (System.currentTimeMillis() - startTime) / (float) duration;
        trailPath.reset(); // 主尾迹
        glowPath.reset();

        float headProgress = progress;
        // After the head reaches the end it moves three times as fast: headProgress = 3p - 2. For
        // example, p = 1.2 gives 1.6, and the tail start (head-1)*L is then 0.6 of the way along.
        if (progress > 1) {
            headProgress = (headProgress - 1) * 2 + headProgress;
        }
        pathMeasure.getSegment(
                Math.max(0f, (headProgress - 1) * pathMeasure.getLength()),
                headProgress * pathMeasure.getLength(),
                this.trailPath, true
        );

        float[] pos = new float[2];
        canvas.save();

        // The glow starts 0.15 of the path length behind the trail's start. It is drawn only once
        // the head has passed the end, so it shows only while the tail is advancing.
        float endProgress = Math.max(0f, headProgress - 1.15f) * pathMeasure.getLength();
        // 2. 尾迹分段 + 动态透明度
        pathMeasure.getSegment(
                endProgress,
                headProgress * pathMeasure.getLength(),
                this.glowPath, true
        );
        if(headProgress>1)
        {
            canvas.drawPath(this.glowPath, glowPaint);
        }



        canvas.drawPath(this.trailPath, this.trailPaint);

        // 3. 更新头部位置
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, pos, null);

        // 4. 设置起点（只执行一次）
        if (started==false && pos[0] > screenWidth / 2) {
            started = true;
            startY = pos[1] - iconSize;
            startProgress = progress;
        }


        if(started) {
            // The icon is centred horizontally. Vertically it sits two icon sizes above the
            // crossing point, because startY already subtracts one.
            canvas.translate(screenWidth / 2 - iconSize / 2, startY - iconSize);

            // 7. 计算缩放（范围 0.6 ~ 1.0）
            float scale = 0.8f + pulseInterpolator.getInterpolation(progress) * 0.2f;

            // 6. 重置矩阵
            matrix.reset();
            matrix.setScale(scale, scale, iconSize / 2, iconSize / 2);

            // 5. 透明度：随尾端推进逐渐消失，起始时淡入
            int alpha = (int) (255 - Math.min(255, endProgress * 255 / pathMeasure.getLength()));
            float fadeProgress=0.2f;
            // For the first 0.2 progress units after the crossing, alpha is replaced by a ramp.
            // For example, 0.05 units in gives 63.
            if (startProgress > 0 && progress - startProgress < (fadeProgress)) {
                alpha = (int) (255 * (progress - startProgress) / (fadeProgress));
            }
            bitmapPaint.setAlpha(alpha);

            // 9. 绘制图标
            canvas.drawBitmap(iconBitmap, matrix, bitmapPaint);
        }

        canvas.restore();
    }

    public PathTraceEffect(Context context) {
        this.context = context;

        String pathData = "m 0.25863388,55.024358 c 2.72566632,0.02417 5.45133252,0.04833 8.17699882,0.0725 1.3835383,-2.989344 1.8002833,2.631393 3.2967953,0.107538 2.181662,0.862922 0.141255,7.073391 1.013558,2.572378 0.480314,-4.294533 0.937247,-8.601038 1.015867,-12.925023 0.09144,7.559114 0.182882,15.118228 0.274323,22.677342 0.919025,-5.856941 1.409456,-11.938603 3.763397,-17.434246 2.656234,-2.052548 2.685848,4.498861 2.958043,6.200589 -0.06917,1.965206 0.495918,8.186301 2.65125,3.689783 1.719934,-1.67923 1.762058,-6.792818 3.840518,-6.766626 0.932504,3.884808 6.174833,0.683252 8.804846,2.727242 5.230992,-0.70492 8.384569,-5.69116 10.832273,-9.888407 1.972666,-1.822366 0.167447,-4.729042 -1.775875,-2.158572 -3.454873,2.94967 -3.812579,7.971419 -4.096678,12.209803 -0.648812,4.321343 2.977161,2.240151 4.087197,-0.16219 1.176251,-1.621775 4.027301,-5.689009 2.354073,-1.374881 -1.145941,1.795179 -0.383847,6.088602 1.657176,2.787155 2.245277,-1.861679 1.09431,-7.479197 -1.742349,-4.255398 1.535161,3.423663 6.238443,-4.044082 5.061453,0.972829 -0.779377,2.277511 1.081609,6.932697 2.514294,2.509658 0.209337,-2.437761 0.719637,-3.892596 3.43533,-2.912088 2.910064,-0.09166 0.816469,-4.854382 -0.522295,-1.227305 -1.927481,2.520832 -0.188165,6.783232 3.140595,4.114301 3.230501,-1.94802 6.849096,-1.86539 10.474139,-1.591172 2.230674,0.560284 5.107428,-0.588951 6.391747,-0.538489 0.481496,2.486481 2.285006,0.06721 2.887711,1.910078 0.787124,-3.863263 0.153077,-7.930477 0.812252,-11.809448 0.372374,7.313417 -0.209814,14.679983 0.529446,21.97546 1.312218,-2.079866 1.21937,-6.772679 1.937504,-9.926069 0.348876,-2.136087 1.300418,-10.092756 4.242058,-6.113456 1.96384,2.651115 1.863993,6.401699 2.800845,9.151813 1.247052,-2.730796 2.678282,-9.234724 6.340317,-4.701617 1.961387,0.313995 4.175937,-0.587027 6.232797,-0.556236";
        shapePath = PathParser2.parse(pathData);

        // 屏幕自适应缩放
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Matrix matrix = new Matrix();
        // Scaling both axes by width/100 maps 100 path units onto the full screen width without
        // distortion. The shift then centres a square of screen width vertically.
        matrix.setScale((float)screenWidth / 100f, (float)screenWidth / 100f);
        matrix.postTranslate(0,(screenHeight - screenWidth) / 2);
        shapePath.transform(matrix);

        // forceClosed is false, so the measured length ends at the path's last point rather than
        // looping back to its start.
        pathMeasure = new PathMeasure(shapePath, false);

        // 主尾迹画笔
        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        trailPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        float blockSize = DisplayUtils.dpToPx(3,context.getResources().getDisplayMetrics());
        trailPaint.setStrokeWidth(blockSize);

        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setColor(0xFFFF3333); // 你可以修改颜色

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStrokeWidth(blockSize);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(0x55FF3333);
        glowPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));

        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.relax);
        // iconSize positions the bitmap and sets its scale pivot. The bitmap itself is drawn at
        // its decoded size times the pulse scale.
        iconSize = DisplayUtils.dpToPx(32,context.getResources().getDisplayMetrics());


        pulseInterpolator = new CycleInterpolator(1f);

    }
}
