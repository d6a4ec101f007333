/*
 * Draws app usage as a ring chart of colored slices with labels and a total in the middle. setData
 * turns usage durations into per-slice angles and a total in minutes. It then either starts
 * animThread, which bumps animProgress each frame and posts to animHandler so the view is
 * invalidated, or sets progress to full. onDraw walks the slices from twelve o'clock and stops at
 * visibleCount or at the first slice under 17 degrees. It folds everything after that into one
 * remainder slice, then paints a white disc over the middle and the centered text. visibleCount
 * starts at 0, so until showMore sets it to 10 every slice is folded into the remainder.
 */
package com.example.application.usetime.View;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dravinor.launcher.R;

import app.usage2.DisplayDateUtils;

import java.util.ArrayList;

public class AnnularView extends View {
    private Paint sectorPaint;
    private Paint outlinePaint;
    private Paint centerPaint;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint labelPaint;//写标签字体的画笔
    private Context context;
    /**
     * Slice colors by index; the remainder slice takes color[visibleCount], and since visibleCount
     * is at most 10 the 11 entries cover every index used.
     */
    private String[] color = {"#FF5885C1", "#FFB14643", "#FFECB831", "#FF319A6E", "#FF884F90", "#FFE27F61", "#FF29A9B5", "#FF9EA449", "#FF04F414", "#FFEDD606", "#cccccc"};
    private float radius;//饼图半径,扇形轮廓圆半径
    private float diameter;//饼图直径
    private int viewWidth;
    private int viewHeight;
    private int ringWidth;//圆环宽度
    private long totalUsage = 0;//所有应用使用时长总和(毫秒)
    ArrayList<Long> usageTimes;
    ArrayList<String> packageNames;
    private int totalMinutes;//所有扇形时间总和
    private float remainingSum;//前十位以外总计数值
    /**
     * Field copies of the current slice's start and sweep, set by onDraw before each drawLabel
     * call, which reads them to pick the label side.
     */
    private Float startAngle = 0f;//每块扇形旋转角度
    private Float sweepAngle = 0f;//每块扇形占360°的多少
    /**
     * Slice sizes in degrees, one per usage time in setData; the array is only ever regrown, so it
     * can be longer than usageTimes.
     */
    private Float[] angles;//每个扇形占了多少度
    private int sliceColor;//扇形颜色
    //动画相关的变量
    private int animProgress = 1;//扇形移动进度初始化
    private int frameCount = 150;//动画帧数,可改变动画执行的时长
    private Boolean animating = false;
    /**
     * Sleep per frame in ms; after frame 131 (150 * 7 / 8) it grows by 1 each frame, so frames 132
     * to 150 slow down and the value ends at 24.
     */
    private int frameDelay = 5;//动画帧延迟值

    public AnnularView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sectorPaint = new Paint();
        sectorPaint.setColor(Color.BLACK);
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setStrokeWidth(1f);
        sectorPaint.setAntiAlias(true);

        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeWidth(5F);
        centerPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2.2F);
        outlinePaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(Color.BLACK);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(DisplayDateUtils.spToPx(this.context, 38F));
        titlePaint.setAntiAlias(true);
        titlePaint.setStrokeWidth(0.8F);

        subtitlePaint = new Paint();
        subtitlePaint.setColor(0xFF166DDE);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextSize(DisplayDateUtils.spToPx(this.context, 30F));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        subtitlePaint.setStrokeWidth(0.8F);

        textBounds = new Rect();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DisplayDateUtils.spToPx(this.context, 30F));
        labelPaint.setColor(this.context.getResources().getColor(R.color.textitem_value_blue));
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(2F);
    }

    private Rect textBounds;

    //动画
    private Thread animThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Posts a redraw message for each frame, then stops early if animating has been
            // cleared, otherwise records the frame and sleeps. A Thread can be started only once,
            // so only the first setData with record true runs it; a later start throws, and
            // setData's catch absorbs it.
            for (int i = 1; i <= frameCount; i++) {
                animHandler.sendEmptyMessage(0x10);
                if (animating != true) {
                    return;
                }
                animProgress = i;
                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i > (frameCount * 7) / 8) {
                    frameDelay += 1;
                }
            }

        }
    });

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view;
     * messages from animThread are handled there, where invalidate may be called.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x10) {
                invalidate();
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the sizes are used, to center the chart; the chart's own size is fixed below
        // regardless of the spec.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);//以控件原长宽为基准
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 412 dp across, so radius is 206 dp; ringWidth is 60 dp.
        diameter = DisplayDateUtils.dpToPx(context, 412);
        radius = diameter / 2;//饼图半径
        ringWidth = DisplayDateUtils.dpToPx(context, 60);//圆环宽度
    }

    private int visibleCount;

    @RequiresApi
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //将坐标原点移动到画布中央
        canvas.translate(viewWidth / 2, viewHeight / 2);

        // Until setData has filled angles, only the origin is moved and nothing is drawn.
        if (angles == null) return;

        RectF rect = new RectF();//扇形外接矩形
        Float startAngle = 0f;
        // 200 + 412 = 612 dp; labels sit at 4/10 of that, about 245 dp from the center, just past
        // the 206 dp radius.
        float angleOut = DisplayDateUtils.dpToPx(context, 200) + diameter;//标签位置的基准距离

        //绘制上方各扇形
        for (int i = 0; i < (visibleCount < usageTimes.size() ? visibleCount : usageTimes.size()); i++) {
            // Each start is the previous start plus the previous sweep; e.g. sweeps of 180 and 120
            // start at -90 and 90.
            if (i > 0) startAngle += angles[i - 1];
            else startAngle = -90F;//第一块扇形从正上方开始
            this.startAngle = startAngle;
            sweepAngle = angles[i];

            // A slice under 17 degrees, and every slice after it, goes to the remainder;
            // visibleCount is lowered to i and stays lowered for later draws.
            if (sweepAngle < 17F) {//角度小于17则停止
                visibleCount = i;
                break;
            }
            sliceColor = Color.parseColor(color[i]);
            // Both start and sweep scale with progress, so the chart fans out from three o'clock;
            // at progress 75 of 150, a slice at -90 sweeping 180 is drawn from -45 sweeping 90.
            Float animStart = (this.startAngle * animProgress) / frameCount;
            Float animSweep = (sweepAngle * animProgress) / frameCount;
            rect.set(-radius, -radius, radius, radius);
            drawSector(canvas, rect, animStart, animSweep, sliceColor);
            //绘制扇形应用名标签
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = null;
            try {
                // If the package is not installed, NameNotFoundException skips only the label; the
                // slice is already drawn.
                appinfo = pm.getApplicationInfo(packageNames.get(i), PackageManager.GET_META_DATA);
                String appName = pm.getApplicationLabel(appinfo).toString();
                Float loX = 0F;
                Float loY = 0F;
                // Names of up to 11 characters are shown whole; longer ones are cut to 10
                // characters plus an ellipsis. The label point lies on the slice's bisector.
                if (appName.length() < 12) {
                    loX = (float) (angleOut * Math.cos(Math.toRadians(this.startAngle + sweepAngle / 2)));
                    loY = (float) (angleOut * Math.sin(Math.toRadians(this.startAngle + sweepAngle / 2)));
                    drawLabel(canvas, appName, loX * 4 / 10, loY * 4 / 10);
                    continue;
                }
                appName = appName.substring(0, 10) + "...";
                loX = (float) (angleOut * Math.cos(Math.toRadians(this.startAngle + sweepAngle / 2)));
                loY = (float) (angleOut * Math.sin(Math.toRadians(this.startAngle + sweepAngle / 2)));
                drawLabel(canvas, appName, loX * 4 / 10, loY * 4 / 10);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        //绘制剩余元素
        if (visibleCount < usageTimes.size()) {
            remainingSum = 0;
            for (int i = visibleCount; i < usageTimes.size(); i++) {
                remainingSum += angles[i];
            }
            // The remainder starts where the first visibleCount slices end, or at twelve o'clock
            // when visibleCount is 0.
            float restStart = -90F;
            for (int i = 0; i < visibleCount; i++) restStart += angles[i];
            this.startAngle = startAngle = restStart;//继续记录上一次的偏移量
            sweepAngle = remainingSum;
            sliceColor = Color.parseColor(color[visibleCount]);

            Float animStart = ((this.startAngle) * animProgress) / frameCount;
            Float animSweep = (sweepAngle * animProgress) / frameCount;
            rect.set(-radius, -radius, radius, radius);
            drawSector(canvas, rect, animStart, animSweep, sliceColor);
            String restAppName = getResources().getString(R.string.other_app);
            Float restLoX = (float) (angleOut * Math.cos(Math.toRadians(this.startAngle + sweepAngle / 2)));
            Float restLoY = (float) (angleOut * Math.sin(Math.toRadians(this.startAngle + sweepAngle / 2)));
            drawLabel(canvas, restAppName, restLoX * 4 / 10, restLoY * 4 / 10);
        }

        //中心空白圆形
        sectorPaint.setColor(Color.WHITE);
        // Radius is 0.474 × diameter, about 195 dp, which covers the inside of the 206 dp wedges
        // and leaves only an outer band of about 11 dp visible.
        canvas.drawCircle(0, 0, 3 * diameter / 10 * 1.58F, sectorPaint);

        //画图表中心文字
        String hSaved;
        // Above 60 minutes the total is split, e.g. 135 becomes 2 and 15 joined by the
        // R.string.left and minutes_short strings; exactly 60 stays in minutes.
        if (totalMinutes > 60) {
            int hour = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            hSaved = "" + hour + " " + getResources().getString(R.string.left) + " " + minutes + " " + getResources().getString(R.string.minutes_short);
        } else hSaved = "" + totalMinutes + " " + getResources().getString(R.string.minutes_short) + " ";

        drawCenterText(canvas, hSaved);
    }

    /**
     * 绘制轮廓扇形
     *
     * @param canvas
     */
    private void drawSector(Canvas canvas, RectF rect, float startAngle, float sweepAngle, int color) {

        Path path = new Path();
        double pathS = Math.toRadians(startAngle);
        path.moveTo((float) Math.cos(pathS) * diameter / 4, (float) Math.sin(pathS) * diameter / 4);
        path.lineTo((float) Math.cos(pathS) * (ringWidth + radius), (float) Math.sin(pathS) * (ringWidth + radius));

        RectF arcRectF = new RectF();
        arcRectF.set(-(ringWidth + radius), -(ringWidth + radius), ringWidth + radius, ringWidth + radius);
        path.addArc(arcRectF, startAngle, sweepAngle);
        path.lineTo((float) Math.cos(pathS) * diameter / 4, (float) Math.sin(pathS) * diameter / 4);
        path.close();

        RectF pathRectF = new RectF();
        path.computeBounds(pathRectF, true);

        // Fills the wedge in the given color, then strokes the same wedge with the white outline
        // so neighbouring slices are separated by a thin line.
        sectorPaint.setColor(color);
        canvas.drawArc(rect, startAngle, sweepAngle, true, sectorPaint);
        canvas.drawArc(rect, startAngle, sweepAngle, true, outlinePaint);
    }

    /** 绘制扇形标签字符串
     *
     * @param canvas
     * @param text
     * @param loX
     * @param loY
     */
    private void drawLabel(Canvas canvas, String text, Float loX, Float loY) {
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);//获取字符串显示区域
        float fontTotalWidth = labelPaint.measureText(text);
        Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
        // Text on the left half is shifted left by its full width so it ends at the point;
        // textHalfHeight lowers it by about half a line.
        float offXLeft =  -fontTotalWidth;
        int textHalfHeight = -fm.descent + ((fm.bottom - fm.top) / 2);//相对中点下偏移一半字符高度，使文字中心对齐目标点
        // The right half means a start below 90 degrees (six o'clock). A slice crossing 90 is
        // judged by its midpoint: 180 - start > start + sweep means start + sweep / 2 < 90. E.g.
        // start 60 and sweep 40 give 120 > 100, so the text begins at the point.
        if ((this.startAngle < 90) && (this.sweepAngle + this.startAngle) > 90) {
            if (180 - this.startAngle > this.startAngle + this.sweepAngle) {
                canvas.drawText(text, loX, loY, labelPaint);
            } else canvas.drawText(text, loX + offXLeft, loY + textHalfHeight, labelPaint);
        } else if (this.startAngle < 90) {
            canvas.drawText(text, loX, loY, labelPaint);
        } else {
            canvas.drawText(text, loX + offXLeft, loY + textHalfHeight, labelPaint);
        }
    }

    /**
     * 绘制图表中心文字
     *
     * @param canvas
     */
    private void drawCenterText(Canvas canvas, String TitleText) {
        //图表中央总计大字
        titlePaint.getTextBounds(TitleText, 0, TitleText.length(), textBounds);//获取使用时间字符串显示区域
        // All three lines are centered on x = 0 by starting at minus half their width.
        float timeLeft = -titlePaint.measureText(TitleText) / 2;
        Paint.FontMetricsInt fmTitle = titlePaint.getFontMetricsInt();
        // The baseline sits one descent above the center so the total appears just above it; lines
        // two and three each go one title line height (bottom - top) further down.
        int timeBaseline = -fmTitle.descent;
        canvas.drawText(TitleText, timeLeft, timeBaseline, titlePaint);

        //第二行文字
        String text2 = getResources().getString(R.string.average_minutes_unit);
        labelPaint.getTextBounds(text2, 0, text2.length(), textBounds);//获取字符串显示区域
        float countTimeLeft = -labelPaint.measureText(text2) / 2;
        int countTimeBaseline = -fmTitle.descent + (fmTitle.bottom - fmTitle.top);
        canvas.drawText(text2, countTimeLeft, countTimeBaseline, labelPaint);
        //第三行带下划线的文字
        String pointString = getResources().getString(R.string.average_minutes);
        subtitlePaint.getTextBounds(pointString, 0, pointString.length(), textBounds);
        float pointStringLeft = -subtitlePaint.measureText(pointString) / 2;
        int pointStringBaseline = fmTitle.bottom - fmTitle.top + countTimeBaseline;
        canvas.drawText(pointString, pointStringLeft, pointStringBaseline, subtitlePaint);
    }

    /**
     * angles is created on the first call and again whenever a longer list arrives.
     * Any exception is swallowed, leaving whatever state was reached. Example: 30, 20 and 10
     * minutes give 180, 120 and 60 degrees.
     */
    public void setData(ArrayList times, ArrayList names, Boolean record) {
        // Keeps references to the caller's lists; onDraw reads them later.
        usageTimes = times;
        packageNames = names;
        try {
            if (angles == null || angles.length < usageTimes.size())
                angles = new Float[usageTimes.size()];
            // If every time is 0, totalUsage stays 0 and the float division below gives NaN
            // angles.
            totalUsage = 0;
            for (int i = 0; i < usageTimes.size(); i++) {
                totalUsage += usageTimes.get(i);
            }
            // Whole minutes, truncated: 150,000 ms gives 2.
            totalMinutes = (int) (totalUsage / (1000 * 60));
            for (int i = 0; i < usageTimes.size(); i++) {
                angles[i] = ((float) usageTimes.get(i).longValue() / totalUsage * 360);
            }
            // With record false the full chart is drawn at once; either way setData itself does
            // not call invalidate.
            animating = record;
            if (record) animThread.start();
            else animProgress = frameCount;
        } catch (Exception e) {
        }
    }
    public void showMore(){
        // Allows up to ten slices; those under 17 degrees still fall into the remainder when
        // drawn.
        visibleCount = 10;
        this.invalidate();
    }
}
