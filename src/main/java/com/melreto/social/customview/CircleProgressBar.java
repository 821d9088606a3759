/*
 * Draws a countdown ring with the remaining count as a number in its middle, and can decrement
 * that count once a second on a background Timer. mProgress is shared by the timer thread, which
 * decrements it and asks for a redraw through postInvalidate(), and by onDraw, which paints the
 * arc and text from it and calls OnFinishListener once it reads 0. The count starts at the
 * maximum.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘制圆形进度条，并自动倒计时
 */
public class CircleProgressBar extends View {
	private static final String TAG = "CircleProgressBar";
	/** 圆弧最大进度 */
	private int mMaxProgress = 100;
	/** 当前进度 */
	private volatile int mProgress = 0;
	/** 圆圈的线的宽带 */
	private final int mCircleLineStrokeWidth = 2;
	/** 进度文字的画笔宽度 */
	private final int mTxtStrokeWidth = 1;
	private final RectF mRectF;
	private final Paint mPaint;
	private final Context mContext;
	private String mTxtHint1;
	private String mTxtHint2;
	/**
	 * A cancelled Timer cannot schedule again, so each startCounting() call builds a fresh one.
	 */
	private Timer timer;
	private TimerTask task;
	private OnFinishListener onFinishListener;

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mRectF = new RectF();
		mPaint = new Paint();
		mProgress = mMaxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();

		// Both sides are clamped to the smaller one, so on a non-square view the circle sits in
		// the top-left square.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		// 设置画笔相关属性
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.theme_pink));
		canvas.drawColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(mCircleLineStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		// 位置
		mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x
		// Insetting by half the 2-pixel stroke (integer 1) keeps the stroke inside the view: a
		// 100-pixel square gives an oval from 1 to 99.
		mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y
		mRectF.right = width - mCircleLineStrokeWidth / 2; // 右下角x
		mRectF.bottom = height - mCircleLineStrokeWidth / 2; // 右下角y

		// 绘制圆圈，进度条背景
		canvas.drawArc(mRectF, -90, 360, false, mPaint);
		mPaint.setColor(getResources().getColor(R.color.color_99));
		// The progress arc starts at the top (-90 degrees) and sweeps clockwise in proportion to
		// the count over the full background ring. For example, 25 of 100 gives 90 degrees.
		canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);

		// 绘制进度文字
		mPaint.setStrokeWidth(mTxtStrokeWidth);
		String txtProgress = "" + mProgress;
		int fontSize = height / 4;
		mPaint.setTextSize(fontSize);
		mPaint.setColor(getResources().getColor(R.color.theme_pink));
		int bounds = (int) mPaint.measureText(txtProgress, 0, txtProgress.length());
		mPaint.setStyle(Paint.Style.FILL);
		// The text is centered horizontally by its measured width and placed half the font size
		// below the middle. A height of 200 gives a 50-pixel font and a baseline of 125.
		canvas.drawText(txtProgress, width / 2 - bounds / 2, height / 2 + fontSize / 2, mPaint);

		// 进度为0 时，回调接口
		if (mProgress == 0) {
			if (onFinishListener != null) {
				onFinishListener.onCountingFinish();
			}
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.mMaxProgress = maxProgress;
	}

	// 进度回复至最大值
	public void reset() {
		this.mProgress = mMaxProgress;
	}
    // 开始倒计时
	public void startCounting() {
		// A count already running is stopped first, so only one timer counts down.
		stopCounting();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				mProgress--;
				// The count stops at 0 here too, as onDraw runs only while the view is drawn.
				if (mProgress == 0) {
					timer.cancel();
				}
				postInvalidate();
			}
		};

		timer.schedule(task, 0, 1000);
	}

	// 停止计数
	public void stopCounting() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setProgress(int progress) {
		mProgress = progress;
		this.invalidate();
	}

	public void setProgressNotInUiThread(int progress) {
		this.mProgress = progress;
		this.postInvalidate();
	}

	public interface OnFinishListener {
		public abstract void onCountingFinish();
	}
}
