/*
 * ProgressBar that draws its current progress as a white "N%" label centered over the bar.
 * setProgress keeps the value in its own field, getProgress returns that field, and onDraw builds
 * the label from getProgress, so the three stay consistent. The text size is 15dp converted to
 * pixels.
 */
package com.welrovan.theme.store.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar
{
  Paint paint;
  Context context;
  String text;
  int progress;

  private void initPaint()
  {
    Paint localPaint = new Paint();
    this.paint = localPaint;
    // -1 is 0xFFFFFFFF, which is opaque white.
    localPaint.setColor(-1);
    float f = this.context.getResources().getDisplayMetrics().density;
    // Converts 15dp to pixels, rounded; for example, density 2.75 gives 41.25 + 0.5, which
    // truncates to 41.
    int i = (int)(15.0F * f + 0.5F);
    this.paint.setTextSize(i);
  }

  public MyProgressBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    initPaint();
  }

  public MyProgressBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
    initPaint();
  }

  @Override
  protected synchronized void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    StringBuilder localStringBuilder = new StringBuilder();
    int i = getProgress();
    localStringBuilder.append(String.valueOf(i));
    localStringBuilder.append("%");
    String str = localStringBuilder.toString();
    this.text = str;
    Rect localRect = new Rect();
    Paint localPaint1 = this.paint;
    String str1 = this.text;
    String str2 = this.text;
    int j = str2.length();
    localPaint1.getTextBounds(str1, 0, j, localRect);
    // Subtracting the text bounds' center from the view's center centers the label. For example, a
    // width of 300 with a bounds centerX of 20 gives x = 130, and a height of 40 with centerY of
    // -10 (bounds lie above the baseline) gives a baseline y of 30.
    int k = getWidth() / 2;
    int m = localRect.centerX();
    int n = k - m;
    int i1 = getHeight() / 2;
    int i2 = localRect.centerY();
    int i3 = i1 - i2;
    String str3 = this.text;
    float f = n;
    Paint localPaint2 = this.paint;
    paramCanvas.drawText(str3, f, i3, localPaint2);
  }

  @Override
  public synchronized void setProgress(int paramInt)
  {
    String str = String.valueOf(paramInt);
    String str1 = str + "%";
    this.text = str1;
    this.progress = paramInt;
    super.setProgress(paramInt);
  }

  @Override
  public synchronized int getProgress()
  {
    // The base value is discarded; the result comes from the field set in setProgress.
    super.getProgress();
    return this.progress;
  }
}
