/*
 * A FrameLayout that swings a string (child 0, a StringView) and a bell (child 1) on each redraw.
 * dispatchDraw builds a quadratic Bézier arc below the string from the string's current bounds. It
 * picks a point on the arc from mChange, then rotates and stretches the string toward that point.
 * It lays the bell out centred on a second point of the arc. startAnim drives mChange 0→10→0 over
 * duringTime, redrawing at every step, which gives one swing.
 */
package com.dravinor.launcher.windbellview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WindBellView extends FrameLayout {
	private FrameLayout mWindBellLayout;
	private StringView mStringView;

	private Paint mPaint;

	/**
	 * 一阶线性内插公式：B(t) = P_0 + (P_1-P_0)t = (1-t)*P_0 + t*P_1=（1，t）*[P_0;P_1]
	 * 二阶贝塞尔的矩阵形式为：B(t) = [1 - 2*t + t^2,2*(t - t^2),t^2] * [P_0;P_1;P_2]
	 */
	double p_x0, p_x1, p_x2;//分别对应P_0,P_1,P_2三点的X坐标
	double p_y0, p_y1, p_y2;//分别对应P_0,P_1,P_2三点的Y坐标
	double dotCenterX, dotCenterY;//点P_1相对矩形的中心点
	/**
	 * Length of one full swing in milliseconds.
	 */
	private int duringTime = 1000;
	/**
	 * Current swing in degrees, 0 to 10; it is used both as the rotation and to choose the curve
	 * parameters.
	 */
	int mChange;

	public WindBellView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(10f);
	}

	public WindBellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The children are read by index on every draw, so their order in the layout must be the
		// string first, then the bell frame.
		mStringView = (StringView) getChildAt(0);
		mWindBellLayout = (FrameLayout) getChildAt(1);

		dotCenterX = mStringView.getLeft() + mStringView.getWidth() * 0.5;//虚拟点的X坐标
		dotCenterY = mStringView.getBottom();//虚拟点的Y坐标
		// P0 and P2 sit at the string's bottom, offset sideways by height·tan10°; a 200 px string
		// gives about 35.3 px.
		p_x0 = dotCenterX - mStringView.getHeight() * Math.tan(10 * Math.PI / 180);//确定点P0X坐标
		p_y0 = dotCenterY;//确定点P0Y坐标
		p_x1 = dotCenterX;
		p_y1 = mStringView.getBottom() + mStringView.getHeight() * 0.5;
		p_x2 = dotCenterX + mStringView.getHeight() * Math.tan(10 * Math.PI / 180);//确定点P2X坐标
		p_y2 = dotCenterY;//确定点P2Y坐标

		// Pivoting at the top centre makes the string rotate and stretch from its attachment
		// point.
		mStringView.setPivotY(0);
		mStringView.setPivotX(mStringView.getMeasuredWidth() * 0.5f);
		// mChange 0 gives t = 0.5, the point 0.25·P0 + 0.5·P1 + 0.25·P2, which lies a quarter
		// height below the bottom. At rest the stretch is therefore 1.25.
		double t = (10 + mChange) / 20d;//控制t的位置
		double p_x_draw = (1 - t) * (1 - t) * p_x0 + (1 - t) * t * 2 * p_x1 + t * t * p_x2;
		double p_y_draw = (1 - t) * (1 - t) * p_y0 + (1 - t) * t * 2 * p_y1 + t * t * p_y2;
		double p_x_difference = p_x_draw - dotCenterX;//当前的贝塞尔曲线点与基点的X轴差距
		double p_y_difference = p_y_draw - mStringView.getTop();//当前的贝塞尔曲线点与基点的Y轴差距
		// Distance from the string's top pivot to the curve point, over string height, gives the stretch
		// factor.
		double scaleY = Math.sqrt(p_x_difference * p_x_difference + p_y_difference * p_y_difference) / mStringView.getHeight();//换算出缩放倍率
		mStringView.setRotation(mChange);
		mStringView.setScaleY((float) (scaleY));
		mWindBellLayout.setPivotX(mWindBellLayout.getMeasuredWidth() * 0.5f);
		mWindBellLayout.setPivotY(mWindBellLayout.getMeasuredHeight() * 0.5f);
		// The bell's parameter runs the other way: mChange 0 gives t1 = 0.55 and mChange 10 gives
		// 0.05.
		double t1 = (10 + 1 - mChange) / 20d;//控制t的位置
		double bellX = (1 - t1) * (1 - t1) * p_x0 + (1 - t1) * t1 * 2 * p_x1 + t1 * t1 * p_x2;
		double bellY = (1 - t1) * (1 - t1) * p_y0 + (1 - t1) * t1 * 2 * p_y1 + t1 * t1 * p_y2;
		// Lays the bell out at its current size, centred on the computed curve point.
		mWindBellLayout.layout((int) (bellX - mWindBellLayout.getWidth() * 0.5), (int) (bellY - mWindBellLayout.getHeight() * 0.5), (int) (bellX + mWindBellLayout.getWidth() * 0.5), (int) (bellY + mWindBellLayout.getHeight() * 0.5));
		mWindBellLayout.setRotation(mChange);
	}

	public void startAnim() {
		// Each call starts a separate single-run animator, and every update triggers a redraw that
		// recomputes the geometry from mChange.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 10, 0);
		valueAnimator.setDuration(duringTime);
		valueAnimator.setRepeatCount(0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mChange = (int) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		valueAnimator.start();
	}


}
