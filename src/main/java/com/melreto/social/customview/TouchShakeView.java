/*
 * Shows a bitmap that shrinks to mShakeScale of its size while pressed and grows back on release,
 * acting as a plain button or, in CheckBox mode, as a toggle between a default and a selected
 * image. onTouchEvent runs startShrinkAnimator on ACTION_DOWN, and startMagnifyAnimator plus
 * onClick on ACTION_UP or ACTION_CANCEL. Both animators resize the shared mBitmapDrawRectF around
 * the centre set in onMeasure, and onDraw paints the current state's bitmap into that rectangle.
 * In CheckBox mode the toggle happens when the press animation ends, or on release if it is still
 * running; setChecked frees the bitmap of the state being left, and onDraw decodes it again from
 * its resource id when needed.
 */
package com.melreto.social.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.R;

public class TouchShakeView extends View {

    /**
     * Duration in ms of each press and release animation.
     */
    private int SHAKE_TIME = 100;

    /**
     * Created by the first onDraw that has a bitmap, at the padded content bounds; after that only
     * the animators change it.
     */
    private RectF mBitmapDrawRectF;

    /**
     * Resource ids, 0 meaning none; with no id and no bitmap onDraw paints nothing for that state.
     */
    private int mDefaultImgRes;

    private int mSelectedImgRes;

    public enum TouchShakeMode {
        Button, CheckBox
    }

    private TouchShakeMode mTouchShakeMode = TouchShakeMode.Button;

    /**
     * Scale of the image at the bottom of a press; 0.75 unless set in XML or by setShakeScale.
     */
    private float mShakeScale;

    private Bitmap mDefaultBitmap;

    private Bitmap mSelectedBitmap;

    private ValueAnimator mMagnifyAnimator;

    private ValueAnimator mShrinkAnimator;

    /**
     * Centre of the padded area, set in onMeasure and used by both animators.
     */
    private int mCenterY;

    private int mCenterX;

    private OnTouchShakeClickListener mOnTouchShakeClickListener;

    /**
     * onClick fires on every ACTION_UP or ACTION_CANCEL in either mode; onCheckChange on every
     * setChecked call, including calls from code and repeats of the same value.
     */
    public interface OnTouchShakeClickListener {
        void onClick(View view);
        void onCheckChange(boolean isChecked);
    }

    public void setOnTouchShakeClickListener(OnTouchShakeClickListener onTouchShakeClickListener) {
        this.mOnTouchShakeClickListener = onTouchShakeClickListener;
    }

    private Context mContext;

    private boolean isChecked; // 是否被选中

    public TouchShakeView(Context context) {
        this(context, null);
    }

    public TouchShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read by index: 0 mode, 1 default image, 2 selected image, 3 shake scale.
        // Only the default bitmap is decoded here; the selected one waits for the first checked
        // draw.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TouchShakeView, defStyleAttr, 0);
        mDefaultImgRes = array.getResourceId(1, 0);
        mSelectedImgRes = array.getResourceId(2, 0);
        mShakeScale = array.getFloat(3, 0.75f);
        if (0 != mDefaultImgRes) {
            mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), mDefaultImgRes);
        }
        // Values other than 0 or 1 leave the mode as Button.
        switch (array.getInt(0, 0)) {
            case 0:
                mTouchShakeMode = TouchShakeMode.Button;
                break;
            case 1:
                mTouchShakeMode = TouchShakeMode.CheckBox;
                break;
        }
    }

    public void setChecked(boolean isChecked) {
        // Frees the bitmap of the state being left so only one image stays decoded; onDraw decodes
        // it again if that state returns.
        this.isChecked = isChecked;
        if (this.isChecked) {
            if (null != mDefaultBitmap && !mDefaultBitmap.isRecycled()) {
                mDefaultBitmap.recycle();
                mDefaultBitmap = null;
            }
        } else {
            if (null != mSelectedBitmap && !mSelectedBitmap.isRecycled()) {
                mSelectedBitmap.recycle();
                mSelectedBitmap = null;
            }
        }
        this.invalidate();
        if (null != mOnTouchShakeClickListener) {
            mOnTouchShakeClickListener.onCheckChange(this.isChecked);
        }
    }

    public void setTouchShakeMode(TouchShakeMode touchShakeMode) {
        this.mTouchShakeMode = touchShakeMode;
    }

    /**
     * Only stored; a bitmap already decoded for that state stays in use until setChecked frees it.
     */
    public void setSelectedImgRes(int selectedImgRes) {
        this.mSelectedImgRes = selectedImgRes;
    }

    public void setDefaultImgRes(int defaultImgRes) {
        this.mDefaultImgRes = defaultImgRes;
    }

    /**
     * Read only when each animator is first built, so it does not change an animator that an
     * earlier touch already created.
     */
    public void setShakeScale(float shakeScale) {
        this.mShakeScale = shakeScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true without calling View's handling, so this view gets the whole gesture
        // and a View.OnClickListener set on it is not fired; clicks go through
        // OnTouchShakeClickListener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is treated like UP, so the image grows back and onClick fires even for a
                // cancelled gesture.
                startMagnifyAnimator();
                if (null != mOnTouchShakeClickListener) {
                    mOnTouchShakeClickListener.onClick(TouchShakeView.this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                startShrinkAnimator();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first because measure() falls back to the stored measured size for
        // an UNSPECIFIED spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
        // Width 100 with padding 10 left and 30 right gives (100 - 40) / 2 + 10 = 40.
        mCenterX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        mCenterY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
    }

    /**
     * @param measureSpec 测量的MeasureSpec
     * @param isWidth     是不是按宽度的方式测量的，false为高度
     * @return 返回对应的测量长度
     */
    private int measure(int measureSpec, boolean isWidth) {
        // EXACTLY keeps the spec size. AT_MOST uses the current state's bitmap plus padding, so a
        // 48 px wide bitmap with 8 px each side gives 64, or the spec size when that bitmap is
        // null or freed. Any other mode returns what super.onMeasure stored.
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getMeasuredWidth() : getMeasuredHeight();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // The selected bitmap is decoded only on the first checked draw, so a checked view
            // measured before then gets the spec size.
            if (!isChecked) {
                if (null != mDefaultBitmap && !mDefaultBitmap.isRecycled()) {
                    result = isWidth ? mDefaultBitmap.getWidth() + getPaddingLeft() + getPaddingRight() : mDefaultBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
                } else {
                    result = size;
                }
            } else {
                if (null != mSelectedBitmap && !mSelectedBitmap.isRecycled()) {
                    result = isWidth ? mSelectedBitmap.getWidth() + getPaddingLeft() + getPaddingRight() : mSelectedBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
                } else {
                    result = size;
                }
            }
        } else {
            result = padding;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Decoding on demand and caching in the field is how a bitmap freed by setChecked comes
        // back.
        Bitmap bitmap = null;
        if (!isChecked) {
            if (null != mDefaultBitmap && !mDefaultBitmap.isRecycled()) {
                bitmap = mDefaultBitmap;
            } else if (0 != mDefaultImgRes) {
                mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), mDefaultImgRes);
                bitmap = mDefaultBitmap;
            }
        } else {
            if (null != mSelectedBitmap && !mSelectedBitmap.isRecycled()) {
                bitmap = mSelectedBitmap;
            } else if (0 != mSelectedImgRes) {
                mSelectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), mSelectedImgRes);
                bitmap = mSelectedBitmap;
            }
        }
        if (null != bitmap && !bitmap.isRecycled()) {
            // Built once; later draws reuse the rectangle as the animators have scaled it.
            if (null == mBitmapDrawRectF) {
                mBitmapDrawRectF = new RectF(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // A null source rectangle draws the whole bitmap scaled into the destination.
            canvas.drawBitmap(bitmap, null, mBitmapDrawRectF, paint);
        }
    }

    /**
     * 表现手指按下时候的状态，需要执行的缩放动画
     */
    private void startShrinkAnimator() {
        // Pausing a running release keeps two animators from writing mBitmapDrawRectF at once. The
        // animator is built on the first press and reused.
        if (mMagnifyAnimator != null && mMagnifyAnimator.isRunning()) {
            mMagnifyAnimator.pause();
        }
        if (mShrinkAnimator == null) {
            mShrinkAnimator = ValueAnimator.ofFloat(1.0f, mShakeScale);
            mShrinkAnimator.setDuration(SHAKE_TIME);
            // The content size is captured once, at the first press; later size changes do not
            // reach this animator.
            final int drawWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int drawHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Does nothing until onDraw has created mBitmapDrawRectF.
                    if (null == mBitmapDrawRectF) {
                        return;
                    }
                    // The rectangle stays centred and scales by the animated value: drawWidth 80,
                    // centre x 50 and value 0.75 give left 50 - 30 = 20 and right 80.
                    mBitmapDrawRectF.left = mCenterX - drawWidth * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.top = mCenterY - drawHeight * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.right = mCenterX + drawWidth * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.bottom = mCenterY + drawHeight * (float) animation.getAnimatedValue() / 2f;
                    invalidate();
                }
            });
            mShrinkAnimator.addListener(
                new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // In CheckBox mode, a press held until the shrink finishes toggles here.
                        if (mTouchShakeMode == TouchShakeMode.CheckBox) {
                            // 改变选中状态
                            TouchShakeView.this.setChecked(!isChecked);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
            );
        }
        mShrinkAnimator.start();
    }

    /**
     * 表现手指抬起来的时候的状态，需要执行的放大动画
     */
    private void startMagnifyAnimator() {
        // A release within SHAKE_TIME of the press finds the shrink still running; pausing keeps
        // it from reaching its end listener, so the toggle is done here instead.
        if (mShrinkAnimator != null && mShrinkAnimator.isRunning()) {
            mShrinkAnimator.pause();
            if (mTouchShakeMode == TouchShakeMode.CheckBox) {
                this.setChecked(!isChecked);
            }
        }
        if (mMagnifyAnimator == null) {
            // Always grows from mShakeScale to full size, whatever scale the paused shrink had
            // reached.
            mMagnifyAnimator = ValueAnimator.ofFloat(mShakeScale, 1.0f);
            mMagnifyAnimator.setDuration(SHAKE_TIME);
            final int drawWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int drawHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            mMagnifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (null == mBitmapDrawRectF) {
                        return;
                    }
                    mBitmapDrawRectF.left = mCenterX - drawWidth * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.top = mCenterY - drawHeight * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.right = mCenterX + drawWidth * (float) animation.getAnimatedValue() / 2f;
                    mBitmapDrawRectF.bottom = mCenterY + drawHeight * (float) animation.getAnimatedValue() / 2f;
                    invalidate();
                }
            });
        }
        mMagnifyAnimator.start();
    }
}
